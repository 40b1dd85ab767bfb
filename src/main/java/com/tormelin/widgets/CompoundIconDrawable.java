package com.tormelin.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * An icon ready to sit beside text (a compound drawable or an image span): it wraps the icon and
 * starts with bounds at the icon's own size, which the caller may change with setBounds.
 */
public class CompoundIconDrawable extends LayerDrawable {

    public CompoundIconDrawable(Context context, Drawable icon) {
        super(new Drawable[]{icon});
        setBounds(0, 0, Math.max(0, icon.getIntrinsicWidth()), Math.max(0, icon.getIntrinsicHeight()));
    }
}
