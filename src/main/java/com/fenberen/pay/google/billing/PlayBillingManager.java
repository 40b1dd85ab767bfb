package com.fenberen.pay.google.billing;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.fenberen.pay.google.billing.local.OrderDBExecutor;
import com.fenberen.pay.google.billing.local.OrderFixer;
import com.tormelin.commonlib.CommonConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchase screen's link to the store: connects, runs the purchase flow of one in-app product
 * or subscription (the server order id as the obfuscated account id), keeps only purchases whose
 * signature verifies, and consumes or acknowledges them.
 */
public class PlayBillingManager implements PurchasesUpdatedListener {
    private static final int MAX_RETRY = 3;

    private final BillingClient billingClient;
    private OnPlayBillingListener listener;
    private String productType = BillingClient.ProductType.INAPP;

    private PlayBillingManager(Activity activity) {
        billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .setListener(this)
                .build();
    }

    public static PlayBillingManager create(Activity activity) {
        return new PlayBillingManager(activity);
    }

    public void registerOnPlayBillingListener(OnPlayBillingListener listener) {
        this.listener = listener;
    }

    public void unregisterOnPlayBillingListener() {
        this.listener = null;
    }

    public void startDataSourceConnections() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                report(99990020L, billingResult);
                if (listener == null) {
                    return;
                }
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    listener.onBillingSetupSuccess();
                } else {
                    error(billingResult, null);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                if (listener != null) {
                    listener.onBillingServiceDisconnected();
                }
            }
        });
    }

    public void endDataSourceConnections() {
        billingClient.endConnection();
    }

    public void purchaseInApp(Activity activity, String itemId, String orderId) {
        purchase(activity, BillingClient.ProductType.INAPP, itemId, orderId, null);
    }

    /**
     * lastToken, when set, is the subscription the new one replaces.
     */
    public void purchaseSubs(Activity activity, String itemId, String orderId, String lastItemId, String lastToken) {
        purchase(activity, BillingClient.ProductType.SUBS, itemId, orderId, lastToken);
    }

    /**
     * itemId is a product id, or "productId:basePlanId" for a subscription's plan.
     */
    private void purchase(Activity activity, String type, String itemId, String orderId, String lastToken) {
        productType = type;
        int colon = itemId.indexOf(':');
        String productId = colon > 0 ? itemId.substring(0, colon) : itemId;
        String basePlanId = colon > 0 ? itemId.substring(colon + 1) : "";
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId).setProductType(type).build();
        billingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(product)).build(),
                (billingResult, detailsList) -> {
                    if (listener == null) {
                        return;
                    }
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || detailsList == null || detailsList.isEmpty()) {
                        error(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                ? BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
                                .setDebugMessage("no product " + itemId).build() : billingResult, null);
                        return;
                    }
                    launch(activity, detailsList.get(0), basePlanId, orderId, lastToken);
                });
    }

    private void launch(Activity activity, ProductDetails details, String basePlanId, String orderId, String lastToken) {
        BillingFlowParams.ProductDetailsParams.Builder product = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(details);
        List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
        if (offers != null && !offers.isEmpty()) {
            ProductDetails.SubscriptionOfferDetails offer = offers.get(0);
            for (ProductDetails.SubscriptionOfferDetails candidate : offers) {
                if (candidate.getBasePlanId().equals(basePlanId)) {
                    offer = candidate;
                    break;
                }
            }
            product.setOfferToken(offer.getOfferToken());
        }
        BillingFlowParams.Builder params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(product.build()))
                .setObfuscatedAccountId(orderId);
        if (!TextUtils.isEmpty(lastToken)) {
            params.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(lastToken).build());
        }
        BillingResult result = billingClient.launchBillingFlow(activity, params.build());
        report(99990030L, result);
        if (listener == null) {
            return;
        }
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            listener.onPayStart();
        } else {
            error(result, null);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        report(99990040L, billingResult);
        if (listener == null) {
            return;
        }
        listener.onPurchasesUpdated();
        int code = billingResult.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            List<Purchase> valid = verified(purchases);
            if (valid.isEmpty()) {
                error(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ERROR)
                        .setDebugMessage("purchase signature invalid").build(), null);
            } else {
                listener.onPurchaseSuccess(valid);
            }
        } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(),
                    (result, owned) -> {
                        if (listener != null) {
                            listener.onPurchaseItemOwned(verified(owned));
                        }
                    });
        } else {
            error(billingResult, null);
        }
    }

    private static List<Purchase> verified(List<Purchase> purchases) {
        List<Purchase> valid = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (Security.verifyPurchase(Security.BASE_64_ENCODED_PUBLIC_KEY, purchase.getOriginalJson(), purchase.getSignature())) {
                valid.add(purchase);
            }
        }
        return valid;
    }

    /**
     * Consumes a bought in-app product (state 2 on success), trying again up to three times.
     */
    public void consume(Purchase purchase, int attempt) {
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                (billingResult, token) -> {
                    report(99990061L, billingResult);
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        OrderDBExecutor.getInstance().markOrderCompleteByOrderToken(purchase.getPurchaseToken());
                        if (listener != null) {
                            listener.onConsumeOrAcknowledgeSuccess(purchase);
                        }
                    } else if (attempt < MAX_RETRY) {
                        consume(purchase, attempt + 1);
                    } else {
                        error(billingResult, null);
                    }
                });
    }

    /**
     * Acknowledges a bought subscription (state 2 on success), trying again up to three times.
     */
    public void acknowledge(Purchase purchase, int attempt) {
        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                billingResult -> {
                    report(99990062L, billingResult);
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        OrderDBExecutor.getInstance().markSubscriptionGoogleCompletedByOrderToken(purchase.getPurchaseToken());
                        if (listener != null) {
                            listener.onConsumeOrAcknowledgeSuccess(purchase);
                        }
                    } else if (attempt < MAX_RETRY) {
                        acknowledge(purchase, attempt + 1);
                    } else {
                        error(billingResult, null);
                    }
                });
    }

    private void error(BillingResult result, Throwable throwable) {
        if (listener != null) {
            listener.onError(result.getResponseCode(), result.getResponseCode(), result.getDebugMessage(), throwable);
        }
    }

    private void report(long position, BillingResult result) {
        if (listener != null) {
            listener.onReport(position, wrapBillResult(result));
        }
    }

    /**
     * The store's response code and message, for the pay-path reports.
     */
    public static Map<String, Object> wrapBillResult(BillingResult billingResult) {
        Map<String, Object> map = new HashMap<>();
        map.put("responseCode", billingResult.getResponseCode());
        map.put("debugMessage", billingResult.getDebugMessage());
        return map;
    }

    /**
     * Keeps a purchase found in the store that the device has no order for, with its server order
     * (the purchase's obfuscated account id) and the last buy-server URL, so it can be committed.
     */
    public static void backUpPurchaseDataToDb(Purchase purchase, String itemType) {
        if (OrderDBExecutor.getInstance().getOrderByPurchase(purchase) != null) {
            return;
        }
        AccountIdentifiers accountId = purchase.getAccountIdentifiers();
        String cdOrderId = accountId != null ? accountId.getObfuscatedAccountId() : "";
        OrderFixer.saveOrderInfo(purchase, "", "", cdOrderId,
                CommonConfig.getInstance().getString("FIELD_JUMP_URL_GOOGLE", ""), itemType);
    }
}
