package com.tormelin.frameutil;

import android.graphics.drawable.Drawable;

import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ResourceUtils;

/**
 * Colours and tinted drawables of the app's resources.
 */
public class DrawableUtils extends ResourceUtils {

    /** The drawable of drawableRes, tinted with color. */
    public static Drawable getTintedDrawable(int color, int drawableRes) {
        return ResourceExtractor.tintDrawable(color, drawableRes);
    }
}
