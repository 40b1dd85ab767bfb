package com.tormelin.frame;

import android.content.res.Resources;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.tormelin.commonlib.utils.ActionRepeatControllor;
import com.tormelin.unit.UnitUtils;

/**
 * dp to pixels and the screen size, plus the click and view checks the pay views use.
 */
public class DensityUtils extends com.tormelin.commonlib.utils.DensityUtils {

    /** [width, height] of the display in pixels. */
    public static int[] getScreenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** True when the click may run now (none with this id in the last intervalMs). */
    public static boolean canClick(int id, int intervalMs) {
        return ActionRepeatControllor.isActionAllowed(id, intervalMs);
    }

    public static boolean isClickAllowed(int id, int intervalMs) {
        return canClick(id, intervalMs);
    }

    /** Views are updated on the main thread only. */
    public static boolean canUpdateView() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** The view is gone or its activity is. */
    public static boolean isDestroyed(View view) {
        return view == null || UnitUtils.isViewFinished(view);
    }
}
