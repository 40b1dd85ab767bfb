/*
 * Shows a subscription card in the coin bundle list by delegating to an AsyncAdPanelBase built
 * over a stub in the layout. The panel asks this holder whether the card is enabled, and the
 * holder answers from the adapter's selection of the current item. When the card data finishes
 * loading, the panel's callback calls notifySelected so the selection state is applied again.
 * Binding passes the item's newBonus to the panel, and detach and recycle are forwarded.
 */
package com.tormelin.bookread.text.readfile

import android.view.View
import com.tormelin.analytics.AnalyticsListener
import com.tormelin.beandata.response.Response_3708.CardInfo
import com.tormelin.beandata.shop.RechargeMixingAreaVo
import com.tormelin.bookread.databinding.LayoutShopCoinSubscribeCardLayoutBinding
import com.tormelin.commonlib.view.CountdownView
import com.tormelin.commonlib.view.CustomCountDowView
import com.tormelin.frame.inflate.AsyncLoadResult

class CardSubscribeHolder(
    payCoinBundleAdapter: PayCoinBundleAdapter,
    countdownListener: CountdownView.CountdownListener<CustomCountDowView>?,
    val subscribed: Boolean,
    private val cardStyle: Int = 0,
) : AbstractHeightAdjustHolder(payCoinBundleAdapter,countdownListener),
    AnalyticsListener {

    /**
     * Returns false when no adapter is attached.
     */
    private fun isCardEnabled() = adapter?.isSelected(item) ?: false

    /**
     * Falls back to view type 0 until onInitView has created the panel.
     */
    override fun getViewType(): Int = cardHolder?.getViewType() ?: 0

    private var cardHolder:AsyncAdPanelBase? = null

    override fun onInitView(itemView: View) {
        super.onInitView(itemView)
        LayoutShopCoinSubscribeCardLayoutBinding.bind(itemView).let {
            cardHolder = AsyncAdPanelBase(it.cardInfoStub,countDownListener).apply {
                setCardStyle(cardStyle)
                // Display mode 2 is set only for holders built with subscribed true; otherwise the
                // panel keeps whatever mode it starts with.
                if (subscribed) {
                    setDisplayMode(2)
                }
                setEnableChecker {
                    isCardEnabled()
                }
                setAnalyticsListener(this@CardSubscribeHolder)
                setCallBack(object :callback.ItemCallback<CardInfo,AsyncLoadResult<CardInfo>>{
                    override fun onLoaded(d: AsyncLoadResult<CardInfo>) {
                        notifySelected()
                    }

                    override fun onFailed(d: AsyncLoadResult<CardInfo>) {
                    }


                })
            }
        }
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        recycleCard()
    }

    override fun onBindItem(content: View, mixingAreaVo: RechargeMixingAreaVo) {
        cardHolder?.bind(item?.newBonus)
    }

    override fun onDetach() {
        super.onDetach()
        getItem().let {
            cardHolder?.notifyDetach()
        }
    }

    /**
     * Returns an empty list before the panel exists.
     */
    override fun getItemViews(): List<View> = listOfNotNull(cardHolder?.getRootView())

    private fun recycleCard() {
        cardHolder?.onRecycled()
    }

}
