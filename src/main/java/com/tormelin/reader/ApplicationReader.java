package com.tormelin.reader;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The app's Application: keeps the process-wide context and main-thread handler and runs the
 * start-up initializers.
 */
public class ApplicationReader extends Application {

    public static ApplicationReader instance;
    public static Context context;
    public static Context appContext;
    /** Both post to the main thread. */
    public static Handler handler;
    public static Handler mainHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        appContext = getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        handler = mainHandler;
    }
}
