package com.tormelin.commonlib.utils;

/**
 * Log helpers of the view models and pay code; they write through {@link Log}.
 */
public class LogUtils {

    public static void d(Object owner, String msg) {
        Log.d(owner, msg);
    }

    public static void e(Throwable e) {
        Log.error(e);
    }

    public static void error(Throwable e) {
        Log.error(e);
    }

    public static void w(Throwable e) {
        Log.logWarn(e);
    }

    public static void s(Throwable e) {
        Log.error(e);
    }

    public static void logError(Throwable e) {
        Log.error(e);
    }

    public static void logException(Throwable e) {
        Log.error(e);
    }

    public static void printException(Throwable e) {
        Log.error(e);
    }

    public static void printStackTrace(Throwable e) {
        Log.error(e);
    }

    public static void printThrowable(Throwable e) {
        Log.error(e);
    }
}
