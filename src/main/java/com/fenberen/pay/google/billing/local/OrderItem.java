package com.fenberen.pay.google.billing.local;

/**
 * One Play order kept on the device until the buy server has it. state: 1 bought, 3 consuming,
 * 4 acknowledging, 2 done with the store, 5 committed to the buy server.
 */
public class OrderItem {
    public String purchaseToken;
    public String purchaseInfo;
    public String signature;
    public String itemType;
    public int state;
    public String cdOrderId;
    public String jumpUrl;
    public String couponId;
    public String configId;
}
