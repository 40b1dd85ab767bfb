// Stand-in for Google Play Billing: a product the store offers, read from its JSON.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class ProductDetails {
    private final String json;
    private final JSONObject object;

    public ProductDetails(String json) throws JSONException {
        this.json = json;
        this.object = new JSONObject(json);
    }

    public String getProductId() {
        return object.optString("productId");
    }

    public String getProductType() {
        return object.optString("type");
    }

    public String getTitle() {
        return object.optString("title");
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        JSONObject offer = object.optJSONObject("oneTimePurchaseOfferDetails");
        return offer == null ? null : new OneTimePurchaseOfferDetails(offer);
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        JSONArray offers = object.optJSONArray("subscriptionOfferDetails");
        if (offers == null) {
            return null;
        }
        List<SubscriptionOfferDetails> list = new ArrayList<>();
        for (int i = 0; i < offers.length(); i++) {
            list.add(new SubscriptionOfferDetails(offers.optJSONObject(i)));
        }
        return list;
    }

    @Override
    public String toString() {
        return "ProductDetails{jsonString='" + json + "'}";
    }

    public static final class OneTimePurchaseOfferDetails {
        private final JSONObject offer;

        OneTimePurchaseOfferDetails(JSONObject offer) {
            this.offer = offer;
        }

        public String getFormattedPrice() {
            return offer.optString("formattedPrice");
        }

        public long getPriceAmountMicros() {
            return offer.optLong("priceAmountMicros");
        }

        public String getPriceCurrencyCode() {
            return offer.optString("priceCurrencyCode");
        }
    }

    public static final class SubscriptionOfferDetails {
        private final JSONObject offer;

        SubscriptionOfferDetails(JSONObject offer) {
            this.offer = offer;
        }

        public String getOfferToken() {
            return offer.optString("offerIdToken");
        }

        public String getBasePlanId() {
            return offer.optString("basePlanId");
        }

        public PricingPhases getPricingPhases() {
            return new PricingPhases(offer.optJSONArray("pricingPhases"));
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> phases = new ArrayList<>();

        PricingPhases(JSONArray array) {
            for (int i = 0; array != null && i < array.length(); i++) {
                phases.add(new PricingPhase(array.optJSONObject(i)));
            }
        }

        public List<PricingPhase> getPricingPhaseList() {
            return phases;
        }
    }

    public static final class PricingPhase {
        private final JSONObject phase;

        PricingPhase(JSONObject phase) {
            this.phase = phase;
        }

        public String getFormattedPrice() {
            return phase.optString("formattedPrice");
        }

        public long getPriceAmountMicros() {
            return phase.optLong("priceAmountMicros");
        }

        public String getPriceCurrencyCode() {
            return phase.optString("priceCurrencyCode");
        }
    }
}
