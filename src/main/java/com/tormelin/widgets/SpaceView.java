package com.tormelin.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A view that only shows its background: {@link com.tormelin.common.view.SpaceView} under this name.
 */
public class SpaceView extends com.tormelin.common.view.SpaceView {

    public SpaceView(Context context) {
        super(context);
    }

    public SpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
