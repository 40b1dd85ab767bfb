package com.tormelin.commonlib.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.tormelin.AndroidCompatUtils;

/**
 * Lets the user close the page by dragging its content to the right. The content follows the
 * finger; let go past a third of the width (or with a fast fling) and the activity finishes,
 * otherwise the content slides back. The listener hears the progress (0 closed .. 1 gone).
 */
public class SwipeBackLayout extends FrameLayout {

    public interface OnSwipeBackListener {
        /**
         * @param anchorProgress drag distance over the release threshold (1 = would close)
         * @param screenProgress drag distance over the width
         */
        void onSwipeProgress(float anchorProgress, float screenProgress);
    }

    private static final float CLOSE_RATIO = 1 / 3f;
    private final int touchSlop;
    private final int minFlingVelocity;
    private OnSwipeBackListener listener;
    private boolean enabled = true;
    private float downX;
    private float downY;
    private long downTime;
    private boolean dragging;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setOnSwipeBackListener(OnSwipeBackListener listener) {
        this.listener = listener;
    }

    public void setSwipeBackEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enabled || content() == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downTime = ev.getEventTime();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = Math.abs(ev.getY() - downY);
                if (dx > touchSlop && dx > dy * 2) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = content();
        if (!enabled || content == null) {
            return super.onTouchEvent(event);
        }
        float dx = Math.max(0, event.getX() - downX);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downTime = event.getEventTime();
                return true;
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(dx);
                report(dx);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                long duration = Math.max(1, event.getEventTime() - downTime);
                float velocity = dx * 1000f / duration;
                boolean close = event.getActionMasked() == MotionEvent.ACTION_UP
                        && (dx > getWidth() * CLOSE_RATIO || velocity > minFlingVelocity * 8);
                settle(content, close);
                return true;
            default:
                return true;
        }
    }

    private void report(float dx) {
        if (listener == null || getWidth() == 0) {
            return;
        }
        float screen = Math.min(1f, dx / getWidth());
        listener.onSwipeProgress(Math.min(1f, screen / CLOSE_RATIO), screen);
    }

    private void settle(final View content, final boolean close) {
        float target = close ? getWidth() : 0;
        content.animate().translationX(target).setDuration(200)
                .setUpdateListener(animation -> report(content.getTranslationX()))
                .withEndAction(() -> {
                    if (close) {
                        Activity activity = AndroidCompatUtils.getActivity(getContext());
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }).start();
    }
}
