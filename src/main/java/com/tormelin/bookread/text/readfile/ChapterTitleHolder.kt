/*
 * Shows a section title row in the coin bundle list. The view binding is stored when the view is
 * created, and each bind writes the title of the item's recharge group; the holder is not
 * clickable and has no countdown listener.
 */
package com.tormelin.bookread.text.readfile

import android.view.View
import com.tormelin.analytics.AnalyticsListener
import com.tormelin.beandata.shop.RechargeMixingAreaVo
import com.tormelin.bookread.databinding.LayoutChapterTitleLayoutBinding
import com.tormelin.pay.shop.PayCoinBundleData

class ChapterTitleHolder : PayCoinBundleAdapter.BundleHolder(null),AnalyticsListener {
    private var binding:LayoutChapterTitleLayoutBinding? = null

    private fun resetTitle() {

    }

    override fun isClickEnabled() = false

    override fun onInitView(itemView: View) {
        super.onInitView(itemView)
        binding = LayoutChapterTitleLayoutBinding.bind(itemView)
        resetTitle()
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        resetTitle()
    }

    override fun bindData(content: View, mixingAreaVo: RechargeMixingAreaVo) {
        binding?.run {
            (mixingAreaVo as? PayCoinBundleData)?.run {
                titleTv.text = getRechargeGroup()?.title
            }
        }
    }
}
