package com.tormelin.frame;

import com.tormelin.commonlib.utils.DensityUtils;

/**
 * dp to pixel sizes: the helpers of {@link DensityUtils} under this name.
 */
public class DisplayUtils extends DensityUtils {
}
