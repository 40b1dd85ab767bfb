// Stand-in for AppLovin MAX: no ad network can be reached here. Every load is answered on the main thread, failing
// with "no fill" (204) unless a test sets fill; a loaded full-screen ad, when shown, is displayed, pays, rewards
// (rewarded ads) and hides, each callback on the main thread. Only the members the app calls.
package com.applovin.mediation;

import android.os.Handler;
import android.os.Looper;

public class MaxStandIn {
    public static final int NO_FILL = 204;

    /** Whether the network has an ad for each request (tests set it). */
    public static volatile boolean fill = false;

    /** Revenue (USD) an ad reports when shown. */
    public static volatile double revenue = 0.0015;

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static MaxError noFill() {
        return new MaxError() {
            @Override
            public int getCode() {
                return NO_FILL;
            }

            @Override
            public String getMessage() {
                return "No Fill";
            }

            @Override
            public String getMediatedNetworkErrorMessage() {
                return "";
            }
        };
    }

    public static MaxAd ad(String adUnitId, MaxAdFormat format) {
        return new MaxAd() {
            @Override
            public String getAdUnitId() {
                return adUnitId;
            }

            @Override
            public MaxAdFormat getFormat() {
                return format;
            }

            @Override
            public String getNetworkName() {
                return "AppLovin";
            }

            @Override
            public double getRevenue() {
                return revenue;
            }

            @Override
            public String getRevenuePrecision() {
                return "estimated";
            }
        };
    }
}
