/*
 * Scales a drawable's corner radii, padding, layer sizes and insets by the auto-size factor,
 * recursing into the layers of a LayerDrawable. A cache of weak references keyed by the hash of
 * each drawable's ConstantState skips states already handled, and the cache's limit grows or
 * shrinks after each purge. The caller passes in Rect and Outline scratch objects; adaptDrawable
 * borrows them from the shared pools and returns them afterwards.
 */
package com.tormelin.resource.dynamic.auto_size;

import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.util.SparseArray;

import com.tormelin.resource.dynamic.OutLineObjectFactory;
import com.tormelin.resource.dynamic.RectObjectFactory;

import java.lang.ref.WeakReference;

public class DrawableAdapter {

    public static final int DEFAULT_CACHE_SIZE = 512;

    /**
     * Entry count above which cleared references are purged from the cache; the purge step adjusts
     * it.
     */
    public static int cacheLimit = DEFAULT_CACHE_SIZE;

    /**
     * Maps a ConstantState hash to a weak reference, so cached states can still be
     * garbage-collected.
     */
    public static SparseArray<WeakReference<Drawable.ConstantState>> constantStateCache = new SparseArray<>(DEFAULT_CACHE_SIZE);

    /**
     * Scales with the current global factor using a pooled Rect and Outline, and returns both to
     * their pools afterwards. The method is synchronized on the class, so concurrent adaptDrawable
     * calls run one at a time.
     */
    public synchronized static void adaptDrawable(int scaleRevision,Drawable drawable) {
        if (drawable == null) return;

        Outline outline = OutLineObjectFactory.obtain();
        Rect rect = RectObjectFactory.obtain();
        scaleDrawable(drawable, AutoSizeViewAdapter.scale, rect, outline);
        OutLineObjectFactory.recycle(outline);
        RectObjectFactory.recycle(rect);
    }

    /**
     * True for LayerDrawable, GradientDrawable and PaintDrawable, the only types whose properties
     * scaleDrawable changes.
     */
    public static boolean isScalableDrawable(Drawable drawable) {
        if (drawable instanceof LayerDrawable) return true;
        if (drawable instanceof GradientDrawable) return true;
        if (drawable instanceof PaintDrawable) return true;

        return false;
    }

