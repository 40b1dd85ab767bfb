package com.tormelin.commonlib.utils;

import android.util.Log;

/**
 * Reports errors that were caught and handled, to the error log.
 */
public class ErrorReporter {
    public static void report(Throwable throwable) {
        LogManager.logError(throwable);
    }

    public static void log(String message) {
        Log.e("ErrorReporter", String.valueOf(message));
    }
}
