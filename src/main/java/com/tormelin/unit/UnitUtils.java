package com.tormelin.unit;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.tormelin.AndroidCompatUtils;

public class UnitUtils {

    private static final String TAG = "UnitUtils";


    /**
     * A context that is not an Activity, including null, is never reported as finished.
     */
    public static boolean isContextFinished(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        return isActivityFinished(((Activity) context));
    }

    /**
     * A null activity counts as finished.
     */
    public static boolean isActivityFinished(Activity mActivity) {
        return null == mActivity || mActivity.isFinishing() || mActivity.isDestroyed();
    }

    /**
     * A null view counts as not finished, but a view with no resolvable activity counts as
     * finished.
     */
    public static boolean isViewFinished(View mView) {
        if (null == mView) return false;
        Activity mActivity = AndroidCompatUtils.getActivity(mView);
        return null == mActivity || mActivity.isFinishing() || mActivity.isDestroyed();
    }

    /**
     * A null or detached fragment counts as finished, and so does a missing or finished host
     * activity.
     */
    public static boolean isFragmentFinished(Fragment fragment) {
        if (fragment == null) {
            return true;
        }

        if (!fragment.isAdded()) {
            return true;
        }

        Activity mActivity = fragment.getActivity();
        return UnitUtils.isActivityFinished(mActivity);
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
