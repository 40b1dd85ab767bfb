/*
 * Lets a type take a touch event and report whether it consumed it.
 */
package com.tormelin.common.view;

import android.view.MotionEvent;

public interface TouchEventHandle {
    boolean dispatchTouchEvent(MotionEvent ev);
}
