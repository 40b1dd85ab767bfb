package com.tormelin.bookread.lib.util;

import android.text.TextUtils;

/**
 * Checks on book and chapter ids. An id of "0" stands for none, as a missing one does.
 */
public final class BookIdUtil {

    private BookIdUtil() {
    }

    public static boolean isEmpty(String id) {
        return TextUtils.isEmpty(id) || "0".equals(id) || "null".equalsIgnoreCase(id);
    }

    public static boolean isEmptyId(String id) {
        return isEmpty(id);
    }

    public static boolean isInvalid(String id) {
        return isEmpty(id);
    }

    public static boolean isValidId(String id) {
        return !isEmpty(id);
    }

    /** A book read from a local file has no server id. */
    public static boolean isLocalBook(String bookId) {
        return isEmpty(bookId);
    }

    public static boolean isUrlEmpty(String url) {
        return TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim());
    }

    public static boolean isValidUrl(String url) {
        return !isUrlEmpty(url) && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("ndaction:"));
    }
}
