package com.tormelin.bookread.lib.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts the page bitmaps drawn since start.
 */
public final class BitmapOpCounter {
    private static final BitmapOpCounter INSTANCE = new BitmapOpCounter();
    private final AtomicLong count = new AtomicLong();

    public static BitmapOpCounter getInstance() {
        return INSTANCE;
    }

    public long increment() {
        return count.incrementAndGet();
    }

    public long get() {
        return count.get();
    }
}
