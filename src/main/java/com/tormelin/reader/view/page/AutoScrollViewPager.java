/*
 * Auto-advances a ViewPager one page at a time on a timer, wrapping from the last page to the
 * first. scrollRunnable moves to the next page and then calls resetTimer. resetTimer removes any
 * pending post before adding one, so at most one advance is queued on the view's Handler. Touch
 * down, detaching and setAutoScroll(false) stop the timer; touch up or cancel, attaching and the
 * setters restart it. Timed moves go through ViewPager's private setCurrentItemInternal, reached
 * by reflection, so a velocity can be passed; if that fails, the public setter is used.
 */
package com.tormelin.reader.view.page;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AutoScrollViewPager extends ViewPager {

    private boolean autoScroll = true;
    public static final int DEFAULT_INTERVAL = 3000;
    public int interval = DEFAULT_INTERVAL;
    private int scrollVelocity = 200;

    public Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // With no adapter or an empty one nothing moves, but the timer is still rescheduled
            // below, so scrolling starts on its own once pages appear.
            if (getAdapter() != null && getAdapter().getCount() > 0) {
                int index = getCurrentItem();
                // The modulo wraps the last page back to the first; with 5 pages, index 4 goes to
                // 0. The velocity (200 unless set) is handed to the internal setter.
                setCurrentItemWithVelocity((index + 1) % getAdapter().getCount(), true, scrollVelocity);
            }
            // Rescheduling from inside the runnable is what keeps the loop going; resetTimer only
            // posts again while autoScroll is true.
            resetTimer();
        }
    };

    Handler handler = new Handler();

    public AutoScrollViewPager(@NonNull Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Private ViewPager members are reached by reflection so that the scroll velocity can be set
        try {
            Class cls = ViewPager.class;
            // If lookup fails the field stays null and setCurrentItemWithVelocity skips the step
            // that uses it.
            mPopulatePendingField = cls.getDeclaredField("mPopulatePending");
            mPopulatePendingField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        try {
            Class cls = ViewPager.class;
            // Four parameters: item, smoothScroll, a boolean passed as false, and velocity. If
            // lookup fails the method stays null and moves fall back to the public setter.
            setCurrentItemMethod = cls.getDeclaredMethod("setCurrentItemInternal", int.class, boolean.class, boolean.class, int.class);
            setCurrentItemMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }
    Field mPopulatePendingField;
    Method setCurrentItemMethod;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A finger on the pager cancels the pending advance, so the page does not move
                // under a drag.
                handler.removeCallbacks(scrollRunnable);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetTimer();
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void resetTimer() {
        // Removing first means repeated calls never stack; each call pushes the next advance a
        // full interval into the future.
        handler.removeCallbacks(scrollRunnable);
        if (autoScroll) {
            handler.postDelayed(scrollRunnable, interval);
        }
    }

    /**
     * Passing false cancels the pending advance without posting a new one.
     */
    public void setAutoScroll(boolean open) {
        autoScroll = open;
        resetTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removed after detach so the runnable does not keep reposting itself while the view is
        // off screen.
        handler.removeCallbacks(scrollRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            resetTimer();
        }
    }

    /**
     * The interval is in milliseconds for postDelayed; the reset applies it at once, e.g. 5000
     * makes the next advance 5 s from this call.
     */
    public void setScrollInterval(int interval) {
        this.interval = interval;
        resetTimer();
    }

    /**
     * No reset here; the new velocity is used from the next timed advance.
     */
    public void setScrollVelocity(int velocity) {
        scrollVelocity = velocity;
    }

    /**
     * Clears ViewPager's private mPopulatePending flag, then invokes the internal setter and
     * returns on success. Any exception is printed and control falls through to
     * super.setCurrentItem(item, true), which always smooth-scrolls and ignores both smoothScroll
     * and velocity.
     */
    public void setCurrentItemWithVelocity(int item, boolean smoothScroll, int velocity) {
        if (mPopulatePendingField != null) {
            try {
                mPopulatePendingField.setBoolean(this, false);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        if (setCurrentItemMethod != null) {
            try {
                setCurrentItemMethod.invoke(this, item, smoothScroll, false, velocity);
                return;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        // Fallback when the reflective call is unavailable or failed
        super.setCurrentItem(item, true);
    }
}
