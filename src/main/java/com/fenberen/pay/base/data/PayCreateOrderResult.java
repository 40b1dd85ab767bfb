package com.fenberen.pay.base.data;

/**
 * The pay API's create-order reply (its Data object), or the error that stood in for it.
 * callerHashCode tags the screen that asked.
 */
public class PayCreateOrderResult {
    public int callerHashCode;
    public boolean clientResult;
    public String OrderId = "";
    public int ExecType;
    public String Parameter = "";
    public String JumpUrl = "";
    public Error errorData;

    public PayCreateOrderResult() {
    }

    public PayCreateOrderResult(Error errorData) {
        this.errorData = errorData;
    }

    public static class Error {
        public int errorCode;
        public String message;

        public Error(int errorCode, String message) {
            this.errorCode = errorCode;
            this.message = message;
        }
    }
}
