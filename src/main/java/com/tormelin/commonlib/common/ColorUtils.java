package com.tormelin.commonlib.common;

/**
 * Colours with their alpha scaled.
 */
public class ColorUtils {

    /** The colour with its alpha set to alpha (0..1). */
    public static int applyAlpha(int color, float alpha) {
        return ColorStateListFactory.withAlpha(color, alpha);
    }

    public static int adjustAlpha(int color, float alpha) {
        return applyAlpha(color, alpha);
    }

    public static int withAlpha(int color, float alpha) {
        return applyAlpha(color, alpha);
    }
}
