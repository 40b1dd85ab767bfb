/*
 * Shows the discount banner of a book detail page for market info of type 0. When the stub is
 * inflated, initView gives it a gradient background. bindData then fills the bracket-styled title
 * and a countdown to the local end time, and makes a tap open the info's href. The binding field
 * links the two steps, so bindData does nothing before initView has run.
 */
package com.tormelin.detail

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewStub
import com.fenberen.pay.base.R
import com.tormelin.beandata.book.MarketInfo
import com.tormelin.common.ViewStubHolder
import com.tormelin.commonlib.common.ActionFactory
import com.tormelin.commonlib.common.GradientDrawableFactory
import com.tormelin.commonlib.common.ResourceExtractor
import com.tormelin.commonlib.utils.DimenUtils
import com.tormelin.commonlib.view.SpanHelper
import reader.changdu.com.reader.databinding.DetailBookDiscountGroupLayoutBinding

class DetailDiscountHolder(viewStub: ViewStub) : ViewStubHolder<MarketInfo?>(viewStub) {

    private var binding: DetailBookDiscountGroupLayoutBinding? = null

    override fun initView(inflateView: View?) {
        inflateView ?: return
        val binding = DetailBookDiscountGroupLayoutBinding.bind(inflateView)

        val colors = intArrayOf(
            Color.parseColor("#ffe9e2"),
            Color.parseColor("#ffe4d0")
        )
        // A transparent stroke of width 0 draws no border, leaving just the left-to-right
        // gradient.
        val bgDrawable = GradientDrawableFactory.createGradientWithStroke(
            inflateView.context,
            colors,
            GradientDrawable.Orientation.LEFT_RIGHT,
            Color.TRANSPARENT,
            0,
            DimenUtils.dpToPx(10f)
        )
        binding.root.background = bgDrawable
        this.binding = binding
    }

    override fun shouldShow(data: MarketInfo?): Boolean {
        // Null data or any type other than 0 hides this banner.
        return data?.type == 0
    }

    override fun bindData(inflateView: View?, data: MarketInfo?) {
        data ?: return
        val binding = binding ?: return

        binding.titleTv.text = SpanHelper.applyBracketStyle(inflateView!!.context,
            data.text,
            Color.parseColor("#ff2122"),
            false,
            true, ResourceExtractor.getDimension2(R.dimen.text_size_16).toInt())

        // Stopping first ends a countdown left from earlier data; with an end time 1000 ms before
        // now, remainTime is -1000 and the countdown is hidden.
        binding.discountCdv.stop()
        val currentTimeMillis = System.currentTimeMillis()
        val remainTime = data.localEndTime - currentTimeMillis
        if (remainTime > 0) {
            binding.discountCdv.start(remainTime)
            binding.discountCdv.visibility = View.VISIBLE
        } else {
            binding.discountCdv.visibility = View.GONE
        }

        binding.root.setOnClickListener {
            onDiscountClick(data, it)
        }
    }

    companion object {
        private fun onDiscountClick(data: MarketInfo, view: View) {
            // A null or empty href makes the tap do nothing.
            if (data.href.isNullOrEmpty()) return
            ActionFactory.startActionFromView(view, data.href)
        }
    }
}
