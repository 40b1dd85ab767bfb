// Stand-in for the ralmetix pay SDK (its pay server, paysdk.ashx, can't be had): asks its pay server to start a payment. There is no pay server, so every request answers the
// error code NO_PAY_SERVER to the screen's pay callbacks, on the main thread, and nothing is bought.
package com.ralmetix.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ralmetix.protocol.ProtocolCenter;

public class ShopItemResolver {
    public static final int NO_PAY_SERVER = -1;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    static PurchaseListener purchaseListener;

    public interface PurchaseListener {
        void onPurchased();
    }

    public static void setPurchaseListener(PurchaseListener listener) {
        purchaseListener = listener;
    }

    /** The shop item that sells an amount: none is configured without a pay server. */
    public static String resolve(Object items, String amount) {
        return "";
    }

    public static void requestPay(Activity activity, int payCode, int payType, int itemId, String addUpTime, String money,
                                  String extraInfo, Object extra, String shopItemId) {
        answerError();
    }

    static void answerError() {
        ProtocolCenter.Dispatcher dispatcher = ProtocolCenter.getInstance().getDispatcher();
        MAIN.post(() -> {
            if (dispatcher.getPayCallback() != null) {
                dispatcher.getPayCallback().onResult(NO_PAY_SERVER);
            } else if (dispatcher.getResultCallback() != null) {
                dispatcher.getResultCallback().onResult(NO_PAY_SERVER);
            }
        });
    }

    public static void applyTestMode() {
    }
}
