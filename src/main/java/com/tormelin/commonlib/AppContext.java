package com.tormelin.commonlib;

import android.app.Application;
import android.content.Context;

/**
 * The application and its context for code that has none at hand; set when FrameLibConst gets
 * the context at start.
 */
public class AppContext {
    public static final boolean DEBUG = BuildConfig.DEBUG;
    public static boolean isDebug = DEBUG;
    /** Requests skip the disk cache when set (debug). */
    public static boolean disableCache = false;
    public static Application application;
    public static Context context;

    public static Context getContext() {
        return context;
    }
}
