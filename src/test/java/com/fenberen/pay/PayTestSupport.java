package com.fenberen.pay;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PlayStoreStandIn;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.fenberen.pay.base.OrderObservable;
import com.fenberen.pay.base.PayManager;
import com.fenberen.pay.base.data.PayCreateOrderResult;
import com.fenberen.pay.base.data.PayParameterData;
import com.fenberen.pay.google.billing.Security;

import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** What the pay tests share: waiting for the app's background work, and a store that sells. */
public final class PayTestSupport {
    private PayTestSupport() {
    }

    /** Runs the main thread until the condition holds (5 s at most). */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Creates a pay order through PayManager (as its callers do) and returns the order its observers get. */
    public static PayCreateOrderResult createOrder(int payCode, String shopItem, PayParameterData data, int source) {
        List<PayCreateOrderResult> orders = new ArrayList<>();
        Observer observer = (o, arg) -> orders.add(((OrderObservable) o).getOrderData());
        OrderObservable.getInstance().addObserver(observer);
        PayManager.getInstance().createOrder(payCode, 0, shopItem, data, source);
        await(() -> !orders.isEmpty());
        OrderObservable.getInstance().deleteObserver(observer);
        return orders.get(0);
    }

    /** Fetches a page of the stand-in server (as a browser would), e.g. the web pay page. */
    public static String fetch(String url) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        try (java.io.InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /**
     * A Play store that sells every product asked for at US$4.99, signs its purchases with its own
     * key (the test tells the app to trust it, at the latest when a purchase flow opens, after the
     * purchase screen read the app's own key; the store publishes its public key to the buy server
     * when it opens) and consumes or acknowledges what it sold.
     */
    public static final class SellingStore extends PlayStoreStandIn {
        public final List<Purchase> owned = new ArrayList<>();
        private final KeyPair keys;
        /** Purchase tokens stay unique in the process: the app's order records outlive a test. */
        private static int next;

        public SellingStore() throws Exception {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
            System.setProperty(StubServer.STORE_KEY_PROPERTY, publicKey());
        }

        public String publicKey() {
            return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        }

        /** A purchase of the product, signed, that the account owns from now on. */
        public Purchase sell(String productId, String serverOrderId) throws Exception {
            String json = new JSONObject().put("orderId", "GPA." + (++next)).put("productId", productId)
                    .put("purchaseToken", "token-" + next).put("purchaseState", 0).put("acknowledged", false)
                    .put("obfuscatedAccountId", serverOrderId).toString();
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(keys.getPrivate());
            signer.update(json.getBytes());
            Purchase purchase = new Purchase(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
            owned.add(purchase);
            return purchase;
        }

        @Override
        public List<ProductDetails> productDetails(List<QueryProductDetailsParams.Product> products) {
            List<ProductDetails> details = new ArrayList<>();
            for (QueryProductDetailsParams.Product product : products) {
                try {
                    details.add(new ProductDetails(new JSONObject().put("productId", product.getProductId())
                            .put("type", product.getProductType()).put("title", product.getProductId())
                            .put("oneTimePurchaseOfferDetails", new JSONObject().put("formattedPrice", "US$4.99")).toString()));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
            return details;
        }

        @Override
        public BillingResult launchBillingFlow(BillingFlowParams params, List<Purchase> purchases) {
            Security.BASE_64_ENCODED_PUBLIC_KEY = publicKey();
            try {
                purchases.add(sell(params.getProductDetailsParamsList().get(0).getProductDetails().getProductId(),
                        params.getObfuscatedAccountId()));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        }

        @Override
        public List<Purchase> ownedPurchases(String productType) {
            return new ArrayList<>(owned);
        }

        @Override
        public int consume(String purchaseToken) {
            return owned.removeIf(p -> p.getPurchaseToken().equals(purchaseToken))
                    ? BillingClient.BillingResponseCode.OK : BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
        }

        @Override
        public int acknowledge(String purchaseToken) {
            return BillingClient.BillingResponseCode.OK;
        }
    }
}
