package com.tormelin.reader.pay.adapter;

/**
 * The coupons past their end time.
 */
public class CouponOverAdapter extends CouponListAdapter {
    @Override
    protected boolean isUsable() {
        return false;
    }
}
