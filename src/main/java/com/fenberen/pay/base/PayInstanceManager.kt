package com.fenberen.pay.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tormelin.commonlib.FrameLibConst

/**
 * Routes a payment to its channel. This build has the Play Billing channel (pay code 12): its
 * purchase screen and its order-repair service, found by name as the pay base does not build
 * against the channels; no Huawei channel.
 */
object PayInstanceManager {
    private const val PLAY_BILLING_PAY_ACTIVITY = "com.fenberen.pay.google.billing.GooglePlayBillingPayActivity"
    private const val PLAY_BILLING_ORDER_SERVICE = "com.fenberen.pay.google.billing.local.FixOrderService"

    fun canUseGooglePay(): Boolean = true

    fun canUseHuaWeiPay(): Boolean = false

    /**
     * Opens the purchase screen of the channel for its result; extras carry the item, money,
     * coupon, sources and custom data. A channel this build lacks does nothing.
     */
    fun startPay(payId: Int, activity: Activity?, extras: Bundle?, requestCode: Int) {
        if (activity == null || payId != PayConstants.PAY_CATEGORY_CODE_PLAY_BILLING) {
            return
        }
        val intent = Intent().setClassName(activity, PLAY_BILLING_PAY_ACTIVITY)
        extras?.let { intent.putExtras(it) }
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * Starts the order repair: owned purchases are consumed or acknowledged and unsent orders are
     * committed; updateSkuTime tells where it started ("1", "6" and "8" refresh local prices first).
     */
    fun googlePayOrderFixService(updateSkuTime: String?) {
        val context = FrameLibConst.getContext() ?: return
        val intent = Intent().setClassName(context, PLAY_BILLING_ORDER_SERVICE)
        intent.putExtra("fixStartPosition", updateSkuTime ?: "0")
        context.startService(intent)
    }

    /**
     * Finishes the Play orders left half done, as a shop does when it opens.
     */
    fun googleOrderResume() {
        googlePayOrderFixService(PayConstants.ReportPosition.coinShop)
    }

    fun huaWeiOrderResume() {
    }
}
