// Stand-in for Google Mobile Ads (AdMob): no ad network can be reached here. Every load is answered on the main
// thread, with "no fill" (code 3) unless a test sets fill; a loaded full-screen ad, when shown, opens, reports its
// value, earns its reward (rewarded ads) and closes, each callback on the main thread. Only the members the app calls.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

public class MobileAdsStandIn {
    public static final String DOMAIN = "com.google.android.gms.ads";

    /** Whether the network has an ad for each request (tests set it). */
    public static volatile boolean fill = false;

    /** Value (micros) an ad reports when shown. */
    public static volatile long valueMicros = 1500;

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.", DOMAIN, null, new ResponseInfo(null));
    }

    public static AdValue adValue() {
        return new AdValue(AdValue.PrecisionType.ESTIMATED, "USD", valueMicros);
    }

    public static ResponseInfo responseInfo() {
        return new ResponseInfo("com.google.ads.mediation.admob.AdMobAdapter");
    }

    /** Shows a full-screen ad: opened, paid, rewarded (when reward is given), dismissed. */
    public static void show(FullScreenContentCallback callback, OnPaidEventListener paid, OnUserEarnedRewardListener reward) {
        post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (paid != null) {
                paid.onPaidEvent(adValue());
            }
            if (reward != null) {
                reward.onUserEarnedReward(new RewardItem() {
                    @Override
                    public int getAmount() {
                        return 1;
                    }

                    @Override
                    public String getType() {
                        return "reward";
                    }
                });
            }
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
