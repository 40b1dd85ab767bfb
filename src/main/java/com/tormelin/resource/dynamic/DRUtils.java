package com.tormelin.resource.dynamic;

import android.util.Log;

/**
 * Error logging of the dynamic resources.
 */
public class DRUtils {
    private static final String TAG = "DynamicResource";

    public static void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void printException(Throwable e) {
        logException(e);
    }

    public static void handleException(Throwable e) {
        logException(e);
    }
}
