package com.tormelin.frame.kotlin;

import com.tormelin.frame.UiThreadHelper;
import com.tormelin.net.utils.ExecutorUtil;

/**
 * Background and main-thread task helpers. Callers reach the one instance as INSTANCE or
 * Companion.
 */
public final class KotlinUtils {
    public static final KotlinUtils INSTANCE = new KotlinUtils();
    public static final KotlinUtils Companion = INSTANCE;

    private KotlinUtils() {
    }

    /** Runs the task on the shared worker pool. */
    public void runInBackground(Runnable task) {
        ExecutorUtil.getExecutor().execute(task);
    }

    public void runOnBackground(Runnable task) {
        runInBackground(task);
    }

    public void runAsync(Runnable task) {
        runInBackground(task);
    }

    public void execute(Runnable task) {
        runInBackground(task);
    }

    public void runOnIoThread(Runnable task) {
        runInBackground(task);
    }

    /** Runs the task on the main thread, at once when already there. */
    public void runOnUI(Runnable task) {
        UiThreadHelper.runOnUiThread(task);
    }

    public void post(Runnable task) {
        UiThreadHelper.post(task);
    }
}
