package com.cd.ads;

import com.tencent.matrix.util.MatrixHandlerThread;

/**
 * Runs the ad switch's housekeeping later on the monitor's background thread.
 */
public class AdsCanary {

    public static void runDelayed(Runnable task, long delayMillis) {
        MatrixHandlerThread.getDefaultHandler().postDelayed(task, delayMillis);
    }
}
