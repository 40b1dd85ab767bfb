package com.tormelin.tracking;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the JSON that goes with a pay order from its start to its reports ("order_create_json").
 */
public class TrackingHelper {
    /**
     * The element and page a pay started from, the user's coins and bonus coins and the page's
     * report data; extra entries are added last.
     */
    public static String buildCreateJson(Context context, String elementId, String paySource, String pageSource,
                                         int money, int giftMoney, String sensorsData, Map<String, Object> extra) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("elementId", elementId);
        json.put("paySource", paySource);
        json.put("pageSource", pageSource);
        json.put("money", money);
        json.put("giftMoney", giftMoney);
        json.put("sensorsData", sensorsData);
        if (extra != null) {
            json.putAll(extra);
        }
        return JSON.toJSONString(json);
    }
}
