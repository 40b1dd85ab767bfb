package com.tormelin.frame.activity;

import android.app.Activity;
import android.view.View;

import com.tormelin.commonlib.common.ActivityChecker;

/**
 * The activity of a view or context and whether it is still alive.
 */
public class ActivityUtils extends com.tormelin.ActivityUtils {

    /** True when the view sits in an activity that is neither finishing nor destroyed. */
    public static boolean isValid(View view) {
        Activity activity = view == null ? null : getActivity(view);
        return activity != null && !ActivityChecker.isInvalid(activity);
    }
}
