/*
 * Pairs a coupon with selection, use and availability flags for list display.
 */
package com.tormelin.reader.pay.data;

import com.tormelin.beandata.coupon.CouponsData;

public class CouponDataWrapper {
    public CouponsData coupon;
    public boolean selected;
    public boolean used;
    public boolean available;

}
