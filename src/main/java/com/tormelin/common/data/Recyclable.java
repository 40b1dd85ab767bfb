package com.tormelin.common.data;

/**
 * A pooled object; onRelease clears it when it goes back to its pool.
 */
public interface Recyclable {
    void onRelease();
}
