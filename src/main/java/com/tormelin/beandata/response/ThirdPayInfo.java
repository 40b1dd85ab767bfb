package com.tormelin.beandata.response;

import java.io.Serializable;

public class ThirdPayInfo implements Serializable {
    public int code;
    public String imgUrl;
    public String imgUrlBlack;
    public boolean isDefault;
    public boolean isH5;
    public float minMoney;
    public String payId;
    public int payLinkPageType;
    public String payParam;
    public String payUrl;
    public String payment_Channel;
    public String pmId;
    public String thirdPaymentUrl;
    public String tip;
    public int uiStyle;
}
