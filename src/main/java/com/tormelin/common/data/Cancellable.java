package com.tormelin.common.data;

/**
 * Work that can be called off while it runs.
 */
public interface Cancellable {
    boolean isCancelled();
}
