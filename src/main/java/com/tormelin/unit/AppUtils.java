package com.tormelin.unit;

import android.app.Activity;

import com.tormelin.commonlib.utils.Log;

/**
 * Small checks and error logging of the unit views.
 */
public class AppUtils {

    public static boolean isActivityInvalid(Activity activity) {
        return UnitUtils.isActivityFinished(activity);
    }

    public static void printException(Throwable throwable) {
        Log.printException(throwable);
    }
}
