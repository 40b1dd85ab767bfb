package com.tormelin.analytics;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;

/**
 * Exposure and clicks of a page's promotion panels (type 1 subscription centre, 2 the reader's
 * half-screen info, 3 the book page's group offer), with an optional key and value. A panel
 * counts as exposed when at least 66% of it is on screen; the caller keeps the returned flag so
 * it reports once.
 */
public class ExposureTracker {
    private static final float VISIBLE_RATIO = 0.66f;

    /** Reports the exposure when the view is mostly on screen; true when it was reported. */
    public static boolean reportExposure(View view, int type, String key, String value) {
        if (!isMostlyVisible(view)) {
            return false;
        }
        AnalyticsSa.reportEvent("element_exposure", params(type, key, value));
        return true;
    }

    public static void reportClick(View view, int type, String key, String value) {
        if (view == null) {
            return;
        }
        AnalyticsSa.reportEvent("element_click", params(type, key, value));
    }

    public static boolean trackExposure(View view, int type, String key, String value) {
        return reportExposure(view, type, key, value);
    }

    public static void trackClick(View view, int type, String key, String value) {
        reportClick(view, type, key, value);
    }

    /** The track positions under the view, reported once it is on screen. */
    public static void track(View view, String position) {
        ExposeHelper.postExpose(view, position);
    }

    static boolean isMostlyVisible(View view) {
        if (view == null || !view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        return rect.width() * (float) rect.height() >= VISIBLE_RATIO * view.getWidth() * view.getHeight();
    }

    private static HashMap<String, Object> params(int type, String key, String value) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        if (!TextUtils.isEmpty(key)) {
            params.put(key, value);
        }
        return params;
    }
}
