package com.tormelin.beandata.response;

import com.tormelin.beandata.shop.ShopItems;
import java.util.ArrayList;

public class ChargeItem_3707 extends ActiveData {
    public ChargeItem_3707() {
    }

    /** A copy of the values of src. */
    public ChargeItem_3707(ChargeItem_3707 src) {
        com.tormelin.beandata.base.BeanCopier.copy(src, this);
    }

    public ArrayList<ChargeItemOther> allItemIdList;
    public int code;
    public String cornerMark;
    public int couponId;
    public String customData;
    public String detail;
    public String eleSensorsData;
    public String extStr;
    public String freeCardStr;
    public int id;
    public boolean isDfault;
    public String itemId;
    public String orignGiftMoneyStr;
    public String percentage;
    public int price;
    public String rechargeSensorsData;
    public String sensorsData;
    public int shopItemId;
    public int shopPayType;
    public String tipNewStyle;
    public String tipStr;
    public String title;
    public String trackPosition;

    /**
     * The price in yuan; price is in fen.
     */
    public float getActualPriceYuan() {
        return price / 100f;
    }

    public boolean isWholeBookBuy() {
        return shopItemId == ShopItems.WHOLE_BOOK;
    }
}
