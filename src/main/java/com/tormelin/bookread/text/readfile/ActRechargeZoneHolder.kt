/*
 * Wraps an activity recharge zone inside the coin bundle list. Once its view is created, it hands
 * the inner view to an ActRechargeView2Holder and then forwards bind, detach and recycle calls to
 * it. The nested holder exists only after onInitView, so any forwarded call made before then does
 * nothing.
 */
package com.tormelin.bookread.text.readfile

import android.view.View
import com.tormelin.analytics.AnalyticsListener
import com.tormelin.beandata.shop.RechargeMixingAreaVo
import com.tormelin.bookread.databinding.LayoutShopCoinActivityZoneLayoutBinding
import com.tormelin.bookread.text.readfile.actrecharge.ActRechargeView2Holder
import com.tormelin.commonlib.view.CountdownView
import com.tormelin.commonlib.view.CustomCountDowView
import com.tormelin.pay.shop.PayCoinBundleData

class ActRechargeZoneHolder(
    countdownListener:CountdownView.CountdownListener<CustomCountDowView>?,
    val callBack: callback.ItemCallback<RechargeMixingAreaVo, PayCoinBundleAdapter.BundleHolder>,
    val compact: Boolean,
    private val style:Int = 0
) : PayCoinBundleAdapter.BundleHolder(countdownListener),AnalyticsListener {

    override fun isClickEnabled() = false
    override fun getViewType() = 0

    var rechargeHolder:ActRechargeView2Holder? = null
    override fun onInitView(itemView: View) {
        super.onInitView(itemView)
        LayoutShopCoinActivityZoneLayoutBinding.bind(itemView).avsLayoutActRechargeView.let {
            // The nested holder gets the same item callback, compact flag and style given to this
            // holder, plus the countdown listener kept by the base class.
            rechargeHolder = ActRechargeView2Holder(it,callBack,compact,style).apply {
                setCountdownListener(countDownListener)
            }
        }
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        recycleHolder()
    }

    override fun bindData(content: View, mixingAreaVo: RechargeMixingAreaVo) {
        (mixingAreaVo as? PayCoinBundleData)?.let {
            rechargeHolder?.bind(it.getActRechargeData())
        }
    }

    override fun onDetach() {
        super.onDetach()
        rechargeHolder?.onDetach()
    }

    private fun recycleHolder() {
        rechargeHolder?.onRecycled()
    }

}
