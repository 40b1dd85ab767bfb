package com.tormelin.frame;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Runs tasks on the main thread: plainly, for an activity (dropped once it is destroyed) or for a
 * view (through the view's own queue, so removeCallbacks with the same view cancels them).
 */
public class UiThreadHelper {
    public static final boolean DEBUG = false;
    /** The application context, set at start. */
    public static Context appContext;
    public static final Handler handler = FrameConst.mainHandler;
    public static final Handler uiHandler = handler;

    public static void post(Runnable task) {
        handler.post(task);
    }

    public static void post(Activity activity, Runnable task) {
        FrameConst.postOnActivity(activity, task);
    }

    public static void post(View view, Runnable task) {
        view.post(task);
    }

    public static void postToActivity(Activity activity, Runnable task) {
        post(activity, task);
    }

    public static void postDelayed(Runnable task, long delay) {
        handler.postDelayed(task, delay);
    }

    public static void postDelayed(Activity activity, Runnable task, long delay) {
        FrameConst.postDelayedOnActivity(activity, task, delay);
    }

    public static void runDelayed(Activity activity, Runnable task, long delay) {
        postDelayed(activity, task, delay);
    }

    public static void postDelayed(View view, Runnable task, long delay) {
        view.postDelayed(task, delay);
    }

    public static void postDelayed(Handler target, Runnable task, long delay) {
        target.postDelayed(task, delay);
    }

    public static void removeCallbacks(Runnable task) {
        handler.removeCallbacks(task);
    }

    public static void cancel(Runnable task) {
        removeCallbacks(task);
    }

    public static void removeCallbacks(View view, Runnable task) {
        view.removeCallbacks(task);
    }

    public static void cancel(View view, Runnable task) {
        removeCallbacks(view, task);
    }

    /** Runs at once when on the main thread, else posts. */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    public static void runOnUiThread(Activity activity, Runnable task) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        activity.runOnUiThread(task);
    }

    public static void runOnUi(Runnable task) {
        runOnUiThread(task);
    }

    public static void runOnUi(Activity activity, Runnable task) {
        runOnUiThread(activity, task);
    }
}
