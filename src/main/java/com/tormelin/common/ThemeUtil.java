package com.tormelin.common;

import android.view.View;

/**
 * Day or night look of a view tree, from the "attr:day,night" tags that {@link ViewModeWorker}
 * applies.
 */
public class ThemeUtil {

    public static void applyDayMode(View view, boolean dayMode) {
        ViewModeWorker.applyDayNightMode(view, dayMode);
    }

    public static void applyDayNight(View view, boolean dayMode) {
        ViewModeWorker.applyDayNightMode(view, dayMode);
    }

    public static void applyNightMode(View view, boolean nightMode) {
        ViewModeWorker.applyDayNightMode(view, !nightMode);
    }

    public static void applyTheme(View view, boolean nightMode) {
        applyNightMode(view, nightMode);
    }

    /** dayFlag 1 is day, 0 night. */
    public static void applyTheme(View view, int dayFlag) {
        ViewModeWorker.applyDayNightMode(view, dayFlag == 1);
    }

    public static void setViewDayMode(View view, int dayFlag) {
        applyTheme(view, dayFlag);
    }

    /** mode 0 is day, 1 night. */
    public static void applyNightMask(View view, int mode) {
        ViewModeWorker.applyModeRecursive(view, mode);
    }
}
