package com.tormelin.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * The scrolling root of pages that watch their scroll (exposure on idle, title fading): a
 * NestedScrollView; listeners attach through NestedScrollViewScrollChangeListener.attach.
 */
public class ScrollListenerView extends NestedScrollView {
    public ScrollListenerView(Context context) {
        super(context);
    }

    public ScrollListenerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListenerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
