package com.tormelin.control.util;

import android.util.Log;

/**
 * Log of the start control.
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
