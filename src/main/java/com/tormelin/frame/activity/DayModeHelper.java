/*
 * Treats an activity, or the activity found from a view, as in day mode unless it implements
 * DarkModeAvailable and reports dark mode; a null activity fails the instanceof test and so also
 * counts as day mode.
 */
package com.tormelin.frame.activity;

import android.app.Activity;
import android.view.View;

import com.tormelin.AndroidCompatUtils;

public class DayModeHelper {
    public static boolean isDayMode(Activity activity) {
        if (activity instanceof DarkModeAvailable) {
            return !((DarkModeAvailable) activity).isDarkMode();
        }
        return true;
    }

    public static boolean isDayMode(View view) {
        return isDayMode(AndroidCompatUtils.findActivity(view));
    }
}
