package com.tormelin.beandata.coupon;

import java.io.Serializable;
import java.util.ArrayList;

public class Action_500371 implements Serializable {
    public ArrayList<CouponsData> effectiveCoupons;
    public int maxId;
}
