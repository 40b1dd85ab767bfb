package com.tormelin.commonlib.utils;

import android.os.Looper;
import android.view.View;

import com.tormelin.frame.FrameConst;

import java.io.File;
import java.util.TimeZone;

/**
 * Click and action debouncing (true: the action may run now), main-thread posting and small checks.
 */
public class FrameUtils {

    public static boolean isActionAllowed(int actionId, int intervalMs) {
        return ActionRepeatControllor.isActionAllowed(actionId, intervalMs);
    }

    public static boolean isActionAllowed(String key, int intervalMs) {
        return ActionRepeatControllor.isActionAllowed(key == null ? 0 : key.hashCode(), intervalMs);
    }

    public static boolean allowClick(int viewId, int intervalMs) {
        return ActionRepeatControllor.isActionAllowed(viewId, intervalMs);
    }

    public static boolean isClickAllowed(int viewId, int intervalMs) {
        return ActionRepeatControllor.isActionAllowed(viewId, intervalMs);
    }

    /** Offset of the default time zone from UTC now, in seconds. */
    public static int getTimeZoneOffsetSeconds() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    /** A cached file that is missing or empty is of no use. */
    public static boolean isInvalidFile(File file) {
        return file == null || !file.isFile() || file.length() == 0;
    }

    public static void postToIdle(Runnable task) {
        FrameConst.postIdle(task);
    }

    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            FrameConst.mainHandler.post(task);
        }
    }

    public static void runOnViewIdle(View view, Runnable task) {
        FrameConst.postIdleOnView(view, task);
    }
}
