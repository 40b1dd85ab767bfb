/*
 * Stops a swipe parent such as a ViewPager from taking horizontal drags meant for a nested,
 * horizontally scrolling RecyclerView. An item touch listener blocks parent interception on touch
 * down, unblocks it once the finger has clearly moved vertically, and always unblocks it on up or
 * cancel. For ViewPager2, the pager's inner RecyclerView is reached by reflection.
 */
package com.tormelin.reader.view;

import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import java.lang.reflect.Field;

/**
 * 处理RecrycleView上下滑时，ViewPage自动翻页的问题
 */
public class RecyclerViewHelper {

    public static void resetViewPager(ViewPager viewPager) {
    }

    /**
     * Gets ViewPager2's private mRecyclerView by reflection and attaches the listener with factor
     * 10; any throwable, such as a missing field, is swallowed and the pager is left as it was.
     */
    public static void reduceViewPagerSensitivity(ViewPager2 viewPager2) {
        try {
            Field recyclerViewField = ViewPager2.class.getDeclaredField("mRecyclerView");
            recyclerViewField.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) recyclerViewField.get(viewPager2);
            attachTouchInterceptor(recyclerView, 10);
        } catch (Throwable e) {
            //ignore
        }
    }

    /**
     * Factor 3 needs less vertical travel than ViewPager2's factor 10 before the gesture goes back
     * to the parent.
     */
    public static void attachDefaultTouchInterceptor(RecyclerView recyclerView) {
        attachTouchInterceptor(recyclerView, 3);
    }

    /**
     * 解决ViewPager中嵌套了RecyclerView水平滑动时无法识别现象。
     * 为RecyclerView实现自己的触屏点事件
     *
     * @param recyclerView
     */
    public static void attachTouchInterceptor(RecyclerView recyclerView, int factor) {

        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            int mTouchSlop = ViewConfiguration.getTouchSlop();
            float x;
            float y;

            // Set once the gesture has been handed back, so later moves in the same gesture skip
            // the check; it is cleared on each touch down.
            boolean isDispatched = false;

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

                ViewParent parent = rv.getParent();

                if(null == parent)
                    return false;

                if (!rv.getLayoutManager().canScrollHorizontally()) {
                    return false;
                }

                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        x = e.getX();
                        y = e.getY();
                        parent.requestDisallowInterceptTouchEvent(true);
                        isDispatched = false;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (isDispatched)
                            return false;

                        float dy = Math.abs(e.getY() - y);
                        float dx = e.getX() - x;
                        // Example with a slop of 8 and factor 3: a move of dy 30 and dx 5 passes
                        // (30 > 24, 5 < 8) and releases the parent, but dy 30 and dx 10 keeps the
                        // parent blocked.
                        if (dy > mTouchSlop * factor && Math.abs(dx) < mTouchSlop) {
                            isDispatched = true;
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {

                        parent.requestDisallowInterceptTouchEvent(false);
                        break;
                    }
                }
                // Returning false leaves every event to the RecyclerView; the listener acts only
                // through the parent's interception flag.
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }
}
