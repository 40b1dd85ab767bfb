// Stand-in for Google Mobile Ads (AdMob), see MobileAdsStandIn.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdStandIn;
import com.google.android.gms.ads.MobileAdsStandIn;

public final class InterstitialAd extends FullScreenAdStandIn {
    private InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        load(context, adUnitId, callback, InterstitialAd::new);
    }

    public void show(Activity activity) {
        MobileAdsStandIn.show(getFullScreenContentCallback(), getOnPaidEventListener(), null);
    }
}
