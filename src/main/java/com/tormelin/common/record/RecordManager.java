package com.tormelin.common.record;

import android.app.Activity;

import com.tormelin.common.ActivityManager;

/**
 * Where the user is in the app, for error reports: the open screens, oldest first.
 */
public class RecordManager {
    private static final RecordManager INSTANCE = new RecordManager();

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public String getCurrentRecord() {
        StringBuilder record = new StringBuilder();
        ActivityManager manager = ActivityManager.getInstance();
        for (int i = 0; i < manager.getActivityCount(); i++) {
            Activity activity = manager.getActivity(i);
            if (activity != null) {
                record.append(record.length() > 0 ? ">" : "").append(activity.getClass().getSimpleName());
            }
        }
        return record.toString();
    }
}
