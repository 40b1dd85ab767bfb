package com.tormelin.bookread.lib.util;

/**
 * The reader's log: debug lines and caught throwables go to android.util.Log under one tag.
 */
public final class Log {
    private static final String TAG = "bookread";

    private Log() {
    }

    public static void d(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void d(Object owner, String msg) {
        android.util.Log.d(owner == null ? TAG : owner.getClass().getSimpleName(), String.valueOf(msg));
    }

    public static void d(Throwable e) {
        android.util.Log.d(TAG, "", e);
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void info(String msg) {
        android.util.Log.i(TAG, String.valueOf(msg));
    }

    public static void print(String msg) {
        info(msg);
    }

    public static void print(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        android.util.Log.w(TAG, String.valueOf(msg));
    }

    public static void warn(Throwable e) {
        android.util.Log.w(TAG, e);
    }

    public static void logWarn(Throwable e) {
        warn(e);
    }

    public static void error(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }

    public static void error(Throwable e) {
        android.util.Log.e(TAG, "", e);
    }

    public static void e(Throwable e) {
        error(e);
    }

    public static void s(Throwable e) {
        error(e);
    }

    public static void logError(Throwable e) {
        error(e);
    }

    public static void logException(Throwable e) {
        error(e);
    }

    public static void printError(Throwable e) {
        error(e);
    }

    public static void printException(Throwable e) {
        error(e);
    }

    public static void printStackTrace(Throwable e) {
        error(e);
    }

    public static void printThrowable(Throwable e) {
        error(e);
    }

    public static String getStackTraceString(Throwable e) {
        return android.util.Log.getStackTraceString(e);
    }
}
