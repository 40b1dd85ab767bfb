// Stand-in for the ralmetix pay SDK (its pay server, paysdk.ashx, can't be had): the state of the current payment (-1 ended; 0 none here).
package com.ralmetix.status;

public class PayStatus {
    static int currentStatus;

    public static int getCurrentStatus() {
        return currentStatus;
    }
}
