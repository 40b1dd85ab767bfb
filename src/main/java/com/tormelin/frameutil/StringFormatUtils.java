package com.tormelin.frameutil;

import com.tormelin.commonlib.utils.StringUtils;

/**
 * Formatting of display strings: the helpers of {@link StringUtils} under this name.
 */
public class StringFormatUtils extends StringUtils {
}
