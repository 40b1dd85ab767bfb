// Stand-in for the ralmetix pay SDK (its pay server, paysdk.ashx, can't be had): its Alipay plugin. Alipay can't pay here: the payment ends at once, unpaid.
package com.ralmetix.plugin.alipay;

import android.app.Activity;

public class CDPayAlipayPayImpl {
    public void pay(String payData, Activity activity, boolean needQuit) {
        if (needQuit) {
            activity.finish();
        }
    }
}
