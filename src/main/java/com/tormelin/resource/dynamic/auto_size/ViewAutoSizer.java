/*
 * Provides a lazily created singleton that computes the global scale and fontScale from the
 * manifest meta-data DESIGN_WIDTH_IN_DP and the screen size, then applies them to views. autoSize
 * borrows a Rect and an Outline from the pools, runs AutoSizeViewAdapter.adaptView with the stored
 * listener, and returns both. Both factors start at 0, which adaptView treats as no scaling, so
 * applyDesignWidth has to run before autoSize does anything.
 */
package com.tormelin.resource.dynamic.auto_size;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Outline;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import com.tormelin.resource.dynamic.OutLineObjectFactory;
import com.tormelin.resource.dynamic.RectObjectFactory;

public class ViewAutoSizer {

    static ViewAutoSizer instance;

    public static final String DESIGN_WIDTH_META_KEY = "DESIGN_WIDTH_IN_DP";

    ViewSizeAdapterListener listener;

    public static ViewAutoSizer getInstance() {
        if (instance == null) {
            instance = new ViewAutoSizer();
        }
        return instance;
    }

    // 会修改View的背景样式以适配不通分辨率下的效果，同时更改View的Padding属性
    public void autoSize(View view) {
        Rect rect = RectObjectFactory.obtain();
        Outline outline = OutLineObjectFactory.obtain();
        AutoSizeViewAdapter.adaptView(view, rect, outline, listener);
        RectObjectFactory.recycle(rect);
        OutLineObjectFactory.recycle(outline);
    }

    // 应用设计宽度
    public void applyDesignWidth(Context context) {
        int designWidth = 0;

        try {
            ApplicationInfo appInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

            // A missing meta-data bundle throws here; the error is swallowed and designWidth stays
            // 0.
            if (appInfo.metaData.containsKey(DESIGN_WIDTH_META_KEY)) {
                designWidth = appInfo.metaData.getInt(DESIGN_WIDTH_META_KEY);
            }
        } catch (Throwable ignore) {
        }

        // 容错设置
        AutoSizeViewAdapter.scale = 1.0f;
        // Both factors are reset to 1 first, so with no design width, or a computed value within
        // 0.03 of 1, views are left unscaled.
        AutoSizeViewAdapter.fontScale = 1.0f;

        if (designWidth > 0) { // 需设置“桌面设计图的dp宽度”
            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();

            // The shorter screen side is used, so the factor is the same in portrait and
            // landscape.
            float base = Math.min(metrics.widthPixels, metrics.heightPixels);

            // Example: a 1080-pixel short side at density 3 is 360 dp, so design width 375 gives
            // 1080 / 375 / 3 = 0.96, which differs from 1 by 0.04 and is applied. Design width 360
            // gives 1.0 and 367 gives about 0.98, and both stay at 1.0.
            float scale = base / designWidth / metrics.density;
            if (Math.abs(scale - AutoSizeViewAdapter.scale) >= 0.03) {
                AutoSizeViewAdapter.scale = scale;
            }

            // scaledDensity includes the user's font size setting: with scaledDensity 3.3 instead
            // of 3, the example above gives about 0.873, so a larger system font yields a smaller
            // font factor.
            float fontScale = base / designWidth / metrics.scaledDensity;

            if (Math.abs(fontScale - AutoSizeViewAdapter.fontScale) >= 0.03) {
                AutoSizeViewAdapter.fontScale = fontScale;
            }
        }
    }

    ViewAutoSizer() {

    }

    public float scaleWidth(float dimension) {
        return AutoSizeViewAdapter.scaleDimension(dimension);
    }

    public float scaleFontSize(float dimension) {
        return AutoSizeViewAdapter.scaleFontSize(dimension);
    }

    public void setListener(ViewSizeAdapterListener listener) {
        this.listener = listener;
    }
}
