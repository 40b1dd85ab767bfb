/*
 * Converts dp and sp values to pixels with the system display metrics, then passes the result
 * through DynamicResource scaling and truncates it to an int.
 */
package com.tormelin.kotlin.common;

import android.content.res.Resources;

import com.tormelin.resource.dynamic.DynamicResource;

public final class DimenExpandKt {
    public static final int dpToPx(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        float px = dp * density;
        // The cast truncates. For example, 10dp at density 2.75 is 27.5 before scaling, and any
        // fraction left after scaling is dropped.
        return (int) DynamicResource.scaleWidth(px);
    }

    public static final int spToPx(float sp) {
        float scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
        float px = sp * scaledDensity;
        return (int) DynamicResource.scaleFontSize(px);
    }
}
