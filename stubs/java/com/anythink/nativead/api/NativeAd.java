// Stand-in for the TopOn (AnyThink) ad SDK, see com.anythink.core.api.ATSDK: a loaded native ad, rendered as a line
// of text into its view, then impressed once.
package com.anythink.nativead.api;

import android.view.View;
import android.widget.TextView;

import com.anythink.core.api.ATSDK;

public class NativeAd {
    private final String placementId;
    private ATNativeEventListener listener;

    NativeAd(String placementId) {
        this.placementId = placementId;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.listener = listener;
    }

    public void renderAdContainer(ATNativeAdView view, View selfRenderView) {
        view.removeAllViews();
        if (selfRenderView != null) {
            view.addView(selfRenderView);
        } else {
            TextView title = new TextView(view.getContext());
            title.setText("Ad " + placementId);
            view.addView(title);
        }
        ATSDK.post(() -> {
            if (listener != null) {
                listener.onAdImpressed(view, ATSDK.adInfo(placementId));
            }
        });
    }

    public void destory() {
        listener = null;
    }
}
