package com.tormelin.beandata.shop;

import java.io.Serializable;

public class ShopItems implements Serializable {

    public static final int COIN = 1;
    public static final int VIP = 2;
    public static final int SVIP = 3;
    public static final int CARD = 4;
    public static final int WHOLE_BOOK = 5;

    private static final String[] TEXTS = {"", "coin", "vip", "svip", "card", "wholebook"};

    /**
     * The name the pay API uses for a shop item type; "" for an unknown one.
     */
    public static String toText(int shopItemId) {
        return shopItemId > 0 && shopItemId < TEXTS.length ? TEXTS[shopItemId] : "";
    }

    public static boolean isVipText(String shopItem) {
        return TEXTS[VIP].equals(shopItem) || TEXTS[SVIP].equals(shopItem);
    }
}
