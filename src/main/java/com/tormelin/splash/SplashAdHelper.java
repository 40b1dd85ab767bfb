package com.tormelin.splash;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The screen a splash ad shows over when the app comes back from the background: the reading
 * screen attaches itself when it opens (held weakly, so a closed screen is never kept).
 */
public final class SplashAdHelper {

    private static volatile WeakReference<? extends Activity> attached;

    private SplashAdHelper() {
    }

    public static void attach(WeakReference<? extends Activity> activityRef) {
        attached = activityRef;
    }

    /** The attached screen while it is alive, or null. */
    public static Activity getAttached() {
        WeakReference<? extends Activity> ref = attached;
        Activity activity = ref == null ? null : ref.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }
}
