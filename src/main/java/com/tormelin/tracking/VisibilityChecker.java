package com.tormelin.tracking;

import android.graphics.Rect;
import android.view.View;

/** Whether a view is on screen far enough to count as seen (exposure reports). */
public final class VisibilityChecker {

    private VisibilityChecker() {
    }

    /**
     * @param requireShown the view and all its parents must be visible
     * @param percent      the share of the view's area (0..100) that must be on screen
     */
    public static boolean isVisibleOnScreen(View view, boolean requireShown, int percent) {
        if (view == null || !view.isAttachedToWindow()) {
            return false;
        }
        if (requireShown && !view.isShown()) {
            return false;
        }
        long area = (long) view.getWidth() * view.getHeight();
        if (area <= 0) {
            return false;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        long visible = (long) rect.width() * rect.height();
        return visible * 100 >= area * percent;
    }
}
