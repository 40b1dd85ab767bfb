package com.tormelin.net.utils;

import android.util.Log;

/**
 * Log output of the network layer, written only while debug is on (NetInit's setDebug).
 */
public class LogUtil {
    private static final String TAG = "CDNet";
    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void log(String message) {
        if (debug) Log.i(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        if (debug) Log.d(TAG, String.valueOf(message));
    }

    public static void error(Object error) {
        if (!debug) return;
        if (error instanceof Throwable) {
            Log.e(TAG, "", (Throwable) error);
        } else {
            Log.e(TAG, String.valueOf(error));
        }
    }
}
