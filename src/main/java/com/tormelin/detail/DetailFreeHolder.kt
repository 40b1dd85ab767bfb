/*
 * Shows the free or ad-supported market banner of a book detail page for info of type 1 or 2.
 * initView sets up a rounded clip, a solid background and a help button whose tap opens a tip
 * popup built from the holder's current data. bindData then picks the hot icon or the ad group by
 * type, fills the title and countdown, and wires the href click. The binding field is set only at
 * the end of initView, and every binding use in bindData is null-safe, so binding before inflation
 * changes nothing.
 */
package com.tormelin.detail

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.view.ViewStub
import com.fenberen.pay.base.R
import com.tormelin.beandata.book.MarketInfo
import com.tormelin.common.ViewStubHolder
import com.tormelin.commonlib.common.ActionFactory
import com.tormelin.commonlib.common.ArrowMessagePopupWindow
import com.tormelin.commonlib.common.GradientDrawableFactory
import com.tormelin.commonlib.common.PopupWindowHelper
import com.tormelin.commonlib.common.ResourceExtractor
import com.tormelin.commonlib.utils.DimenUtils
import com.tormelin.commonlib.view.SpanHelper
import reader.changdu.com.reader.databinding.DetailBookFreeGroupLayoutBinding

class DetailFreeHolder(viewStub: ViewStub) : ViewStubHolder<MarketInfo?>(viewStub) {

    private var binding: DetailBookFreeGroupLayoutBinding? = null


    override fun initView(inflateView: View?) {
        inflateView ?: return
        val binding = DetailBookFreeGroupLayoutBinding.bind(inflateView)
        // Clipping to the outline trims the children to the rounded rectangle defined below.
        binding.root.clipToOutline = true
        binding.root.outlineProvider = object: ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Uses the measured size, so the outline follows the view's size after layout,
                // with 10dp corners.
                outline.setRoundRect(0, 0, view.measuredWidth, view.measuredHeight, DimenUtils.dpToPx(10f).toFloat())
            }
        }

        val colorNormal = Color.parseColor("#ffe4c9")
        val bg = GradientDrawableFactory.createSolid(
            inflateView.context,
            colorNormal,
            Color.TRANSPARENT
        )
        binding.root.background = bg

        binding.adTitleGroup.root.isSelected = true

        // The tip popup is only created when the helper asks for it.
        binding.adAsk.setOnClickListener { v ->
            PopupWindowHelper.showPopupAt<ArrowMessagePopupWindow>(v, DimenUtils.dpToPx(50f), DimenUtils.dpToPx(5f),
                Gravity.NO_GRAVITY, true, object : PopupWindowHelper.PopWindowCreator<ArrowMessagePopupWindow> {
                    // The tip is read when the popup is made, so it reflects the data held at tap
                    // time.
                    override fun create(context: Context) = createTipWindow(context)
                    override fun onShown(p: ArrowMessagePopupWindow) = Unit
                })
        }
        this.binding = binding
    }

    private fun createTipWindow(context: Context): ArrowMessagePopupWindow {
        // Assumes the holder's data is a non-null MarketInfo when the tip is shown; a null value
        // would throw at this cast.
        val tipStr = (data as MarketInfo).tip
        val tipWindow = ArrowMessagePopupWindow(context, tipStr)
        tipWindow.setArrowMargin(DimenUtils.dpToPx(5f).toFloat())
        tipWindow.width = DimenUtils.dpToPx(200f)
        return tipWindow
    }

    override fun bindData(inflateView: View?, data: MarketInfo?) {
        data ?: return
        val type = data.type

        val binding = binding

        // Type 2 shows the ad group, every other type the hot icon.
        when(type) {
            2 -> {
                binding?.adGroup?.visibility = View.VISIBLE
                binding?.hotIcon?.visibility = View.GONE
            }
            else -> {
                binding?.hotIcon?.visibility = View.VISIBLE
                binding?.adGroup?.visibility = View.GONE
            }
        }

        binding?.run {
            titleTv.text = SpanHelper.applyBracketStyle(root.context,
                data.text,
                Color.parseColor("#ff2122"),
                false,
                true,
                ResourceExtractor.getDimension2(R.dimen.text_size_16).toInt())

            // Stop before a possible restart so a countdown from earlier data never keeps running;
            // an end time already past hides the view.
            cdv.stop()
            val remainTime = data.localEndTime - System.currentTimeMillis()
            if (remainTime > 0) {
                cdv.start(remainTime)
                cdv.visibility = View.VISIBLE
            } else {
                cdv.visibility = View.GONE
            }

            root.setOnClickListener {
                onHrefClick(data, it)
            }
        }
    }

    override fun shouldShow(data: MarketInfo?): Boolean {
        // Type 1 or 2 shows this banner, and null gives false; type 0 belongs to the discount
        // banner.
        data?.run {
            val type = data.type
            return type == 2 || type == 1
        }
        return false
    }

    companion object {
        private fun onHrefClick(data: MarketInfo, view: View) {
            // A null or empty href makes the tap do nothing.
            if (data.href.isNullOrEmpty()) return
            ActionFactory.startActionFromView(view, data.href)
        }
    }
}
