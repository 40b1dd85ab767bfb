package com.tormelin;

/**
 * Drawables tinted for a view: the helpers of {@link ActivityResourceFactory} under this name.
 */
public class DrawableTintHelper extends ActivityResourceFactory {
}
