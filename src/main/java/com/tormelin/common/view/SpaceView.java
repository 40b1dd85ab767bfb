package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that only shows its background: dividers, masks and backdrops.
 */
public class SpaceView extends View {

    public SpaceView(Context context) {
        super(context);
    }

    public SpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
