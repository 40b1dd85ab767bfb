/*
 * Shows a styled group card only for market info of type 3 and reports its exposure to
 * ExposureTracker. Inflation sets the card, tip and button backgrounds, then registers a scroll
 * listener on the view tree and removes it when the root leaves the window. Each bind fills the
 * text fields, hides empty ones, wires a click that reports and opens the link, and posts an
 * exposure check. Scroll changes run the same check. The tracked flag is reset when a different
 * info instance arrives, and it stops further reports once the tracker returns true.
 */
package com.tormelin.detail

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewStub
import android.view.ViewTreeObserver
import com.tormelin.analytics.ExposureTracker
import com.tormelin.beandata.book.MarketInfo
import com.tormelin.common.Refreshable
import com.tormelin.commonlib.common.ActionUtils
import com.tormelin.commonlib.common.DrawableUtils
import com.tormelin.commonlib.common.ResourceUtils
import com.tormelin.commonlib.utils.DensityUtils
import reader.changdu.com.reader.R
import reader.changdu.com.reader.databinding.DetailBookShortGroupLayoutBinding

class ShortGroupHolder(viewStub: ViewStub) : Refreshable<MarketInfo>(viewStub) {

    private var analyticsKey: String? = null
    private var analyticsValue: String? = null
    private var currentInfo: MarketInfo? = null
    /**
     * Takes reportExposure's result. A false return leaves it open, so the next scroll or bind
     * tries again.
     */
    private var tracked = false
    /**
     * Held in a field so the same instance can be removed on detach. A newly created lambda would
     * not match the registered one.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        trackExposure()
    }

    private var binding: DetailBookShortGroupLayoutBinding? = null

    override fun onViewInflated(view: View?) {
        if (view == null) return

        val viewBinding = DetailBookShortGroupLayoutBinding.bind(view)
        val context = viewBinding.root.context

        viewBinding.root.background = DrawableUtils.createStrokedGradient(
            context,
            intArrayOf(
                ResourceUtils.getColor(R.color.book_detail_group_group_item_live_border_end),
                ResourceUtils.getColor(R.color.book_detail_group_group_item_live_border_center),
                ResourceUtils.getColor(R.color.book_detail_group_group_item_live_border_start)
            ),
            GradientDrawable.Orientation.TL_BR,
            ResourceUtils.getColor(R.color.book_detail_group_group_item_common_bg),
            DensityUtils.dp2px(1.28f),
            DensityUtils.dp2px(6.72f)
        )

        viewBinding.titleTv.setTextColors(
            ResourceUtils.getColor(R.color.book_detail_group_group_item_live_title),
            ResourceUtils.getColor(R.color.book_detail_group_group_item_live_sub_title)
        )

        // One 12.48dp value serves as both the tip's corner radius and the button's radius.
        val rightRadius = DensityUtils.dp2px(12.48f).toFloat()

        val liveTipDrawable = DrawableUtils.createGradient(
            context,
            intArrayOf(
                ResourceUtils.getColor(R.color.book_detail_tip_bg_start),
                ResourceUtils.getColor(R.color.book_detail_tip_bg_end)
            ),
            GradientDrawable.Orientation.LEFT_RIGHT
        )
        // Three corners get the radius and the fourth gets 0f, leaving one square corner on the
        // tip.
        liveTipDrawable.cornerRadii = DrawableUtils.createRadii(
            rightRadius,
            rightRadius,
            rightRadius,
            0f
        )
        viewBinding.tipTv.background = liveTipDrawable

        viewBinding.goTv.background = DrawableUtils.createStrokedGradient(
            context,
            intArrayOf(
                ResourceUtils.getColor(R.color.book_detail_btn_bg_start),
                ResourceUtils.getColor(R.color.book_detail_btn_bg_end)
            ),
            GradientDrawable.Orientation.LEFT_RIGHT,
            0,
            0,
            rightRadius.toInt()
        )

        binding = viewBinding
        // Any scroll change in this view tree runs trackExposure, so exposure is rechecked as the
        // card moves into view.
        binding?.root?.viewTreeObserver?.addOnScrollChangedListener(scrollListener)

        // 离开窗口时移除滚动监听
        binding?.root?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = Unit
            override fun onViewDetachedFromWindow(v: View) {
                binding?.root?.let { root ->
                    if (root.viewTreeObserver.isAlive) {
                        root.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
                    }
                }
            }
        })
    }

    override fun shouldShow(info: MarketInfo?): Boolean {
        return info?.type == 3
    }

    override fun onBind(view: View?, info: MarketInfo?) {
        if (info == null) return

        // This is an identity comparison. A new object with equal contents still resets tracked.
        // Rebinding the same instance keeps an exposure already reported from being sent twice.
        if (currentInfo !== info) {
            currentInfo = info
            // This runs before the binding check, so tracking follows the latest info even while
            // the view is not inflated.
            tracked = false
        }

        val binding = binding ?: return

        binding.titleTv.text = info.text
        binding.subTitleTv.text = info.subTitle
        binding.subTitleTv.visibility =
            if (info.subTitle.isNullOrEmpty()) View.GONE else View.VISIBLE

        binding.tipTv.text = info.tip
        binding.tipTv.visibility = if (info.tip.isNullOrEmpty()) View.GONE else View.VISIBLE

        binding.goTv.text = info.btnText
        binding.goTv.visibility = if (info.btnText.isNullOrEmpty()) View.GONE else View.VISIBLE

        binding.root.setOnClickListener { v ->
            if (!info.href.isNullOrEmpty()) {
                // Sent before navigation, with the same type 3 and keys as exposure. A click is
                // reported on every tap, while exposure is reported at most once per info.
                ExposureTracker.reportClick(binding.root, 3, analyticsKey, analyticsValue)
                ActionUtils.handleLink(v, info.href)
            }
        }

        // 下一帧再检查曝光
        binding.root.post {
            // Posted so the check runs after this bind has set the new content. A card that is
            // already visible and never scrolls still gets its exposure checked.
            recheckTracking()
        }
    }

    /**
     * Only stores the pair. Both reports read these fields when they fire, so a change applies
     * from the next report on.
     */
    fun setTrackKeys(key: String?, value: String?) {
        analyticsKey = key
        analyticsValue = value
    }

    private fun recheckTracking() {
        trackExposure()
    }

    private fun trackExposure() {
        // Example: the first check returns false and tracked stays false. A later scroll returns
        // true, and checks then stop until another info instance is bound.
        if (tracked) return
        val root = binding?.root ?: return
        tracked = ExposureTracker.reportExposure(root, 3, analyticsKey, analyticsValue)
    }
}
