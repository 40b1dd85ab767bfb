package com.tormelin.advertise.app;

import android.os.SystemClock;

/**
 * When a rewarded ad was last watched, on the elapsed-realtime clock (so wall-clock changes don't
 * move it), and how many were watched since the reading screen opened. The unlock panels read the
 * times to keep their cool-down between two ads.
 */
public final class AdRequestTimes {
    /**
     * Elapsed realtime of the last rewarded ad; before the first one, long past (elapsed realtime
     * starts at boot, so 0 would count as a watch made at boot and hold a cool-down after it).
     */
    public static volatile long lastRequestTime = Long.MIN_VALUE / 2;
    /** Same moment, read by the watch-task panel for its freeze. */
    public static volatile long lastWatchElapsedTime = Long.MIN_VALUE / 2;
    /** Rewarded ads watched since {@link #init()}. */
    public static volatile int count;

    private AdRequestTimes() {
    }

    /** The reading screen opened: the count starts again; the last times stay (the cool-down goes on). */
    public static void init() {
        count = 0;
    }

    /** A rewarded ad was watched now. */
    public static void increment() {
        long now = SystemClock.elapsedRealtime();
        lastRequestTime = now;
        lastWatchElapsedTime = now;
        count++;
    }
}
