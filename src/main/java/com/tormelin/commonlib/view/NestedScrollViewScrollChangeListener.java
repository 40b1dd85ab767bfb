package com.tormelin.commonlib.view;

import androidx.core.widget.NestedScrollView;

/**
 * Turns a NestedScrollView's scroll changes into scroll states: SCROLLING while it moves, IDLE
 * once it has not moved for IDLE_DELAY_MS (pages re-check exposure or reload items then).
 */
public final class NestedScrollViewScrollChangeListener implements NestedScrollView.OnScrollChangeListener {

    public static final long IDLE_DELAY_MS = 150;

    public enum ScrollState {
        IDLE, SCROLLING
    }

    public interface ScrollCallback {
        void onScrollStateChanged(ScrollState state);

        default void onScrollChanged(int nowX, int nowY, int oldX, int oldY) {
        }
    }

    private final ScrollCallback callback;
    private ScrollState state = ScrollState.IDLE;
    private NestedScrollView view;
    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            setState(ScrollState.IDLE);
        }
    };

    private NestedScrollViewScrollChangeListener(ScrollCallback callback) {
        this.callback = callback;
    }

    /** Replaces the view's scroll-change listener with one that reports to callback. */
    public static NestedScrollViewScrollChangeListener attach(NestedScrollView view, ScrollCallback callback) {
        NestedScrollViewScrollChangeListener listener = new NestedScrollViewScrollChangeListener(callback);
        listener.view = view;
        if (view != null) {
            view.setOnScrollChangeListener(listener);
        }
        return listener;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (callback != null) {
            callback.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        }
        setState(ScrollState.SCROLLING);
        v.removeCallbacks(idleCheck);
        v.postDelayed(idleCheck, IDLE_DELAY_MS);
    }

    private void setState(ScrollState newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (callback != null) {
            callback.onScrollStateChanged(newState);
        }
    }

    public ScrollState getState() {
        return state;
    }

    /** Stops reporting and drops the pending idle check. */
    public void detach() {
        if (view != null) {
            view.removeCallbacks(idleCheck);
            view.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
            view = null;
        }
    }
}
