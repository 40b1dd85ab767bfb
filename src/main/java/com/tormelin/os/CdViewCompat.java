/*
 * Static view and activity helpers. One runs a compat routine on an activity and reports any
 * Exception instead of letting it escape. One turns off the default focus highlight where the
 * platform supports it. One swaps a background without losing the view's padding.
 */
package com.tormelin.os;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.changdulib.LogManager;

public class CdViewCompat {

    public static void applyCompat(final Activity act) {
        try {
            com.changu.android.compat.CdViewCompat.apply(act);
        } catch (Exception ignore) {
            // The exception is both logged and reported to analytics, and then the method returns
            // normally.
            LogManager.logException(ignore);
            AnalyticsSa.reportThrowable(ignore);
        }
    }

    public static void disableFocusHighlight(View view) {
        // -------- Android O
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The call exists only from API 26 (Android O), so older versions keep the default
            // highlight.
            view.setDefaultFocusHighlightEnabled(false);
        }
    }

    @SuppressLint("NewApi")
    public static void setBackgroundKeepPadding(View view, Drawable drawable) {
        if (view != null && drawable != null) {
            int paddingLeft = view.getPaddingLeft();
            int paddingTop = view.getPaddingTop();
            int paddingRight = view.getPaddingRight();
            int paddingBottom = view.getPaddingBottom();
            // setBackground can apply the drawable's own padding, so the four values are read
            // first and set back afterwards.
            view.setBackground(drawable);
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }
}
