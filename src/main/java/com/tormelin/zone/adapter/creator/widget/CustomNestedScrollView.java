package com.tormelin.zone.adapter.creator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A NestedScrollView that tells when scrolling starts (dragging or settling) and when it comes to
 * rest, in RecyclerView's scroll-state terms.
 */
public class CustomNestedScrollView extends NestedScrollView {

    public interface OnScrollStateChangedListener {
        void onScrollStateChanged(int state);
    }

    private OnScrollStateChangedListener listener;
    private int state = RecyclerView.SCROLL_STATE_IDLE;
    private final Runnable idleCheck = new Runnable() {
        private int lastY = -1;

        @Override
        public void run() {
            if (lastY == getScrollY()) {
                lastY = -1;
                setState(RecyclerView.SCROLL_STATE_IDLE);
            } else {
                lastY = getScrollY();
                postDelayed(this, 100);
            }
        }
    };

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        this.listener = listener;
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            if (listener != null) {
                listener.onScrollStateChanged(newState);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            setState(RecyclerView.SCROLL_STATE_DRAGGING);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            setState(RecyclerView.SCROLL_STATE_SETTLING);
            removeCallbacks(idleCheck);
            post(idleCheck);
        }
        return super.onTouchEvent(ev);
    }
}
