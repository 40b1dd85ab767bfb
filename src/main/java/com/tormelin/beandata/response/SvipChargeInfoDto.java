package com.tormelin.beandata.response;

import java.io.Serializable;

public class SvipChargeInfoDto implements Serializable {
    public String avgPriceForDayStr;
    public String btnText;
    public int chargeType;
    public int code;
    public String cornerMark;
    public boolean isHide;
    public String itemId;
    public String localizedSubTitle;
    public String originalTitle;
    public String priceFloat;
    public String subTitle;
    public boolean subTitleIsPrice;
    public String thirdSeal;
    public ThirdPayInfo toPayInfo;
    public boolean toPayReport;
}
