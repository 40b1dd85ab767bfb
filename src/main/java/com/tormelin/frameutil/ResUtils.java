package com.tormelin.frameutil;

import com.tormelin.commonlib.common.ResourceUtils;

/**
 * The app's resources (colours, dimensions, strings): the helpers of {@link ResourceUtils} under this name.
 */
public class ResUtils extends ResourceUtils {
}
