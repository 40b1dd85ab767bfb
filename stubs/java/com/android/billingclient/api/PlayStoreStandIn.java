// Stand-in for Google Play Billing: the store behind every BillingClient of the process. This machine has no Play
// account that can pay, so the store offers no products, owns no purchases, refuses every purchase flow and
// knows no token to consume or acknowledge. Only a test may put a store that sells in its place.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class PlayStoreStandIn {
    public static volatile PlayStoreStandIn store = new PlayStoreStandIn();

    /** The details of the asked products that the store offers. */
    public List<ProductDetails> productDetails(List<QueryProductDetailsParams.Product> products) {
        return Collections.emptyList();
    }

    /** The billing configuration of the account (none: no account). */
    public BillingConfig billingConfig() {
        return null;
    }

    /** Runs a purchase flow: the result, with the purchases it made added to {@code purchases}. */
    public BillingResult launchBillingFlow(BillingFlowParams params, List<Purchase> purchases) {
        return BillingClient.result(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, "no Play account can pay here");
    }

    /** The purchases of a product type the account owns. */
    public List<Purchase> ownedPurchases(String productType) {
        return Collections.emptyList();
    }

    /** Consumes an owned purchase: a response code. */
    public int consume(String purchaseToken) {
        return BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
    }

    /** Acknowledges an owned purchase: a response code. */
    public int acknowledge(String purchaseToken) {
        return BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
    }
}
