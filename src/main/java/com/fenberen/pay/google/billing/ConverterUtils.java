package com.fenberen.pay.google.billing;

import com.android.billingclient.api.Purchase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Turns billing objects into JSON text for the pay-path reports.
 */
public class ConverterUtils {
    /**
     * A JSON array of {json, signature} per purchase; "[]" for none.
     */
    public static String toPurchaseJson(List<Purchase> purchases) {
        JSONArray array = new JSONArray();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase == null) {
                    continue;
                }
                try {
                    array.put(new JSONObject().put("json", purchase.getOriginalJson()).put("signature", purchase.getSignature()));
                } catch (JSONException ignored) {
                }
            }
        }
        return array.toString();
    }
}
