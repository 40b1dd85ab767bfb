package com.tormelin.bookread.lib.util;

/**
 * String checks used by the reader.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }
}
