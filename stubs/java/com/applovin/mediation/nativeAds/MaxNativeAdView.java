// Stand-in for AppLovin MAX, see com.applovin.mediation.MaxStandIn: a native ad view inflated from the binder's
// layout; a loaded ad writes its title and call to action into the bound views.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MaxNativeAdView extends FrameLayout {
    private final MaxNativeAdViewBinder binder;
    private final View mainView;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        mainView = LayoutInflater.from(context).inflate(binder.layoutResourceId, this, false);
        addView(mainView);
    }

    public View getMainView() {
        return mainView;
    }

    public TextView getTitleTextView() {
        return mainView.findViewById(binder.titleTextViewId);
    }

    public TextView getBodyTextView() {
        return mainView.findViewById(binder.bodyTextViewId);
    }

    public TextView getAdvertiserTextView() {
        return mainView.findViewById(binder.advertiserTextViewId);
    }

    public View getCallToActionButton() {
        return mainView.findViewById(binder.callToActionButtonId);
    }

    void render(String adUnitId) {
        TextView title = getTitleTextView();
        if (title != null) {
            title.setText("Ad " + adUnitId);
        }
        View cta = getCallToActionButton();
        if (cta instanceof TextView) {
            ((TextView) cta).setText("Open");
        }
    }
}
