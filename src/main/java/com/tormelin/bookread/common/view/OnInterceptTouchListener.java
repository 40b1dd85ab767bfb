/*
 * Callback that gets a MotionEvent and returns a boolean result.
 */
package com.tormelin.bookread.common.view;

import android.view.MotionEvent;

public interface OnInterceptTouchListener {

	boolean onInterceptTouch(MotionEvent motionEvent);

}
