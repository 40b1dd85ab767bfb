package com.tormelin.advertise.admob.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame that holds a banner ad view, centred.
 */
public class BannerAdWrapView extends FrameLayout {

    public BannerAdWrapView(Context context, View adView) {
        super(context);
        addView(adView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
