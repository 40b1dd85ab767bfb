package com.tormelin.common;

import android.os.SystemClock;

/**
 * Remembers when a tracked page (a main tab such as the welfare centre) was last created, so
 * time-on-page logic can tell how long ago the user arrived. Times are elapsedRealtime ms.
 */
public final class ReadingPageViewLogicTracker {
    private static volatile long lastPageCreateTime;

    private ReadingPageViewLogicTracker() {
    }

    public static void onPageCreate() {
        lastPageCreateTime = SystemClock.elapsedRealtime();
    }

    /** 0 until a page was created. */
    public static long getLastPageCreateTime() {
        return lastPageCreateTime;
    }
}
