package com.tormelin.commonlib.ndaction;

/**
 * Parameter names that ndaction links share between the code that builds them and the action that
 * reads them.
 */
public final class NdActionKeys {
    public static final String SHOP_ITEM_ID = "shopitemid";
    public static final String COUPON_ID = "couponid";

    private NdActionKeys() {
    }
}
