// Stand-in for the TopOn (AnyThink) ad SDK: no ad network can be reached here. The SDK starts at once (on the main
// thread); every load is answered on the main thread, with "no fill" unless a test sets fill; a loaded ad, when
// shown, shows, pays, rewards (rewarded video) and closes, each callback on the main thread. Only the members the
// app calls.
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ATSDK {
    /** Whether the network has an ad for each request (tests set it). */
    public static volatile boolean fill = false;

    /** Revenue (USD) an ad reports when shown. */
    public static volatile double revenue = 0.0015;

    private static volatile String appId;
    private static volatile int gdprUploadDataLevel = -1;

    public static void init(Context context, String appId, String appKey, ATNetworkConfig config, ATSDKInitListener listener) {
        ATSDK.appId = appId;
        post(() -> {
            if (listener == null) {
                return;
            }
            if (appId == null || appId.isEmpty()) {
                listener.onFail("appId is empty");
            } else {
                listener.onSuccess();
            }
        });
    }

    public static void setGDPRUploadDataLevel(Context context, int level) {
        gdprUploadDataLevel = level;
    }

    public static int getGDPRDataLevel(Context context) {
        return gdprUploadDataLevel;
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static AdError noFill() {
        return new AdError("4001", "No fill");
    }

    public static ATAdInfo adInfo(String placementId) {
        return new ATAdInfo(placementId, revenue);
    }
}
