// Stand-in for the TopOn (AnyThink) ad SDK, see com.anythink.core.api.ATSDK.
package com.anythink.banner.api;

import android.content.Context;
import android.widget.FrameLayout;

import com.anythink.core.api.ATSDK;

public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATBannerListener listener;
    private boolean destroyed;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ATSDK.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (ATSDK.fill) {
                listener.onBannerLoaded();
                listener.onBannerShow(ATSDK.adInfo(placementId));
            } else {
                listener.onBannerFailed(ATSDK.noFill());
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
