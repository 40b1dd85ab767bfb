package com.fenberen.pay.base;

/**
 * Outcome of one pay-channel call: success, a failure with its code and message, or a cancel.
 */
public interface IPayCallback {
    void success();

    void failed(int errorCode, String errorMsg);

    void cancel();
}
