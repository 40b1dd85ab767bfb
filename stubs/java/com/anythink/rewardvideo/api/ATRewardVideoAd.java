// Stand-in for the TopOn (AnyThink) ad SDK, see com.anythink.core.api.ATSDK.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;

public class ATRewardVideoAd {
    private final String placementId;
    private ATRewardVideoListener listener;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return ready;
    }

    public void load() {
        ATSDK.post(() -> {
            if (listener == null) {
                return;
            }
            if (ATSDK.fill) {
                ready = true;
                listener.onRewardedVideoAdLoaded();
            } else {
                listener.onRewardedVideoAdFailed(ATSDK.noFill());
            }
        });
    }

    public void show(Activity activity) {
        boolean wasReady = ready;
        ready = false;
        ATAdInfo info = ATSDK.adInfo(placementId);
        ATSDK.post(() -> {
            if (listener == null) {
                return;
            }
            if (!wasReady) {
                listener.onRewardedVideoAdPlayFailed(ATSDK.noFill(), info);
                return;
            }
            listener.onRewardedVideoAdPlayStart(info);
            listener.onReward(info);
            listener.onRewardedVideoAdPlayEnd(info);
            listener.onRewardedVideoAdClosed(info);
        });
    }
}
