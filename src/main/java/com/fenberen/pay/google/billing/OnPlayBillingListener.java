package com.fenberen.pay.google.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;
import java.util.Map;

/**
 * What PlayBillingManager tells its screen, on the main thread.
 */
public interface OnPlayBillingListener {
    void onBillingSetupSuccess();

    void onBillingServiceDisconnected();

    /** The purchase flow is on screen. */
    void onPayStart();

    /** The purchase flow ended, whatever its outcome. */
    void onPurchasesUpdated();

    /** Purchases the flow made, each with a valid signature. */
    void onPurchaseSuccess(List<Purchase> purchases);

    /** The item was owned already: the owned purchases of its type, each with a valid signature. */
    void onPurchaseItemOwned(List<Purchase> purchases);

    void onConsumeOrAcknowledgeSuccess(Purchase purchase);

    /**
     * errorCode and errorCodeInGp are the store's response code (ERROR for a failure of this
     * side); errorMsg its debug message.
     */
    void onError(int errorCode, int errorCodeInGp, String errorMsg, Throwable throwable);

    void onReport(long position, Map<String, Object> extendData);
}
