// Stand-in for the ralmetix pay SDK (its pay server, paysdk.ashx, can't be had): the listeners of its pay replies (BuyCoinsData, PurchaseStateData or an Integer error code).
package com.ralmetix.protocol.base;

public class ProtocolCallbacks {
    public interface Callback {
        void onResult(Object result);
    }

    public interface ResultCallback {
        void onResult(Object result);
    }
}
