// Stand-in for the ralmetix pay SDK (its pay server, paysdk.ashx, can't be had): its Google Play payment, which goes through its pay server too: it answers NO_PAY_SERVER.
package com.ralmetix.app;

import android.app.Activity;

public class iCDPayGooglePlayPay {
    public static void pay(Activity activity, String itemId, String money, String shopItemId, Object extra, int requestCode) {
        ShopItemResolver.answerError();
    }

    public static void startPay(Activity activity, String itemIdName, String dynamicKey, String salePrice, String price) {
        ShopItemResolver.answerError();
    }
}
