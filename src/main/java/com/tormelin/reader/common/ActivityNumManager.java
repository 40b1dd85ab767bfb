/*
 * Keeps the number of book detail pages and book list pages held by the app's activity stack in
 * check. Each schedule method registers a one-shot idle handler on the caller's looper. When that
 * looper goes idle, the handler finishes every matching activity beyond the first three found,
 * scanning from the highest index down. The two schedule-and-trim pairs share the same logic and
 * differ only in the activity class they match.
 */
package com.tormelin.reader.common;

import android.app.Activity;
import android.os.Looper;
import android.os.MessageQueue;

import com.tormelin.common.ActivityManager;
import com.tormelin.reader.activity.BookDetail2Activity;
import com.tormelin.reader.activity.BookListActivity;

public class ActivityNumManager {

    public static void scheduleBookDetailTrim() {
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                finishExtraBookDetails(3);
                // Returning false removes the handler after a single run.
                return false;
            }
        });
    }

    private static void finishExtraBookDetails(int maxVisibleCount) {
        int size = ActivityManager.getInstance().getActivityCount();
        int count = 0;

        // 从栈顶向栈底遍历（倒序）
        for (int i = size - 1; i > 0; i--) {
            Activity activity = ActivityManager.getInstance().getActivity(i);
            if (activity instanceof BookDetail2Activity) {
                count++;
                if (count > maxVisibleCount) {
                    activity.finish();
                }
            }
        }
    }


    public static void scheduleBookListTrim() {
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                finishExtraBookLists(3);
                return false;
            }
        });
    }

    /**
     * Same scan as finishExtraBookDetails, including skipping index 0, applied to
     * BookListActivity.
     */
    private static void finishExtraBookLists(int maxVisibleCount) {
        int size = ActivityManager.getInstance().getActivityCount();
        int count = 0;
        for (int i = size - 1; i > 0; i--) {
            Activity activity = ActivityManager.getInstance().getActivity(i);
            if (activity instanceof BookListActivity) {
                count++;
                if (count > maxVisibleCount) {
                    activity.finish();
                }
            }
        }
    }
}
