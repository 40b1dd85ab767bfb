package com.tormelin;

/**
 * The activity of a view or context: the helpers of {@link AndroidCompatUtils} under this name.
 */
public class ActivityUtils extends AndroidCompatUtils {
}
