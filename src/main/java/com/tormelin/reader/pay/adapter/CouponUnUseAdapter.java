package com.tormelin.reader.pay.adapter;

/**
 * The usable coupons.
 */
public class CouponUnUseAdapter extends CouponListAdapter {
    @Override
    protected boolean isUsable() {
        return true;
    }
}
