package com.tormelin.commonlib.utils;

/**
 * The app's log front: messages go to android.util.Log under one tag, throwables with their stack
 * trace. The many names are the ones the callers use.
 */
public class Log {
    public static final String TAG = "ReaderLog";

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void d(Throwable e) {
        android.util.Log.d(TAG, String.valueOf(e), e);
    }

    public static void d(Object owner, String msg) {
        android.util.Log.d(owner == null ? TAG : owner.getClass().getSimpleName(), String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void print(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        android.util.Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }

    public static void error(Throwable e) {
        android.util.Log.e(TAG, String.valueOf(e), e);
    }

    public static void e(Throwable e) {
        error(e);
    }

    public static void s(Throwable e) {
        error(e);
    }

    public static void exception(Throwable e) {
        error(e);
    }

    public static void printStackTrace(Throwable e) {
        error(e);
    }

    public static void printException(Throwable e) {
        error(e);
    }

    public static void printThrowable(Throwable e) {
        error(e);
    }

    public static void printError(Throwable e) {
        error(e);
    }

    public static void logException(Throwable e) {
        error(e);
    }

    public static void logThrowable(Throwable e) {
        error(e);
    }

    public static void logError(Throwable e) {
        error(e);
    }

    public static void logWarn(Throwable e) {
        android.util.Log.w(TAG, String.valueOf(e), e);
    }

    public static String getStackTraceString(Throwable e) {
        return android.util.Log.getStackTraceString(e);
    }
}
