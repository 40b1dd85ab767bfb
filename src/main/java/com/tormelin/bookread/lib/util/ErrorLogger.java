package com.tormelin.bookread.lib.util;

/**
 * Records errors the reader catches and goes on from.
 */
public final class ErrorLogger {

    private ErrorLogger() {
    }

    public static void log(Throwable e) {
        Log.error(e);
    }

    public static void log(String msg) {
        Log.info(msg);
    }

    public static void logError(Throwable e) {
        Log.error(e);
    }

    public static void error(Throwable e) {
        Log.error(e);
    }

    public static void printError(Throwable e) {
        Log.error(e);
    }

    public static void report(Throwable e) {
        Log.error(e);
    }

    public static void debug(String msg) {
        Log.d(msg);
    }

    public static void info(String msg) {
        Log.info(msg);
    }

    public static void logInfo(String msg) {
        Log.info(msg);
    }
}
