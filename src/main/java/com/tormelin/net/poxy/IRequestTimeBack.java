/*
 * Callbacks marking a request's start and end by a long call id; the interface defaults and the
 * nested static helpers, which take the receiver explicitly, all do nothing.
 */
package com.tormelin.net.poxy;

import org.jetbrains.annotations.NotNull;

public interface IRequestTimeBack {

    default void onRequestStart(long callId) {
    }

    default void onRequestEnd(long callId) {
    }

    /**
     * Empty default implementations of the callbacks.
     */
    public final static class DefaultImpls {

        public static void onRequestStart(@NotNull IRequestTimeBack back, long callId) {
        }

        public static void onRequestEnd(@NotNull IRequestTimeBack back, long callId) {
        }
    }

}
