package com.tormelin.common.recharge;

import android.content.Intent;

import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.ndaction.RechargeNdActionHelper;
import com.tormelin.reader.ndaction.RechargeCoinNdAction;

/**
 * The recharge-retention helper of a reading or shop screen: it asks whether to offer the
 * retention prompt (3709) and offers it after a pay screen returns unpaid. Its recharge button
 * becomes a rechargecoin nd action.
 */
public class RechargeHelper extends RechargeRemainHelper {

    public RechargeHelper(BaseActivity activity) {
        super(activity);
        RechargeNdActionHelper.setRecharge((code, id, money, shopItemId, itemId, couponId, paySource, customData) ->
                new RechargeCoinNdAction.RechargeCoinActionBuilder().setPayCode(code).setConfigId(id).setMoney(money)
                        .setShopItemId(shopItemId).setItemId(itemId).setCouponId(couponId).setPaySource(paySource)
                        .setCustomData(customData).toActionUrl());
    }

    public void init(String bookId, String paySource) {
        requestRemain(bookId, paySource);
    }

    public void load(String bookId, String paySource) {
        requestRemain(bookId, paySource);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handlePayResult(requestCode, resultCode, data);
    }

    /**
     * While not working (a recharge entry page is in front), the next pay result offers no prompt.
     */
    public void setWorking(boolean work) {
        setRemainWorkDisabled(!work);
    }

    public void release() {
        dismissRemainDialog();
    }

    public void destroy() {
        dismissRemainDialog();
    }
}
