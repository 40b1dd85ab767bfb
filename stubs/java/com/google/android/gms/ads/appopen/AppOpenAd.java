// Stand-in for Google Mobile Ads (AdMob), see MobileAdsStandIn.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdStandIn;
import com.google.android.gms.ads.MobileAdsStandIn;

public final class AppOpenAd extends FullScreenAdStandIn {
    private AppOpenAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, AppOpenAdLoadCallback callback) {
        load(context, adUnitId, callback, AppOpenAd::new);
    }

    public void show(Activity activity) {
        MobileAdsStandIn.show(getFullScreenContentCallback(), getOnPaidEventListener(), null);
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
