// Stand-in for the ralmetix pay SDK (its pay server, paysdk.ashx, can't be had): the text style of its option lists.
package com.ralmetix.util;

import android.graphics.Typeface;
import android.widget.TextView;

public class SkinManager {
    private static final SkinManager INSTANCE = new SkinManager();

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    /** Bold when selected. */
    public void applyTextStyle(TextView view, boolean selected) {
        view.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }
}
