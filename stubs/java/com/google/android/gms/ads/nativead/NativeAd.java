// Stand-in for Google Mobile Ads (AdMob), see MobileAdsStandIn.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAdsStandIn;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract ResponseInfo getResponseInfo();

    public abstract void setOnPaidEventListener(OnPaidEventListener listener);

    public abstract OnPaidEventListener getOnPaidEventListener();

    public abstract void destroy();

    /** Listener of the loader that loaded the ad (hears its impressions). */
    AdListener loaderListener;

    /** The ad the stand-in network serves for a unit. */
    public static NativeAd standIn(String adUnitId, AdListener loaderListener) {
        ResponseInfo info = MobileAdsStandIn.responseInfo();
        NativeAd ad = new NativeAd() {
            private OnPaidEventListener paid;

            @Override
            public String getHeadline() {
                return "Ad " + adUnitId;
            }

            @Override
            public String getBody() {
                return "";
            }

            @Override
            public String getCallToAction() {
                return "Open";
            }

            @Override
            public ResponseInfo getResponseInfo() {
                return info;
            }

            @Override
            public void setOnPaidEventListener(OnPaidEventListener listener) {
                paid = listener;
            }

            @Override
            public OnPaidEventListener getOnPaidEventListener() {
                return paid;
            }

            @Override
            public void destroy() {
                paid = null;
            }
        };
        ad.loaderListener = loaderListener;
        return ad;
    }
}
