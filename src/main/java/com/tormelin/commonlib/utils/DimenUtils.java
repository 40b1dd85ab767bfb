/*
 * Converts between dimension units and pixels and reports the screen size from the system display
 * metrics.
 */
package com.tormelin.commonlib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.kotlin.common.DimenExpandKt;
import com.tormelin.resource.dynamic.DynamicResource;

public class DimenUtils {
    public static float applyUnitToPixels(int unit, float value) {
        // The TypedValue result is passed through DynamicResource.scaleWidth, so it can differ
        // from the plain conversion.
        return DynamicResource.scaleWidth(TypedValue.applyDimension(unit, value, FrameLibConst.appContext.getResources().getDisplayMetrics()));
    }

    public static int dpToPx(float dpValue) {
        return DimenExpandKt.dpToPx(dpValue);
    }

    public static int spToPx(float spValue) {
        return DimenExpandKt.spToPx(spValue);
    }

    public static int pxToSp(Context context, float pxValue) {
        final float scale = context.getResources()
                .getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds to the nearest integer for non-negative values; for
        // example, 31 px at scaledDensity 2 gives 15.5 + 0.5, which becomes 16.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getScreenWidth() {
        // Resources.getSystem reports the system display metrics, not those of an app or activity
        // configuration.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
