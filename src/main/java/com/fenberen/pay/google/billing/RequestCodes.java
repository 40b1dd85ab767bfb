package com.fenberen.pay.google.billing;

/**
 * Result codes the purchase screen hands back to the screen that opened it.
 */
public class RequestCodes {
    public static class ReaderRequestCodes {
        /**
         * The store refused the purchase as set up (its developer error).
         */
        public static final int PAY_FAIL_RESULT = 1201;
    }
}
