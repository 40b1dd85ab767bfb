package com.tormelin.bookread.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The smart bar: the bottom action bar some vendors' devices (Meizu) show instead of navigation
 * keys. A device has one when its Build answers hasSmartBar(); everywhere else there is none, it
 * takes no room and the calls that show, hide or style it do nothing.
 */
public class SmartBarUtils {

    /** Whether this app asked the bar to show (it shows by default). */
    private static boolean visible = true;

    private static Boolean hasSmartBar;

    public static boolean hasSmartBar() {
        if (hasSmartBar == null) {
            boolean has = false;
            try {
                Object answer = Build.class.getMethod("hasSmartBar").invoke(null);
                has = answer instanceof Boolean && (Boolean) answer;
            } catch (Exception e) {
                // Not a smart-bar device.
            }
            hasSmartBar = has;
        }
        return hasSmartBar;
    }

    /** The bar's height in pixels (the vendor's action bar height), 0 without a bar. */
    public static int getSmartBarHeight(Context context) {
        if (!hasSmartBar() || context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        int id = resources.getIdentifier("mz_action_button_min_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getSmartBarWidth(Context context) {
        if (!hasSmartBar() || context == null) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The y where the bar starts: the screen's bottom less the bar. */
    public static int getSmartBarTop(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels - getSmartBarHeight(context);
    }

    /** 1 while a bar is there and shown, 0 otherwise. */
    public static int getSmartBarState() {
        return isSmartBarVisible() ? 1 : 0;
    }

    /** The room the bar takes below this activity: its height while it shows, else 0. */
    public static int getSmartBarHeightForActivity(Activity activity) {
        return isSmartBarVisible() ? getSmartBarHeight(activity) : 0;
    }

    public static boolean isSmartBarVisible() {
        return hasSmartBar() && visible;
    }

    public static void hideSmartBar(final Activity activity) {
        setVisible(activity, false);
    }

    public static void showSmartBar(final Activity activity) {
        setVisible(activity, true);
    }

    public static void toggleSmartBar(final Activity activity) {
        setVisible(activity, !visible);
    }

    /** Puts the activity's window in the state the app asked for the bar. */
    public static void applySmartBarStyle(final Activity activity) {
        setVisible(activity, visible);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setSmartBarTranslucent(Activity activity, boolean isTran) {
        if (!hasSmartBar() || activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (isTran) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    private static void setVisible(Activity activity, boolean show) {
        visible = show;
        if (!hasSmartBar() || activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (show) {
            flags &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        decor.setSystemUiVisibility(flags);
    }
}
