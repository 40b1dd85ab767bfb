package com.cd.ads;

/**
 * Hears once what the remote ad switch decided: true when the ad functions are to be reduced (the
 * ad SDKs not started).
 */
public interface FunReduceInitCallback {
    void onInitResult(boolean reduce);
}
