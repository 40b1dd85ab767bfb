// Stand-in for the shennong monitoring SDK, see SnCommonConfig.
package com.tormelin.shennong.bean;

public class ResponseData {
    private final int code;
    private final String result;
    private final String errorMsg;
    private final boolean retry;

    public ResponseData(int code, String result, String errorMsg, boolean retry) {
        this.code = code;
        this.result = result;
        this.errorMsg = errorMsg;
        this.retry = retry;
    }

    /** The server answered 200 with a body. */
    public boolean isOk() {
        return code == 200 && result != null && !result.isEmpty();
    }

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isRetry() {
        return retry;
    }
}
