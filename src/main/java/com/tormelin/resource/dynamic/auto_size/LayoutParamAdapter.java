package com.tormelin.resource.dynamic.auto_size;

import android.view.ViewGroup;

/**
 * Scales the fixed sizes and margins of layout params.
 */
public class LayoutParamAdapter {

    public static void scaleLayoutParams(ViewGroup.LayoutParams params, float scale) {
        if (params.width > 0) {
            params.width = scale(params.width, scale);
        }
        if (params.height > 0) {
            params.height = scale(params.height, scale);
        }
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
            mp.setMargins(scale(mp.leftMargin, scale), scale(mp.topMargin, scale),
                    scale(mp.rightMargin, scale), scale(mp.bottomMargin, scale));
        }
    }

    private static int scale(int pixels, float scale) {
        return (int) (pixels * scale + 0.5f);
    }
}
