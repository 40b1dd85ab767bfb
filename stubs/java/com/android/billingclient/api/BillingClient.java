// Stand-in for Google Play Billing: the client of the store (PlayStoreStandIn answers for it). Results come on
// the main thread, as from the library; calls before the connection is set up answer SERVICE_DISCONNECTED.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private BillingResult connectionResult() {
        return ready ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        MAIN.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        return connectionResult();
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        BillingResult result = connectionResult();
        List<Purchase> owned = ready ? new ArrayList<>(PlayStoreStandIn.store.ownedPurchases(params.getProductType())) : new ArrayList<>();
        MAIN.post(() -> listener.onQueryPurchasesResponse(result, owned));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        BillingResult result = connectionResult();
        List<ProductDetails> details = ready ? new ArrayList<>(PlayStoreStandIn.store.productDetails(params.getProductList())) : new ArrayList<>();
        MAIN.post(() -> listener.onProductDetailsResponse(result, details));
    }

    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener listener) {
        BillingConfig config = ready ? PlayStoreStandIn.store.billingConfig() : null;
        BillingResult result = config != null ? result(BillingResponseCode.OK, "")
                : ready ? result(BillingResponseCode.BILLING_UNAVAILABLE, "no Play account") : connectionResult();
        MAIN.post(() -> listener.onBillingConfigResponse(result, config));
    }

    /** Opens the purchase flow; its outcome goes to the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return connectionResult();
        }
        List<Purchase> purchases = new ArrayList<>();
        BillingResult outcome = PlayStoreStandIn.store.launchBillingFlow(params, purchases);
        MAIN.post(() -> purchasesUpdatedListener.onPurchasesUpdated(outcome, purchases.isEmpty() ? null : purchases));
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        int code = ready ? PlayStoreStandIn.store.consume(params.getPurchaseToken()) : BillingResponseCode.SERVICE_DISCONNECTED;
        MAIN.post(() -> listener.onConsumeResponse(result(code, ""), params.getPurchaseToken()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int code = ready ? PlayStoreStandIn.store.acknowledge(params.getPurchaseToken()) : BillingResponseCode.SERVICE_DISCONNECTED;
        MAIN.post(() -> listener.onAcknowledgePurchaseResponse(result(code, "")));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private PendingPurchasesParams pendingPurchasesParams;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            this.pendingPurchasesParams = params;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (pendingPurchasesParams == null || !pendingPurchasesParams.isEnabledForOneTimeProducts()) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            return new BillingClient(listener);
        }
    }

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }
}
