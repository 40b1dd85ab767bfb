package com.tormelin.commonlib.utils;

/**
 * Memory given back (ads unloaded): lets the runtime collect it now.
 */
public class GcHelper {

    public static void resetGcState() {
        Runtime.getRuntime().gc();
    }
}
