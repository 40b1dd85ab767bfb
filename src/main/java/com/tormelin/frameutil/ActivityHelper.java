/*
 * Tells whether an activity, or the app as a whole, is in the foreground by asking the activity
 * service for the single most recent running task and comparing its top activity. getRunningTasks2
 * fetches the list, getTopTask takes its first entry, and isTopActivity and isAppOnTop compare
 * against that entry. Each step returns null or false when there is nothing to compare.
 */
package com.tormelin.frameutil;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ActivityHelper {
    public static List<ActivityManager.RunningTaskInfo> getRunningTasks2(Context context, int maxNum) {

        List<ActivityManager.RunningTaskInfo> runningTasks = null;
        // A non-positive maxNum skips the service call and returns null, so callers must handle
        // null as well as an empty list.
        if (maxNum > 0) {
            runningTasks = ((ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE))
                    .getRunningTasks(maxNum);
        }

        return runningTasks;

    }

    public static ActivityManager.RunningTaskInfo getTopTask(Context context) {
        ActivityManager.RunningTaskInfo result = null;

        // Only one task is requested, so index 0 below is the most recent task.
        List<ActivityManager.RunningTaskInfo> runningTasks = getRunningTasks2(context, 1);

        if (runningTasks != null && !runningTasks.isEmpty()) {
            ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
            result = runningTaskInfo;
        }
        return result;
    }

    /**
     * @param activity 当前activity
     * @return 当前activity是否顶层
     */
    public static boolean isTopActivity(Activity activity) {
        if (activity != null) {
            ActivityManager.RunningTaskInfo taskInfo = getTopTask(activity);

            if (taskInfo == null) {
                return false;
            } else if (activity.getParent() != null) {
                return activity.getParent().getComponentName().equals(taskInfo.topActivity);
            } else {
                return activity.getComponentName().equals(taskInfo.topActivity);
            }
        } else {
            return false;
        }
    }

    /**
     * 判断APP界面是否在最顶层
     */
    public static boolean isAppOnTop(Context context) {

        if (context == null) {
            return false;
        }

        boolean result = false;

        ActivityManager.RunningTaskInfo taskInfo = getTopTask(context);
        if (taskInfo != null && taskInfo.topActivity != null) {
            // Only the package name is compared, so any activity of this app at the top of the
            // task counts.
            result = context.getPackageName().equals(taskInfo.topActivity.getPackageName());
        }

        return result;
    }
}
