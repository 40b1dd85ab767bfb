// Stand-in for Google Mobile Ads (AdMob), see MobileAdsStandIn: a banner view that loads as the stand-in is set and
// then counts one impression.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest adRequest) {
        MobileAdsStandIn.post(() -> {
            if (destroyed || adListener == null) {
                return;
            }
            if (!MobileAdsStandIn.fill) {
                adListener.onAdFailedToLoad(MobileAdsStandIn.noFill());
                return;
            }
            responseInfo = MobileAdsStandIn.responseInfo();
            adListener.onAdLoaded();
            adListener.onAdImpression();
            if (onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(new AdValue(AdValue.PrecisionType.ESTIMATED, "USD", MobileAdsStandIn.valueMicros));
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
