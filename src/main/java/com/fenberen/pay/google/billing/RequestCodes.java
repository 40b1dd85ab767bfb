package com.fenberen.pay.google.billing;

import com.fenberen.service.provider.RouterConstants;

/**
 * Result codes the purchase screen hands back to the screen that opened it.
 */
public class RequestCodes {
    public static class ReaderRequestCodes {
        /**
         * The store refused the purchase as set up (its developer error); the screen that opened
         * the purchase (RechargeRemainHelper) offers its retention prompt on this result.
         */
        public static final int PAY_FAIL_RESULT = RouterConstants.PUSH_REQUEST_CODE;
    }
}
