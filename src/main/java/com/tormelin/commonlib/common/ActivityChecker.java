package com.tormelin.commonlib.common;

import android.app.Activity;
import android.view.View;

import com.tormelin.unit.UnitUtils;

/**
 * Whether an activity or view can still be used, and the bundled fonts of the assets.
 */
public class ActivityChecker {

    /** Null, finishing or destroyed. */
    public static boolean isInvalid(Activity activity) {
        return UnitUtils.isActivityFinished(activity);
    }

    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }

    /** The view's activity is gone. */
    public static boolean isDestroyed(View view) {
        return view == null || UnitUtils.isViewFinished(view);
    }

    public static boolean isFinishing(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    public static boolean isDetached(View view) {
        return view == null || !view.isAttachedToWindow();
    }

    public static boolean isViewDetached(View view) {
        return isDetached(view);
    }

    /** [width, height] of the display in pixels. */
    public static int[] getScreenSize(Activity activity) {
        return Utils.getRealScreenSize(activity);
    }

    public static boolean hasFontList() {
        return Utils.hasAssetFonts();
    }

    /** File names of the fonts under assets/font. */
    public static String[] getFontList() {
        return Utils.listAssetFonts();
    }

    public static void copyFont(String assetPath, String targetPath) {
        Utils.copyAssetFile(assetPath, targetPath);
    }
}
