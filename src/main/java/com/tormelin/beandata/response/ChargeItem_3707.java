package com.tormelin.beandata.response;

import java.util.ArrayList;

public class ChargeItem_3707 extends ActiveData {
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
    public int itemId;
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
}
