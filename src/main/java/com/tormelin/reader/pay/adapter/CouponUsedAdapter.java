package com.tormelin.reader.pay.adapter;

/**
 * The coupons already used.
 */
public class CouponUsedAdapter extends CouponListAdapter {
    @Override
    protected boolean isUsable() {
        return false;
    }
}
