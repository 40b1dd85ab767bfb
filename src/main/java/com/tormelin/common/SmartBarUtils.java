/*
 * Gives callers in this package the smart bar size, position and visibility queries and the show,
 * hide, toggle, style and translucency actions of the bookread SmartBarUtils. Answers come back as
 * is, and this class keeps no state of its own.
 */
package com.tormelin.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

/**
 * Every method forwards to com.tormelin.bookread.common.SmartBarUtils with its arguments unchanged.
 */
public class SmartBarUtils
{
    public static int getSmartBarHeight(Context context)
    {
        return com.tormelin.bookread.common.SmartBarUtils.getSmartBarHeight(context);
    }

    public static int getSmartBarWidth(Context context)
    {
        return com.tormelin.bookread.common.SmartBarUtils.getSmartBarWidth(context);
    }

    public static int getSmartBarTop(Context context)
    {
        return com.tormelin.bookread.common.SmartBarUtils.getSmartBarTop(context);
    }

    public static int getSmartBarState()
    {
        return com.tormelin.bookread.common.SmartBarUtils.getSmartBarState();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static int getSmartBarHeightForActivity(Activity context)
    {
        return com.tormelin.bookread.common.SmartBarUtils.getSmartBarHeightForActivity(context);
    }

    public static boolean hasSmartBar()
    {
        return com.tormelin.bookread.common.SmartBarUtils.hasSmartBar();
    }

    public static void hideSmartBar(final Activity activity)
    {
        com.tormelin.bookread.common.SmartBarUtils.hideSmartBar(activity);
    }

    public static boolean isSmartBarVisible()
    {
        return com.tormelin.bookread.common.SmartBarUtils.isSmartBarVisible();
    }

    public static void showSmartBar(final Activity activity)
    {
        com.tormelin.bookread.common.SmartBarUtils.showSmartBar(activity);
    }

    public static void toggleSmartBar(final Activity activity)
    {
        com.tormelin.bookread.common.SmartBarUtils.toggleSmartBar(activity);
    }

    public static void applySmartBarStyle(final Activity activity)
    {
        // The one method that checks its argument: a null activity returns without calling
        // through.
        if (activity == null)
            return;
        com.tormelin.bookread.common.SmartBarUtils.applySmartBarStyle(activity);
    }

    /**
     * As above, the KITKAT annotation adds no run-time check.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setSmartBarTranslucent(Activity activity, boolean isTran)
    {
        com.tormelin.bookread.common.SmartBarUtils.setSmartBarTranslucent(activity, isTran);
    }
}
