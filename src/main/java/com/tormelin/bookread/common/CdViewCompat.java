package com.tormelin.bookread.common;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Thin wrappers forwarding to com.tormelin.os.CdViewCompat. That class shares this simple name, so
 * calls use its fully qualified name.
 */
public class CdViewCompat {

    public static void fixActivity(final Activity act) {
        com.tormelin.os.CdViewCompat.applyCompat(act);
    }

    public static void fixView(View v) {
        com.tormelin.os.CdViewCompat.disableFocusHighlight(v);
    }

    /**
     * 为View设置Background。
     *
     * @param v
     * @param bg
     */
    public static void setViewBackground(View v, Drawable bg) {
        com.tormelin.os.CdViewCompat.setBackgroundKeepPadding(v, bg);
    }
}
