package com.changu.android.compat;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Stand-in for the vendor view-compat library (com.changu.android.compat): per-ROM view fixes.
 * The JVM build has no ROM quirks to patch, so apply does nothing; setBackground sets the
 * drawable as the view's background.
 */
public final class CdViewCompat {
    private CdViewCompat() {
    }

    public static void apply(Activity activity) {
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }
}
