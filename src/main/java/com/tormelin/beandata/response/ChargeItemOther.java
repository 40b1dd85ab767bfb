package com.tormelin.beandata.response;

import java.io.Serializable;

public class ChargeItemOther implements Serializable {
    public String atOnceGetMoneyStr;
    public String avgPriceForDayStr;
    public int chargeType;
    public int code;
    public String cornerMark;
    public String extStr;
    public int id;
    public boolean isHide;
    public String itemId;
    public String originalTitle;
    public float originalTitleFloat;
    public String percentage;
    public String priceTitleFloat;
    public int shopPayType;
    public String thirdSeal;
    public String tipNewStyle;
    public String tipStr;
    public String title;
    public ThirdPayInfo toPayInfo;
    public boolean toPayReport;
}
