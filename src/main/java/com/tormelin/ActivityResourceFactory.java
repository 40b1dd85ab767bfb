/*
 * Returns color-tinted drawables and keeps one tinted instance per activity for each resource and
 * color pair. Untinted requests and views with no activity bypass the cache. Callers should call
 * removeActivityCache as an activity goes away; otherwise that activity's entries stay in the
 * static map.
 */
package com.tormelin;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.DrawableRes;

import com.tormelin.commonlib.common.GradientDrawableFactory;

/**
 * Caches tinted drawables per activity, keyed first by the activity's hashCode and then by the pair
 * of resId and color.
 */
public class ActivityResourceFactory {

    /**
     * Outer map from activity hashCode to that activity's drawables. Access is guarded by
     * synchronizing on this map itself.
     */
    static SparseArray<LongSparseArray<Drawable>> drawableCache = new SparseArray<>();

    public static void clearCache() {
        synchronized (drawableCache) {
            drawableCache.clear();
        }
    }

    public static Drawable getTintedDrawable(View view, int color, @DrawableRes int resId) {
        Drawable oriDrawable = view.getResources().getDrawable(resId);
        // A color of 0 means no tint, so the plain drawable is returned and nothing is cached.
        if (color == 0) {
            return oriDrawable;
        }
        Activity activity = AndroidCompatUtils.getActivity(view);
        // With no activity to key on, a new tinted drawable is built on every call.
        if (activity == null) {
            return GradientDrawableFactory.tintDrawable(color, oriDrawable);
        }
        int activityHashCode = activity.hashCode();
        LongSparseArray<Drawable> activityDrawableCache;
        synchronized (drawableCache) {
            activityDrawableCache = drawableCache.get(activityHashCode);
            if (activityDrawableCache == null) {
                activityDrawableCache = new LongSparseArray<>();
                drawableCache.put(activityHashCode, activityDrawableCache);
            }
        }

        // Puts resId in the high 32 bits and the color in the low 32. The mask stops a negative
        // color from sign-extending over resId: resId 0x7f080001 with color 0xFFFF0000 gives key
        // 0x7f080001FFFF0000.
        long key = ((long) resId << 32) | (color & 0xffffffffL);

        // Each activity has its own lock, so different activities do not contend. Every caller
        // with the same key gets the same Drawable instance, so changing its state affects them
        // all.
        synchronized (activityDrawableCache) {
            Drawable finalDrawable = activityDrawableCache.get(key);
            if (finalDrawable == null) {
                finalDrawable = GradientDrawableFactory.tintDrawable(color, view.getResources().getDrawable(resId));
                activityDrawableCache.put(key, finalDrawable);
            }
            return finalDrawable;
        }
    }

    public static void removeActivityCache(Activity activity) {
        if (activity == null) {
            return;
        }
        synchronized (drawableCache) {
            drawableCache.remove(activity.hashCode());
        }
    }
}
