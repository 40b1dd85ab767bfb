/*
 * Shows a VIP or SVIP subscription entry in the coin bundle list through a VipInfoHolder built
 * over a layout stub. The item's style chooses which VIP info to bind and, together with the
 * subscribed flag, the display mode. The inner holder checks enablement against the adapter's
 * selection of this item and calls notifySelected through its listener when its info updates.
 * Detach and recycle calls are forwarded to it.
 */
package com.tormelin.bookread.text.readfile

import android.view.View
import com.tormelin.analytics.AnalyticsListener
import com.tormelin.beandata.shop.RechargeMixingAreaVo
import com.tormelin.bookread.databinding.LayoutShopCoinSubscribeVipLayoutBinding
import com.tormelin.commonlib.view.CountdownView
import com.tormelin.commonlib.view.CustomCountDowView

class VipSubscribeHolder(
    payCoinBundleAdapter: PayCoinBundleAdapter,
    countdownListener: CountdownView.CountdownListener<CustomCountDowView>?,
    val subscribed: Boolean
) : AbstractHeightAdjustHolder(payCoinBundleAdapter,countdownListener),
    AnalyticsListener {
    private var vipHolder:VipInfoHolder? = null

    private fun isVipEnabled() = adapter?.isSelected(item) ?: false

    override fun onBindItem(content: View, mixingAreaVo: RechargeMixingAreaVo) {
        // Style 3 binds svip, styles 4 and 5 bind vip, and any other style binds null.
        val vipInfo = when (item.style) {
            3 -> item.svip
            4,5 -> item.vip
            else -> null
        }
        vipHolder?.run {
            // A subscribed holder always uses mode 2; otherwise style 5 gives mode 4 and every
            // other style gives mode 5, so an unsubscribed style-4 item ends up in mode 5.
            setDisplayMode(if (subscribed) 2 else if(item?.style == 5) 4 else 5)
        }
        vipHolder?.bind(vipInfo)
    }

    override fun onDetach() {
        super.onDetach()
        getItem().let {
            vipHolder?.notifyDetach()
        }
    }

    override fun getItemViews(): List<View> = listOfNotNull(vipHolder?.getRootView())

    override fun getViewType(): Int = vipHolder?.getViewType() ?: 0

    override fun onInitView(itemView: View) {
        super.onInitView(itemView)
        LayoutShopCoinSubscribeVipLayoutBinding.bind(itemView).let {
            vipHolder = VipInfoHolder(it.vipStub).apply {
                countdownCallback = countDownListener
                setVipInfoListener(object :VipInfoCallbackHost.VipInfoListener{
                    override fun onUpdate(host: VipInfoCallbackHost) {
                        notifySelected()
                    }

                    override fun onError(host: VipInfoCallbackHost?) {
                    }
                })
            }
        }
        vipHolder?.apply {
            setEnableChecker { isVipEnabled() }
        }
        vipHolder?.setAnalyticsListener(this)
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        recycleVip()
    }

    private fun recycleVip() {
        vipHolder?.onRecycled()
    }

}
