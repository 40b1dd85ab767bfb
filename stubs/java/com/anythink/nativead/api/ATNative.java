// Stand-in for the TopOn (AnyThink) ad SDK, see com.anythink.core.api.ATSDK.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATSDK;

public class ATNative {
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private NativeAd nativeAd;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void makeAdRequest() {
        ATSDK.post(() -> {
            if (ATSDK.fill) {
                nativeAd = new NativeAd(placementId);
                listener.onNativeAdLoaded();
            } else {
                listener.onNativeAdLoadFail(ATSDK.noFill());
            }
        });
    }

    /** The loaded ad, handed out once. */
    public NativeAd getNativeAd() {
        NativeAd ad = nativeAd;
        nativeAd = null;
        return ad;
    }
}
