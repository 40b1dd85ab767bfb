package com.tormelin.commonlib.utils;

/**
 * dp to pixel sizes: the helpers of {@link DensityUtils} under this name.
 */
public class DisplayUtils extends DensityUtils {
}
