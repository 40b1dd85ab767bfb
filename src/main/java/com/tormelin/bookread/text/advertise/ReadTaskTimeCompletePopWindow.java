package com.tormelin.bookread.text.advertise;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Tells the reader that a reading-time task is complete: its text is shown once per new task
 * text; the same text again shows nothing.
 */
public class ReadTaskTimeCompletePopWindow {

    private final Activity activity;
    private String shownTask;
    private Toast toast;

    public ReadTaskTimeCompletePopWindow(Activity activity) {
        this.activity = activity;
    }

    public void setReadTimeTask(String task) {
        if (TextUtils.isEmpty(task) || task.equals(shownTask) || activity.isFinishing()) {
            return;
        }
        shownTask = task;
        toast = Toast.makeText(activity, task, Toast.LENGTH_LONG);
        toast.show();
    }

    public void dismiss() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
