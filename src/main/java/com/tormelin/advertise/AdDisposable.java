package com.tormelin.advertise;

/**
 * An ad view that frees what it holds when its ad is released.
 */
public interface AdDisposable {
    void dispose();
}
