/*
 * Holds one recharge list row: a type code plus an optional coupon list and charge item.
 */
package com.tormelin.reader.pay.data;

import com.tormelin.beandata.coupon.CouponsData;
import com.tormelin.beandata.pay.Response_3703;

import java.util.List;

public class RechargeItemWrapper {
    public int itemType;
    public List<CouponsData> coupons;
    public Response_3703.ChargeItem_3703 chargeItem;

    public RechargeItemWrapper(int type) {
        this.itemType = type;
    }

    /**
     * Sets type 0, the same value the field would default to.
     */
    public RechargeItemWrapper() {
        itemType = 0;
    }
}
