// Stand-in for Google Mobile Ads (AdMob), see MobileAdsStandIn: what its full-screen ads (app-open, interstitial,
// rewarded) share.
package com.google.android.gms.ads;

import android.content.Context;

public abstract class FullScreenAdStandIn {
    private final String adUnitId;
    private final ResponseInfo responseInfo = MobileAdsStandIn.responseInfo();
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

    protected FullScreenAdStandIn(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public void setImmersiveMode(boolean immersiveMode) {
    }

    /** Answers a load on the main thread: the ad made by create, or no fill. */
    protected static <T> void load(Context context, String adUnitId, AdLoadCallback<T> callback, java.util.function.Function<String, T> create) {
        if (context == null || adUnitId == null) {
            throw new IllegalArgumentException("context and ad unit id must not be null");
        }
        MobileAdsStandIn.post(() -> {
            if (MobileAdsStandIn.fill) {
                callback.onAdLoaded(create.apply(adUnitId));
            } else {
                callback.onAdFailedToLoad(MobileAdsStandIn.noFill());
            }
        });
    }
}
