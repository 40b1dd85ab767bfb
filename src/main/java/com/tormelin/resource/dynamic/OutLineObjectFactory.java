/*
 * Keeps a shared pool of Outline objects for reuse: obtain removes the first pooled one under the
 * pool's lock or creates a new one, and recycle adds it back.
 */
package com.tormelin.resource.dynamic;

import android.graphics.Outline;

import java.util.ArrayList;
import java.util.List;

public class OutLineObjectFactory {

    public static List<Outline> outlinePool = new ArrayList<>();

    public static Outline obtain() {
        Outline outline = null;
        synchronized (outlinePool) {
            if (outlinePool.size() > 0) {
                outline = outlinePool.remove(0);
            }
        }

        if (outline == null) {
            outline = new Outline();
        }

        return outline;
    }

    public static void recycle(Outline outline) {
        if (outline == null) return;

        synchronized (outlinePool) {
            outlinePool.add(outline);
        }
    }
}
