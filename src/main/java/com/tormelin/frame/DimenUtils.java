package com.tormelin.frame;

/**
 * Screen sizes and unit conversions: the helpers of {@link com.tormelin.commonlib.utils.DimenUtils} under this name.
 */
public class DimenUtils extends com.tormelin.commonlib.utils.DimenUtils {
}
