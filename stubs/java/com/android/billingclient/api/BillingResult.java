// Stand-in for Google Play Billing: the result of a billing call (a response code and a message).
package com.android.billingclient.api;

public final class BillingResult {
    private int responseCode;
    private String debugMessage = "";

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "Response Code: " + responseCode + ", Debug Message: " + debugMessage;
    }

    public static final class Builder {
        private final BillingResult result = new BillingResult();

        public Builder setResponseCode(int responseCode) {
            result.responseCode = responseCode;
            return this;
        }

        public Builder setDebugMessage(String debugMessage) {
            result.debugMessage = debugMessage == null ? "" : debugMessage;
            return this;
        }

        public BillingResult build() {
            return result;
        }
    }
}
