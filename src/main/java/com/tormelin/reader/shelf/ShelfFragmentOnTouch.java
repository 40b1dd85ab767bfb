/*
 * Two boolean-returning callbacks through which an implementer receives motion events.
 */
package com.tormelin.reader.shelf;

import android.view.MotionEvent;

public interface ShelfFragmentOnTouch {
    boolean onTouch(MotionEvent ev);

    boolean dispatchTouchEvent(MotionEvent ev);
}
