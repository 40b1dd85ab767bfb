/*
 * Caches localized prices and titles by item id in concurrent maps for one hour. updateLocalPrice
 * merges prices and stamps the time. isDataInValid reports stale when no price is stored or the
 * stamp is more than an hour old. setDataInvalid empties both maps and resets the stamp.
 */
package com.fenberen.pay.base.data;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalPriceData {
    /**
     * 1000 ms * 60 * 60 = 3,600,000 ms, one hour.
     */
    private static final long CACHE_TIME = 1000 * 60 * 60;
    private ConcurrentHashMap<String, String> priceMap;
    private ConcurrentHashMap<String, String> titleMap;
    private long updateLastTime;

    public LocalPriceData() {
        priceMap = new ConcurrentHashMap();
        titleMap = new ConcurrentHashMap<>();
        updateLastTime = 0;
    }

    public String getLocalPrice(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return "";
        }

        // An id with no cached price gives null, while an empty id gives an empty string.
        return priceMap.get(itemId);
    }

    public String getLocalTitle(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return "";
        }

        return titleMap.get(itemId);
    }

    public boolean isDataInValid() {
        if (priceMap.isEmpty()) {
            return true;
        }

        long timeInterval = System.currentTimeMillis() - updateLastTime;
        return timeInterval > CACHE_TIME;
    }

    public void setDataInvalid() {
        priceMap.clear();
        titleMap.clear();
        updateLastTime = 0;
    }

    public void updateLocalPrice(Map<String, String> map) {
        priceMap.putAll(map);
        updateLastTime = System.currentTimeMillis();
    }

    /**
     * Titles do not move the timestamp, so only price updates decide freshness.
     */
    public void updateLocalTitle(Map<String, String> map) {
        titleMap.putAll(map);
    }
}
