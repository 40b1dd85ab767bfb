package com.tormelin.beandata.pay;

import com.tormelin.beandata.coupon.CouponsData;

import java.io.Serializable;
import java.util.ArrayList;

public class Response_40017 implements Serializable {
    public ArrayList<CouponsData> items;
    public int total;
}
