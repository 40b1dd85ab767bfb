/*
 * Pull-to-refresh that can be switched off at runtime: while forbiddenRefreshed is true, both
 * touch hooks return false without calling the parent. The layout then neither intercepts nor
 * consumes touches, and those touches stay with its child views.
 */
package com.ralmetix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeRefreshSubLayout extends SwipeRefreshLayout {
    private boolean forbiddenRefreshed = false;

    public SwipeRefreshSubLayout(Context context) {
        super(context);
    }

    public SwipeRefreshSubLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here leaves the gesture to the child instead of letting the refresh
        // logic claim it.
        if (forbiddenRefreshed) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (forbiddenRefreshed) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public boolean getForbiddenRefreshed() {
        return forbiddenRefreshed;
    }

    public void setForbiddenRefreshed(boolean forbiddenRefreshed) {
        this.forbiddenRefreshed = forbiddenRefreshed;
    }
}
