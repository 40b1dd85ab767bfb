package com.tormelin.beandata.coupon;

import java.io.Serializable;

public class CouponsData implements Serializable {
    public String amount;
    public String couponTypeName;
    public String currencySymbol;
    public String description;
    public String endTimeText;
    public int id;
}
