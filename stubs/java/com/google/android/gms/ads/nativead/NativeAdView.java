// Stand-in for Google Mobile Ads (AdMob), see MobileAdsStandIn: the view of a native ad; given the ad, it counts one
// impression (on its loader's listener) and reports its value.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MobileAdsStandIn;

public final class NativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View callToActionView;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setNativeAd(NativeAd nativeAd) {
        MobileAdsStandIn.post(() -> {
            if (nativeAd.loaderListener != null) {
                nativeAd.loaderListener.onAdImpression();
            }
            if (nativeAd.getOnPaidEventListener() != null) {
                nativeAd.getOnPaidEventListener().onPaidEvent(MobileAdsStandIn.adValue());
            }
        });
    }
}
