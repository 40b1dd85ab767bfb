package com.tormelin.pay;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The store's own (localized) names of the shop's items, by item id, as the store last told them.
 */
public class PayItemNames {
    private static final Map<String, String> NAMES = new ConcurrentHashMap<>();

    /**
     * The store's name of the item, or null when the store has not named it.
     */
    public static String getItemName(String itemId) {
        return itemId == null ? null : NAMES.get(itemId);
    }

    public static void putItemName(String itemId, String name) {
        if (itemId != null && name != null && !name.isEmpty()) {
            NAMES.put(itemId, name);
        }
    }
}
