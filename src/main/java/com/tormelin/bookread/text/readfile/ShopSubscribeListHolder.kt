/*
 * Shows a bundle's item list as horizontal pages in a ViewPager2, with a nested
 * PayCoinBundleAdapter subclass building each page. initView sets up the pager once, attaching the
 * adapter, page transformer, recycled pool and a page-change callback. bindContent then passes
 * each PayCoinBundleData's items to that same adapter. Visible-page checks run both when the
 * holder becomes visible and whenever the page changes.
 */
package com.tormelin.bookread.text.readfile

import android.content.Context
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import callback.ItemCallback
import com.tormelin.analytics.AnalyticsListener
import com.tormelin.beandata.shop.RechargeMixingAreaVo
import com.tormelin.bookread.R
import com.tormelin.commonlib.view.CountdownView
import com.tormelin.commonlib.view.CustomCountDowView
import com.tormelin.commonlib.view.OnPageChangeCallBack2
import com.tormelin.commonlib.view.RecyclerViewHelper
import com.tormelin.frame.DensityUtils
import com.tormelin.pay.shop.PayCoinBundleData
import com.tormelin.widgets.ViewPager2Utils
import com.tormelin.zone.adapter.AsyncRecycleViewHolder2
import android.view.ViewGroup

/**
 * 用横向 ViewPager2 展示订阅列表的 Holder
 */
class ShopSubscribeListHolder(
    context: Context,
    val callBack: ItemCallback<RechargeMixingAreaVo, PayCoinBundleAdapter.BundleHolder>,
    countdownListener: CountdownView.CountdownListener<CustomCountDowView>?,
    nestedStyle: Boolean,
    private val styleType: Int = 0
) : PayCoinBundleAdapter.BundleHolder(countdownListener), AnalyticsListener {

    private var viewPager: ViewPager2? = null

    // 延迟初始化 SubAdapter
    private val subAdapter: SubAdapter by lazy {
        // Built on first use in either initView or bindContent, from the constructor's
        // nestedStyle, countdown listener and styleType.
        createSubAdapter(context, nestedStyle, countdownListener)
    }

    override fun onVisible() {
        super.onVisible()
        RecyclerViewHelper.checkPageVisibleItems(viewPager)
    }

    override fun showBackground() = false

    override fun initView(itemView: View) {
        super.initView(itemView)
        viewPager = itemView.findViewById(R.id.recyclerview_list)
        viewPager?.apply {
            // Keeps one page on each side attached, so neighbouring cards are already laid out
            // while swiping.
            offscreenPageLimit = 1
            adapter = subAdapter
            setPageTransformer(ShopSubscribeListPageTransformer())
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            registerOnPageChangeCallback(object : OnPageChangeCallBack2() {
                override fun onPageChanged(position: Int) {
                    RecyclerViewHelper.checkPageVisibleItems(viewPager)
                }
            })
        }
        ViewPager2Utils.setPagerRecycledPool(viewPager, PayInfoSubModuleAdapter::class.java)
    }

    override fun recycle() {
        super.recycle()
        onReset()
    }

    private fun onReset() {
    }

    override fun bindContent(content: View, mixingAreaVo: RechargeMixingAreaVo) {
        (mixingAreaVo as? PayCoinBundleData)?.let {
            subAdapter.setDataArray(it.getItemList())
            viewPager?.adapter = subAdapter
        }
    }

    /**
     * 创建并配置 SubAdapter
     *
     * @param context 上下文
     * @param nestedStyle 传给 PayCoinBundleAdapter 的布尔参数
     * @param countdownListener 倒计时监听器，可为null
     * @return 配置好的 SubAdapter 实例
     */
    private fun createSubAdapter(
        context: Context,
        nestedStyle: Boolean,
        countdownListener: CountdownView.CountdownListener<CustomCountDowView>?
    ): SubAdapter {
        return SubAdapter(context, nestedStyle, callBack).apply {
            setCountDownListener(countdownListener)
            // styleType is 0 when the caller omits it.
            setCardStyle(styleType)
        }
    }

    /**
     * Nested adapter that makes each page fill the pager and spaces the pages horizontally.
     */
    private class SubAdapter(
        context: Context,
        nestedStyle: Boolean,
        callBack: ItemCallback<RechargeMixingAreaVo, PayCoinBundleAdapter.BundleHolder>
    ) : PayCoinBundleAdapter(context, callBack, null, nestedStyle) {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): AsyncRecycleViewHolder2<RechargeMixingAreaVo, BundleHolder> {
            val holder = super.onCreateViewHolder(parent, viewType)
            // ViewPager2 requires its pages to fill the pager, so each item's height is forced to
            // MATCH_PARENT after the base adapter creates it.
            holder.itemView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            return holder
        }

        override fun onBindData(
            holder: AsyncRecycleViewHolder2<RechargeMixingAreaVo, BundleHolder>?,
            vo: RechargeMixingAreaVo?,
            position: Int,
            extra: Int
        ) {
            super.onBindData(holder, vo, position, extra)
            val leftPadding = DensityUtils.dp2px(15f)
            // The last page gets 6 dp less on the right, 15 dp instead of 21 dp, so its gaps are
            // 15 dp on both sides while other pages have 15 dp left and 21 dp right.
            val rightPadding = if (position == itemCount - 1) {
                DensityUtils.dp2px(21f - 6f)
            } else {
                DensityUtils.dp2px(21f)  // 普通item右边距
            }
            // Padding is set on every bind because a recycled holder can move between the last
            // position and the others.
            holder!!.itemView.setPadding(leftPadding, 0, rightPadding, 0)
        }
    }
}
