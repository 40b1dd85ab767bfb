package com.fenberen.pay.google.billing.local;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.fenberen.pay.base.data.LocalPriceHelper;
import com.tormelin.localprice.data.GoogleItemData;
import com.tormelin.pay.PayItemNames;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import region.CountryCodeStore;

/**
 * Looks up the store's own prices of the shop's items (APP_ITEM_ID in-app products, SUB_ITEM_ID
 * subscriptions) and hands them to the LocalPriceHelpers, which show them in place of the server's,
 * and their names to PayItemNames.
 */
public class GoodsInfoService extends Service {
    private static final ArrayList<String> appItemIds = new ArrayList<>();
    private static final ArrayList<String> subItemIds = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            setItemIds(intent.getStringArrayListExtra("APP_ITEM_ID"), intent.getStringArrayListExtra("SUB_ITEM_ID"));
        }
        BillingClient client = BillingClient.newBuilder(getApplicationContext())
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .setListener((billingResult, purchases) -> {
                })
                .build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    finish(client, startId);
                    return;
                }
                searchProductAndUpdateLocal(client, () -> finish(client, startId));
            }

            @Override
            public void onBillingServiceDisconnected() {
                finish(client, startId);
            }
        });
        return START_NOT_STICKY;
    }

    private void finish(BillingClient client, int startId) {
        client.endConnection();
        stopSelf(startId);
    }

    private static synchronized void setItemIds(List<String> apps, List<String> subs) {
        appItemIds.clear();
        subItemIds.clear();
        if (apps != null) {
            appItemIds.addAll(apps);
        }
        if (subs != null) {
            subItemIds.addAll(subs);
        }
    }

    /**
     * Asks the store for the in-app products, then the subscriptions, passes the prices found to
     * LocalPriceHelper and then tells the listener (also when nothing was asked or found).
     */
    public static void searchProductAndUpdateLocal(BillingClient client, FixOrderService.StepCompleteListener listener) {
        Map<String, String> prices = new HashMap<>();
        Map<String, GoogleItemData> items = new HashMap<>();
        query(client, BillingClient.ProductType.INAPP, copy(appItemIds), prices, items,
                () -> query(client, BillingClient.ProductType.SUBS, copy(subItemIds), prices, items, () -> {
                    if (!prices.isEmpty()) {
                        LocalPriceHelper.INSTANCE.updateLocalPrice(prices);
                        com.tormelin.localprice.LocalPriceHelper.INSTANCE.putPrices(items);
                    }
                    listener.onComplete();
                }));
    }

    private static synchronized List<String> copy(List<String> ids) {
        return new ArrayList<>(ids);
    }

    private static void query(BillingClient client, String type, List<String> ids, Map<String, String> prices,
                              Map<String, GoogleItemData> items, Runnable next) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : ids) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(type).build());
        }
        if (products.isEmpty()) {
            next.run();
            return;
        }
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                (billingResult, detailsList) -> {
                    if (detailsList != null) {
                        for (ProductDetails details : detailsList) {
                            PayItemNames.putItemName(details.getProductId(), details.getTitle());
                            String price = priceOf(details);
                            if (price != null) {
                                prices.put(details.getProductId(), price);
                                items.put(details.getProductId(), itemOf(details, price));
                            }
                        }
                    }
                    next.run();
                });
    }

    private static String priceOf(ProductDetails details) {
        if (details.getOneTimePurchaseOfferDetails() != null) {
            return details.getOneTimePurchaseOfferDetails().getFormattedPrice();
        }
        List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
        if (offers == null || offers.isEmpty() || offers.get(0).getPricingPhases().getPricingPhaseList().isEmpty()) {
            return null;
        }
        return offers.get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
    }

    private static GoogleItemData itemOf(ProductDetails details, String formattedPrice) {
        if (details.getOneTimePurchaseOfferDetails() != null) {
            ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
            return new GoogleItemData(offer.getPriceAmountMicros(), offer.getPriceCurrencyCode(), formattedPrice, null);
        }
        ProductDetails.PricingPhase phase = details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0);
        return new GoogleItemData(phase.getPriceAmountMicros(), phase.getPriceCurrencyCode(), formattedPrice, null);
    }

    /**
     * Keeps the country of the store account, when the store tells it.
     */
    public static void searchCountryCode(BillingClient client) {
        client.getBillingConfigAsync(GetBillingConfigParams.newBuilder().build(), (billingResult, config) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && config != null) {
                CountryCodeStore.setCountryCode(config.getCountryCode());
            }
        });
    }
}
