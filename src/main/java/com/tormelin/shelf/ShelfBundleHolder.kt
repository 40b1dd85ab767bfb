/*
 * Shows a shelf bundle banner that starts as a ViewStub and is inflated on the first bind. The
 * first bind also styles the discount label and attaches a click handler, and these are never set
 * up again. Every bind then refreshes the title and discount text from the
 * Response_9071.ShelfBundle and reports an exposure. The click handler reads shelfBundle only when
 * a click happens, so it always acts on the latest bound bundle. hide and show do nothing until
 * bind has run once.
 */
package com.tormelin.shelf

import android.graphics.Color
import android.view.View
import android.view.ViewStub
import com.fenberen.pay.base.R
import com.tormelin.analytics.AnalyticsHelper
import com.tormelin.analytics.SaConst
import com.tormelin.beandata.shelf.Response_9071
import com.tormelin.commonlib.common.ActionFactory
import com.tormelin.commonlib.common.GradientDrawableFactory
import com.tormelin.commonlib.common.ResourceExtractor
import com.tormelin.commonlib.utils.FrameUtils
import com.tormelin.commonlib.view.SpanHelper
import com.tormelin.kotlin.common.dpToPx
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import reader.changdu.com.reader.databinding.ShelfBundleLayoutBinding

class ShelfBundleHolder(private val viewStub: ViewStub) {

    var binding: ShelfBundleLayoutBinding? = null
    private var shelfBundle: Response_9071.ShelfBundle? = null

    /**
     * Returns without reporting if the stub is not yet inflated or no bundle is bound. bind passes
     * true and a click passes false.
     */
    private fun reportExposure(isExposure: Boolean) {
        val binding = binding ?: return
        val it = shelfBundle ?: return
        AnalyticsHelper.trackElementExposure(
            binding.root,
            null,
            0,
            null,
            it.sensorsData,
            SaConst.ELEMENT_100366.id,
            isExposure
        )
    }

    fun bind(bundleData: Response_9071.ShelfBundle) {
        this.shelfBundle = bundleData
        // The null check keeps inflate from running twice, since a ViewStub can inflate only once.
        if (binding == null) {
            binding = ShelfBundleLayoutBinding.bind(viewStub.inflate())
            val color = Color.parseColor("#f95d5e")
            val bigRadius = dpToPx(7f)
            val smallRadius = dpToPx(2f)
            // Six big radii followed by two small ones give one corner pair of four a 2dp radius,
            // while the others stay at 7dp.
            val disTvBg = GradientDrawableFactory.createSolidRadii(binding?.root?.context, color,
                floatArrayOf(
                    bigRadius,
                    bigRadius,
                    bigRadius,
                    bigRadius,
                    bigRadius,
                    bigRadius,
                    smallRadius,
                    smallRadius
                )
            )
            binding?.disTv?.let {
                it.setBackground(disTvBg)
            }
            binding?.root?.setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(v: View?) {
                    if (v != null && FrameUtils.isActionAllowed(v.id, 1000)) {
                        reportExposure(false)
                        ActionFactory.startActionFromView(v, shelfBundle?.ndaction)
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }

            })
        }
        // The title is totalStr, one space, then the localized resource string, which SpanHelper
        // sizes with factor 1.5f.
        val string = StringBuffer(bundleData.totalStr).append(" ")
            .append(ResourceExtractor.getString2(R.string.package_coinworth_title))
        val spanTitle = SpanHelper.applyIntegerSize(
            binding?.root?.context,
            string,
            1.5f
        )
        binding?.titleTv?.setText(spanTitle)
        binding?.disTv?.setText(bundleData.bonusProportion)
        // Runs on every bind, so binding the same bundle again reports it again.
        reportExposure(true)
    }

    fun hide() {
        binding?.root?.visibility = View.GONE
    }

    fun show() {
        binding?.root?.visibility = View.VISIBLE
    }
}
