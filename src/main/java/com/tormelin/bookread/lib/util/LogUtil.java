package com.tormelin.bookread.lib.util;

public final class LogUtil {

    private LogUtil() {
    }

    public static void printStackTrace(Throwable e) {
        Log.printStackTrace(e);
    }
}
