// Stand-in for AppLovin MAX, see com.applovin.mediation.MaxStandIn: a banner view that loads as the stand-in is set
// and is then displayed and pays once.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxStandIn;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setPlacement(String placement) {
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void loadAd() {
        MaxStandIn.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (!MaxStandIn.fill) {
                listener.onAdLoadFailed(adUnitId, MaxStandIn.noFill());
                return;
            }
            MaxAd ad = MaxStandIn.ad(adUnitId, MaxAdFormat.BANNER);
            listener.onAdLoaded(ad);
            listener.onAdDisplayed(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
