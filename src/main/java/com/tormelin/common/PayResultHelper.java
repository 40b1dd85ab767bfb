package com.tormelin.common;

/**
 * The result of the last payment made from a page: a pay-success is held until the page that
 * shows the result reads it; a new buy step resets it.
 */
public final class PayResultHelper {

    private static volatile boolean paySucceeded;

    private PayResultHelper() {
    }

    /** A new buy step starts: no result is pending. */
    public static void reset() {
        paySucceeded = false;
    }

    public static void onPaySuccess() {
        paySucceeded = true;
    }

    /** True once after a pay success: the caller shows the result. */
    public static boolean consumePaySuccess() {
        boolean was = paySucceeded;
        paySucceeded = false;
        return was;
    }
}
