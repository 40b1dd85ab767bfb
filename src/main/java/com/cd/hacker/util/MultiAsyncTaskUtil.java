package com.cd.hacker.util;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs start-up work off the main thread and reports what failed in it.
 */
public class MultiAsyncTaskUtil {

    private static final String TAG = "MultiAsyncTaskUtil";

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        executor.execute(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                reportException(t);
            }
        });
    }

    public static void reportException(Throwable throwable) {
        Log.e(TAG, "start-up task failed", throwable);
    }
}
