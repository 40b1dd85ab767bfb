/*
 * Shows a discount banner only for market info whose type is 0. Inflation gives the root a
 * two-color left-to-right gradient background. Each bind sets a highlighted red title and restarts
 * a countdown from the time left until the info's local end time. The bind also makes the whole
 * banner open the info's link when tapped.
 */
package com.tormelin.detail

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewStub
import com.tormelin.beandata.book.MarketInfo
import com.tormelin.common.Refreshable
import com.tormelin.commonlib.common.ActionUtils
import com.tormelin.commonlib.common.DrawableUtils
import com.tormelin.commonlib.common.ResourceUtils
import com.tormelin.commonlib.utils.DensityUtils
import com.tormelin.commonlib.view.SpanFactory
import reader.changdu.com.reader.R
import reader.changdu.com.reader.databinding.DetailBookDiscountGroupLayoutBinding

class DiscountGroupHolder(viewStub: ViewStub) : Refreshable<MarketInfo>(viewStub) {
    /**
     * Null until onViewInflated runs, and onBind returns early while it is null, so a bind before
     * inflation changes nothing.
     */
    private var binding: DetailBookDiscountGroupLayoutBinding? = null

    override fun onViewInflated(view: View?) {
        view ?: return

        val viewBinding = DetailBookDiscountGroupLayoutBinding.bind(view)

        val colors = intArrayOf(
            Color.parseColor("#ffe9e2"),
            Color.parseColor("#ffe4d0")
        )
        viewBinding.root.background = DrawableUtils.createStrokedGradient(
            context,
            colors,
            GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, DensityUtils.dp2px(10f)
        )

        binding = viewBinding
    }

    override fun shouldShow(info: MarketInfo?): Boolean {
        // A null info gives false, because null compared with 0 is false.
        return (info?.type == 0)
    }

    override fun onBind(view: View?, info: MarketInfo?) {
        info ?: return

        val binding = binding ?: return

        val title = info.text
        val titleColor = Color.parseColor("#ff2122")

        binding.titleTv.text = SpanFactory.buildHighlightText(
            getContentView().context,
            title,
            titleColor,
            false,
            true,
            ResourceUtils.getDimension(R.dimen.book_detail_member_des_size).toInt(),
        )

        // Stopped before any restart so each bind starts from a stopped countdown. For example,
        // with the end time 90000 ms away it restarts with 90000 and shows. With the end time
        // already passed the result is zero or negative, so it stays stopped and is hidden.
        binding.discountCdv.stop()
        val leftMillSeconds = info.localEndTime - System.currentTimeMillis()
        if (leftMillSeconds > 0) {
            binding.discountCdv.start(leftMillSeconds)
            binding.discountCdv.visibility = View.VISIBLE
        } else {
            binding.discountCdv.visibility = View.GONE
        }

        // The listener captures this bind's info, and a later bind replaces it. A null or empty
        // href makes the tap do nothing.
        binding.root.setOnClickListener { v ->
            val href = info.href
            if (href.isNullOrEmpty()) {
                return@setOnClickListener
            }
            ActionUtils.handleLink(v, info.href)
        }
    }
}
