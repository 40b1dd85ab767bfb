package com.tormelin.resource.dynamic;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Reused Rect objects for the sizing passes.
 */
public class RectObjectFactory {
    private static final List<Rect> rectPool = new ArrayList<>();

    public static Rect obtain() {
        synchronized (rectPool) {
            if (rectPool.size() > 0) {
                return rectPool.remove(rectPool.size() - 1);
            }
        }
        return new Rect();
    }

    public static void recycle(Rect rect) {
        if (rect == null) return;
        rect.setEmpty();
        synchronized (rectPool) {
            rectPool.add(rect);
        }
    }
}
