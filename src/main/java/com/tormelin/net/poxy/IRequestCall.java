package com.tormelin.net.poxy;

/**
 * A request in flight that can be cancelled.
 */
public interface IRequestCall {
    void cancel();

    boolean isCanceled();

    boolean isExecuted();
}
