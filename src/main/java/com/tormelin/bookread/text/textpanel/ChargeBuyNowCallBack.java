package com.tormelin.bookread.text.textpanel;

import com.fenberen.pay.base.GoogleRechargeObservable;

/**
 * Told how a "buy now" recharge started from the reading page ended.
 */
public interface ChargeBuyNowCallBack {
    void onRechargeResult(GoogleRechargeObservable.GoogleResult result);

    void onCancel();
}