    /**
     * Scales corner radii, layer sizes, insets and padding of the drawable.
     */
    public static void scaleDrawable(Drawable drawable, float scale, Rect rect, Outline outline) {
        if (scale == 0f || scale == 1.0f) return;

        if (drawable == null) return;

        Drawable.ConstantState cs = drawable.getConstantState();
        // A null ConstantState, or one whose hash is 0, bypasses the cache, so such a drawable is
        // scaled again on every call.
        int stableId = 0;

        if (cs != null) {
            stableId = cs.hashCode();
        }

        // 还是借用ConstantState以提高准确度
        if (stableId != 0) {
            try {
                //Make sure the state isn't already in the cache
                int index = constantStateCache.indexOfKey(stableId);
                // A new hash is recorded before scaling; a hash already present means the state
                // was handled, and the drawable is left untouched.
                if (index < 0) {
                    constantStateCache.append(stableId, new WeakReference<>(cs));
                } else {
                    // 相同状态的资源只适配一次
                    return;
                }

                int cacheEntries = constantStateCache.size();
                // With the default limit of 512, the 513th entry triggers a purge of cleared
                // references. If more than 426 (512 * 5 / 6) entries remain, the limit grows to
                // 768; if fewer than 85 (512 / 6) remain, it halves to 256; otherwise it stays.
                if (cacheEntries > cacheLimit) {
                    for (int i = cacheEntries - 1; i >= 0; i--) {
                        WeakReference<Drawable.ConstantState> ref = constantStateCache.valueAt(i);
                        if (ref == null || ref.get() == null) {
                            constantStateCache.removeAt(i);
                        }
                    }

                    cacheEntries = constantStateCache.size();

                    //add an extra fudge factor to try to keep the cache from constantly being trimmed/grown
                    if (cacheEntries > ((cacheLimit * 5) / 6)) {
                        //May be something else referencing our stuff. Grow to decrease purging
                        cacheLimit = (cacheLimit * 3) / 2;
                    } else if (cacheEntries < (cacheLimit / 6)) {
                        //cache seems high, shrink
                        cacheLimit = cacheLimit / 2;
                    }
                }
            } catch (Throwable tt) {
                // On any cache failure the drawable is left unscaled.
                tt.printStackTrace();
                return;
            }
        }

        if (drawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;

            // GradientDrawable padding can only be read and set from API 29. The rect is cleared
            // first, and zero padding is left as is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                rect.set(0, 0, 0, 0);
                gradientDrawable.getPadding(rect);
                if (rect.left != 0 || rect.right != 0 || rect.top != 0 || rect.bottom != 0) {
                    gradientDrawable.setPadding(AutoSizeViewAdapter.scalePixels(rect.left),
                            AutoSizeViewAdapter.scalePixels(rect.top),
                            AutoSizeViewAdapter.scalePixels(rect.right),
                            AutoSizeViewAdapter.scalePixels(rect.bottom));
                }
            }

            // The corner radius getters need API 24, so older devices keep unscaled radii.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                float cornerRadius = gradientDrawable.getCornerRadius();
                if (cornerRadius > 0) {
                    gradientDrawable.setCornerRadius(cornerRadius * scale);
                }

                try {
                    // getCornerRadii returns eight values, an x and a y radius per corner. Only
                    // positive entries are multiplied before the array is written back, and errors
                    // here are ignored.
                    float[] cornerRadii = gradientDrawable.getCornerRadii();
                    if (cornerRadii != null && cornerRadii.length == 8) {
                        for (int i = 0; i < cornerRadii.length; i++) {
                            if (cornerRadii[i] > 0) {
                                cornerRadii[i] *= scale;
                            }
                        }

                        gradientDrawable.setCornerRadii(cornerRadii);
                    }
                } catch (Throwable ignore) {
                }

                // GradientDrawable的strokeWidth属性不适配
            }
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            // Padding is scaled before the layer loop because the recursive calls below reuse the
            // same rect. The compound assignments truncate rather than round, e.g. 5 at scale 1.5
            // becomes 7, where scalePixels would give 8.
            layerDrawable.getPadding(rect);
            rect.top *= scale;
            rect.bottom *= scale;
            rect.right *= scale;
            rect.left *= scale;

            layerDrawable.setPadding(rect.left, rect.top, rect.right, rect.bottom);

            for (int i = 0, count = layerDrawable.getNumberOfLayers(); i < count; i++) {
                // Sizes and insets go through scalePixels, which uses the static
                // AutoSizeViewAdapter.scale rather than the scale argument; non-positive values
                // are left unchanged.
                int value = layerDrawable.getLayerWidth(i);
                if (value > 0) {
                    layerDrawable.setLayerWidth(i, AutoSizeViewAdapter.scalePixels(value));
                }

                value = layerDrawable.getLayerHeight(i);
                if (value > 0) {
                    layerDrawable.setLayerHeight(i, AutoSizeViewAdapter.scalePixels(value));
                }

                value = layerDrawable.getLayerInsetBottom(i);
                if (value > 0) {
                    layerDrawable.setLayerInsetBottom(i, AutoSizeViewAdapter.scalePixels(value));
                }

                value = layerDrawable.getLayerInsetTop(i);
                if (value > 0) {
                    layerDrawable.setLayerInsetTop(i, AutoSizeViewAdapter.scalePixels(value));
                }

                value = layerDrawable.getLayerInsetLeft(i);
                if (value > 0) {
                    layerDrawable.setLayerInsetLeft(i, AutoSizeViewAdapter.scalePixels(value));
                }

                value = layerDrawable.getLayerInsetRight(i);
                if (value > 0) {
                    layerDrawable.setLayerInsetRight(i, AutoSizeViewAdapter.scalePixels(value));
                }

                // Each layer's drawable is scaled recursively and goes through its own cache
                // check.
                scaleDrawable(layerDrawable.getDrawable(i), scale, rect, outline);
            }
        }

        // From API 24 the drawable's outline is read into the shared Outline, and only a
        // PaintDrawable has its corner radius rescaled from it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && outline != null) {
            drawable.getOutline(outline);
            float radius = outline.getRadius();
            if (radius > 0 && drawable instanceof PaintDrawable) {
                ((PaintDrawable) drawable).setCornerRadius(radius * scale);
            }
        }
    }
}
