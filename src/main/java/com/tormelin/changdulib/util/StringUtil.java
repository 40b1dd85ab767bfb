/*
 * Empty-text check delegated unchanged to commonlib StringUtils.isEmpty.
 */
package com.tormelin.changdulib.util;

import com.tormelin.commonlib.utils.StringUtils;

public class StringUtil {

    public static boolean isEmpty(String text) {
        return StringUtils.isEmpty(text);
    }
}
