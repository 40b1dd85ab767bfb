// Stand-in for AppLovin MAX, see com.applovin.mediation.MaxStandIn: what its full-screen ads (interstitial,
// app-open, rewarded) share.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxStandIn;

public abstract class MaxFullscreenAdStandIn {
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loaded;
    private boolean destroyed;

    protected MaxFullscreenAdStandIn(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setExtraParameter(String key, String value) {
    }

    public boolean isReady() {
        return loaded != null && !destroyed;
    }

    public void loadAd() {
        MaxStandIn.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (MaxStandIn.fill) {
                loaded = MaxStandIn.ad(adUnitId, format);
                listener.onAdLoaded(loaded);
            } else {
                listener.onAdLoadFailed(adUnitId, MaxStandIn.noFill());
            }
        });
    }

    public void showAd() {
        showAd(null);
    }

    public void showAd(String placement) {
        MaxAd ad = loaded;
        loaded = null;
        MaxStandIn.post(() -> {
            if (listener == null || ad == null) {
                return;
            }
            listener.onAdDisplayed(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            onShown(ad);
            listener.onAdHidden(ad);
        });
    }

    /** The ad was on screen (before it hides). */
    protected void onShown(MaxAd ad) {
    }

    protected MaxAdListener getListener() {
        return listener;
    }

    public void destroy() {
        destroyed = true;
        loaded = null;
    }
}
