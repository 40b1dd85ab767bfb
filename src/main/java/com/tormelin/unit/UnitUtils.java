/*
 * Static checks for whether the Activity behind a context, view or fragment is gone, meaning null,
 * finishing or destroyed. The context and view checks return false when there is no activity or
 * view to test. The fragment checks treat a null or detached fragment as finished. The Destroyed
 * and Invalid methods only forward to the Finished ones.
 */
package com.tormelin.unit;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.tormelin.AndroidCompatUtils;

public class UnitUtils {

    private static final String TAG = "UnitUtils";


    public static boolean isContextFinished(Context context) {
        // Non-activity contexts, such as the application context, are never reported finished.
        if (!(context instanceof Activity)) {
            return false;
        }
        return isActivityFinished(((Activity) context));
    }

    public static boolean isActivityFinished(Activity activity) {
        return null == activity || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isViewFinished(View view) {
        // A null view counts as not finished, unlike a null activity or fragment.
        if (null == view) return false;
        // If no activity can be found for the view, the view counts as finished.
        Activity activity = AndroidCompatUtils.getActivity(view);
        return null == activity || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isFragmentFinished(Fragment fragment) {
        if (fragment == null) {
            return true;
        }

        // A fragment that is not attached counts as finished before its activity is looked at.
        if (!fragment.isAdded()) {
            return true;
        }

        Activity activity = fragment.getActivity();
        return UnitUtils.isActivityFinished(activity);
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return isActivityFinished(activity);
    }

    public static boolean isActivityInvalid(Activity activity) {
        return isActivityFinished(activity);
    }

    public static boolean isViewDestroyed(View view) {
        return isViewFinished(view);
    }

    public static boolean isFragmentDestroyed(Fragment fragment) {
        return isFragmentFinished(fragment);
    }

    public static void handleError(Throwable e) {
    }
}
