package com.tormelin.bookread.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * The grid of the reader menu's buttons. Reordering by dragging can be switched off; while it is
 * off the grid behaves as a plain GridView. Dragging itself is not offered: with dragging allowed a
 * long press is only swallowed so it does not start an item click.
 */
public class DragGridView extends GridView {

    private boolean canDrag = true;

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
        setLongClickable(canDrag);
    }

    public boolean isCanDrag() {
        return canDrag;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }
}
