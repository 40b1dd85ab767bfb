/*
 * Binds one chapter-purchase coin bundle (ChargeItem_3707) to its views: coin amount, bonus
 * amount, free card count, current and original price, and a top area driven by a
 * RechargeViewHolder. refreshViews reads the data held by the DataViewHolder base and decides each
 * group's visibility, while rebindNightMode and setBigLayout change icons or constraints on the
 * same views. Properties initialise in declaration order, so binding exists before rechargeHolder
 * is built on its topGroup.
 */
package com.tormelin.bookread.text.readfile

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import com.tormelin.beandata.response.ChargeItem_3707
import com.tormelin.bookread.R
import com.tormelin.bookread.databinding.LayoutChapterPayCoinBundleStyle2Binding
import com.tormelin.bookread.text.readfile.recharge.RechargeViewHolder
import com.tormelin.commonlib.view.CountdownView
import com.tormelin.commonlib.view.CustomCountDowView
import com.tormelin.frame.DensityUtils
import com.tormelin.pay.PayItemNames
import com.tormelin.utilfile.view.DataViewHolder
import price.CurrentPrice
import price.OriginalPrice
import util.StringUtil

class ChapterPayCoinBundleHolder(
    private val itemView: View,
    private val margin:Int = DensityUtils.dp2px(8f),
    private var countdownCallback: CountdownView.CountdownListener<CustomCountDowView>? = null,
) : DataViewHolder<ChargeItem_3707>(itemView) {

    private val binding = LayoutChapterPayCoinBundleStyle2Binding.bind(itemView)

    /**
     * Pairs the gift drawable picked by nightMode with the text to show beside it; coinIconPair
     * does the same with the coin drawables.
     */
    private fun giftIconPair(content:String) =
        (if (nightMode) R.drawable.icon_chapter_pay_gift else R.drawable.icon_chapter_pay_gift_night) to content

    private fun coinIconPair(content:String) =
        (if (nightMode) R.drawable.icon_chapter_pay_coin else R.drawable.icon_chapter_pay_coin_night) to content

    private fun emptyIconPair() =
        NO_ICON to ""

    /**
     * When type 0 does not return the coin pair, it calls itself with type 1, which returns either
     * the gift pair or the empty pair; any other type returns the empty pair.
     */
    private fun pickIconPair(item: ChargeItem_3707,type:Int):Pair<Int,String> {
        return when(type) {
            0 -> {
                if (item.detail.isNullOrEmpty() || "0" == item.detail) {
                    coinIconPair(item.detail)
                } else {
                    pickIconPair(item,0x01)
                }
            }
            1 -> {
                if (item.extStr.isNullOrEmpty() || "0" == item.extStr) {
                    giftIconPair(item.extStr)
                } else {
                    emptyIconPair()
                }
            }
            else -> {
                emptyIconPair()
            }
        }
    }

    fun rebindNightMode(mode: Boolean) {
        // Returns early when the mode is unchanged, so setting the same value triggers no refresh.
        if (nightMode == mode)
            return
        nightMode = mode
        refreshViews()
    }

    fun setBigLayout(big:Boolean) {
        // Only the constraints are copied from the chosen layout resource and applied to the root;
        // the existing views and their contents stay as they are.
        val set = ConstraintSet()
        set.clone(getContext(),if(big)R.layout.layout_chapter_pay_coin_bundle_style_2_big else R.layout.layout_chapter_pay_coin_bundle_style_2)
        set.applyTo(binding.root)
    }

    override fun refreshViews() {
        val item = getData() ?: return

        // A value counts as present only when it is non-empty and not the string "0".
        val extStr = !StringUtil.isEmpty(item.extStr) && "0" != item.extStr
        val coinStr = !StringUtil.isEmpty(item.detail) && "0" != item.detail
        val freeCardStr = !StringUtil.isEmpty(item.freeCardStr) && "0" != item.freeCardStr

        rechargeHolder.bind(item)

        // When coins are present, they take the coin slot and any bonus goes in the bound slot;
        // with no coins, a bonus moves into the coin slot and the bound slot is hidden. Example:
        // detail "500" with extStr "0" shows only the coin group with the coin icon, while detail
        // "0" with extStr "20" shows the gift icon and "20" in the coin group.
        if(coinStr) {
            coinIconPair(item.detail).apply {
                binding.coinIconImg.setImageResource(first)
                binding.coinTv.text = second
            }
            binding.coinGroup.visibility = View.VISIBLE

            if(extStr) {
                giftIconPair(item.extStr).apply {
                    binding.boundTv.text = second
                    binding.boundIconImg.setImageResource(first)
                }
                binding.boundGroup.visibility = View.VISIBLE
            } else {
                binding.boundGroup.visibility = View.GONE
            }
        } else {
            if(extStr) {
                giftIconPair(item.extStr).also { (icon, content) ->
                    binding.coinIconImg.setImageResource(icon)
                    binding.coinTv.text = content
                }
                binding.coinGroup.visibility = View.VISIBLE
            } else {
                binding.coinGroup.visibility = View.GONE
            }
            binding.boundGroup.visibility = View.GONE
        }

        if (freeCardStr) { // 费卡数量
            binding.apply {
                freeCardTv.text = item.freeCardStr
                freeCardImg.setImageResource(if (nightMode) R.drawable.icon_free_card_charge else R.drawable.icon_free_card_charge_night)
                freeCardGroup.visibility = View.VISIBLE
            }
        } else {
            binding.freeCardGroup.visibility = View.GONE
        }

        binding.currentPriceTv.text = PayItemNames.formatPrice(CurrentPrice(item))

        // The original price is shown only when straightDown exists and its downOriginalPrice is
        // non-empty.
        val originPrice = item.straightDown?.takeUnless { StringUtil.isEmpty(it.downOriginalPrice) }
        binding.originPriceTv.visibility = if(originPrice != null) View.VISIBLE else View.GONE
        if (originPrice != null) binding.originPriceTv.text = PayItemNames.formatPrice(OriginalPrice(item))

    }

    /**
     * Starts as true; rebindNightMode is the only place that changes it.
     */
    private var nightMode = true

    fun onRecharge() {
        rechargeHolder.onRecycled()
    }

    fun onBuyClick() {
        com.tormelin.common.ActiveDataHelper.report(getData()?.activeData,rechargeHolder.getAnalyticsView())
        rechargeHolder.onDetach()
    }

    fun getRechargeViewType() = rechargeHolder.getViewType()

    /**
     * Receives countdownCallback as it is at construction, so a later setCountdownCallback changes
     * only what getCountdownCallback returns.
     */
    private val rechargeHolder = RechargeViewHolder(binding.topGroup,countdownCallback,margin)

    init {
        // Set once here, so every price later written to originPriceTv appears struck through.
        binding.originPriceTv.paint.isStrikeThruText = true
    }

    companion object {
        const val NO_ICON = -1
    }

    fun getCountdownCallback(): CountdownView.CountdownListener<CustomCountDowView>? = countdownCallback

    fun getMargin():Int = margin

    fun getItemView() = itemView

    fun setCountdownCallback(callback:CountdownView.CountdownListener<CustomCountDowView>?) {
        countdownCallback = callback
    }

    fun recycleRecharge() {
        rechargeHolder.release()
    }
}
