package com.tormelin.bookread.lib.util;

public final class DimensionUtils {

    private DimensionUtils() {
    }

    public static int dp2px(float dp) {
        return Utils.dipToPx(dp);
    }

    public static int dpToPx(float dp) {
        return Utils.dipToPx(dp);
    }

    public static String getBookDirName(String bookId) {
        return Utils.getBookDirName(bookId);
    }
}
