package com.tormelin.tracking;

import com.tormelin.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports of the pay flow.
 */
public class Tracking {
    /**
     * A pay order that failed: where it started, the channel, the user's coins and bonus coins,
     * the order's create JSON and the failure's code and message.
     */
    public static void trackOrderFail(String paySource, String channel, long money, long trialMoney,
                                      String orderCreateJson, int code, String message) {
        Map<String, Object> data = new HashMap<>();
        data.put("paySource", paySource);
        data.put("channel", channel);
        data.put("money", money);
        data.put("trialMoney", trialMoney);
        data.put("orderCreateJson", orderCreateJson);
        data.put("code", code);
        data.put("message", message);
        Analytics.reportEvent("orderFail", data);
    }
}
