package com.tormelin;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;

/**
 * Compound drawables of a text view tinted with its text colour.
 */
public class DrawableTintUtil {

    public static Drawable tint(View view, int color, @DrawableRes int resId) {
        return ActivityResourceFactory.getTintedDrawable(view, color, resId);
    }
}
