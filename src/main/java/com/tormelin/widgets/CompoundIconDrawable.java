package com.tormelin.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * An icon placed beside text (a TextView's compound drawable or an image span): it keeps the
 * icon's own size as its bounds, so it draws without a setBounds call, and mirrors in
 * right-to-left layouts.
 */
public class CompoundIconDrawable extends DrawableWrapper {

    public CompoundIconDrawable(Context context, Drawable icon) {
        super(icon);
        if (icon != null) {
            setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
        setAutoMirrored(true);
    }
}
