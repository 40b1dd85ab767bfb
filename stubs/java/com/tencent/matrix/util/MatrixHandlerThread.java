// Stand-in for Tencent Matrix: its shared worker thread and named handler threads.
package com.tencent.matrix.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class MatrixHandlerThread {
    private static HandlerThread defaultThread;
    private static Handler defaultHandler;
    private static final Handler defaultMainHandler = new Handler(Looper.getMainLooper());
    private static final Map<String, HandlerThread> namedThreads = new HashMap<>();

    public static synchronized Handler getDefaultHandler() {
        if (defaultHandler == null) {
            defaultThread = new HandlerThread("default_matrix_thread");
            defaultThread.start();
            defaultHandler = new Handler(defaultThread.getLooper());
        }
        return defaultHandler;
    }

    public static Handler getDefaultMainHandler() {
        return defaultMainHandler;
    }

    /** One started thread per name, shared by every caller that asks for that name. */
    public static synchronized HandlerThread getHandlerThread(String name) {
        HandlerThread thread = namedThreads.get(name);
        if (thread == null || !thread.isAlive()) {
            thread = getNewHandlerThread(name, Thread.NORM_PRIORITY);
            namedThreads.put(name, thread);
        }
        return thread;
    }

    public static HandlerThread getNewHandlerThread(String name, int priority) {
        HandlerThread thread = new HandlerThread(name, priority);
        thread.start();
        return thread;
    }
}
