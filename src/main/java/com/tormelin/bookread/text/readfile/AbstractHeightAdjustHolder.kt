/*
 * Switches a bundle holder's content view, its parent and any extra item views between a fixed
 * card height and their own heights, depending on the adapter's show type. Every height change
 * goes through applyHeightAdjustment, which runs on inflation, on each bind (before onBindItem and
 * again after it) and on view-update callbacks. The first pass in show type 1 saves each view's
 * layout height and minimum height before overwriting them. A pass in any other type restores
 * those saved values and then discards them, so a later switch back saves fresh values. Apart from
 * the re-post when called off it, this work only happens on the main thread.
 */
package com.tormelin.bookread.text.readfile

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.tormelin.beandata.shop.RechargeMixingAreaVo
import com.tormelin.commonlib.view.CountdownView
import com.tormelin.commonlib.view.CustomCountDowView

/**
 * 当 adapter 的展示类型为 1 时，把内容视图、它的父视图以及 [getItemViews] 返回的视图统一设为卡片高度；
 * 其他类型时恢复记录下的原始高度。
 */
abstract class AbstractHeightAdjustHolder(
    private val payCoinBundleAdapter: PayCoinBundleAdapter,
    countdownListener: CountdownView.CountdownListener<CustomCountDowView>?
) : PayCoinBundleAdapter.BundleHolder(countdownListener), ViewUpdateNotifier.ViewUpdateListener {

    /**
     * Original height of the content view, saved on the first show-type-1 pass; while it is null,
     * any restore of the content view is skipped.
     */
    private var heightRecord: HeightRecord? = null
    /**
     * Parent's original height, saved together with heightRecord; stays null when the parent is
     * not a View or has no layout params, so a restore leaves the parent untouched.
     */
    private var parentHeightRecord: HeightRecord? = null
    /**
     * Originals of the getItemViews entries, kept in the order that list returns them; cleared
     * after each restore.
     */
    private val heightRecords = mutableListOf<HeightRecord>()

    private fun applyHeightAdjustment() {
        // Off the main thread, the whole pass is re-posted to the content view instead; if there
        // is no content view yet, nothing runs at all.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            getContentView()?.post {
                applyHeightAdjustment()
            }
            return
        }

        val targetView = getContentView() ?: return
        val targetLayoutParams = targetView.layoutParams ?: return
        val parent = targetView.parent
        val parentView = parent as? View

        if (payCoinBundleAdapter.getShowType() == 1) {
            // Save only once, because later show-type-1 passes would otherwise save the card
            // height as the original.
            if (heightRecord == null) {
                heightRecord = HeightRecord(targetLayoutParams.height, targetView.minimumHeight)
                if (parentView != null) {
                    val parentLayoutParams = parentView.layoutParams
                    parentHeightRecord = if (parentLayoutParams != null) {
                        HeightRecord(parentLayoutParams.height, parentView.minimumHeight)
                    } else {
                        null
                    }
                } else {
                    parentHeightRecord = null
                }
            }

            // The card height is used for both the height and the minimum height, e.g. a card
            // height of 300 px gives layoutParams.height = 300 and minimumHeight = 300.
            setViewHeight(
                targetView,
                targetLayoutParams,
                payCoinBundleAdapter.getCoinCardHeight(),
                payCoinBundleAdapter.getCoinCardHeight()
            )

            if (parentView != null) {
                parentView.layoutParams?.let {
                    setViewHeight(
                        parentView,
                        it,
                        payCoinBundleAdapter.getCoinCardHeight(),
                        payCoinBundleAdapter.getCoinCardHeight()
                    )
                }
            }

            applyToItems(true)
        } else {
            // Copy the records into locals before clearing the fields, so the restore below can
            // still use them.
            val heightRecord = heightRecord
            val parentHeightRecord = parentHeightRecord
            resetHeightRecords()

            if (heightRecord != null) {
                setViewHeight(
                    targetView,
                    targetLayoutParams,
                    heightRecord.height,
                    heightRecord.minHeight
                )
            }

            if (parentHeightRecord != null && parentView != null) {
                parentView.layoutParams?.let {
                    setViewHeight(
                        parentView,
                        it,
                        parentHeightRecord.height,
                        parentHeightRecord.minHeight
                    )
                }
            }

            applyToItems(false)
        }
    }

    private fun resetHeightRecords() {
        heightRecord = null
        parentHeightRecord = null
    }

    protected open fun getItemViews(): List<View> = emptyList()

    private fun applyToItems(enable: Boolean) {
        if (enable) {
            getItemViews().forEachIndexed { index, itemView ->
                val params = itemView.layoutParams ?: return@forEachIndexed

                // An entry is added only for an index not yet saved, so repeated passes keep the
                // heights seen first.
                if (heightRecords.size <= index) {
                    heightRecords.add(HeightRecord(params.height, itemView.minimumHeight))
                }

                setViewHeight(
                    itemView,
                    params,
                    payCoinBundleAdapter.getCoinCardHeight(),
                    payCoinBundleAdapter.getCoinCardHeight()
                )
            }
        } else {
            // Items without a saved entry keep their current height.
            getItemViews().forEachIndexed { index, itemView ->
                val record = heightRecords.getOrNull(index) ?: return@forEachIndexed
                itemView.layoutParams?.let {
                    setViewHeight(itemView, it, record.height, record.minHeight)
                }
            }
            heightRecords.clear()
        }
    }

    /**
     * Writes only the values that differ and calls requestLayout only in that case, so repeated
     * passes with the same numbers cause no extra layout.
     */
    private fun setViewHeight(target: View, layoutParams: ViewGroup.LayoutParams, height: Int, minHeight: Int) {
        var changed = false
        if (target.minimumHeight != minHeight) {
            target.minimumHeight = minHeight
            changed = true
        }

        if (layoutParams.height != height) {
            layoutParams.height = height
            // Assigning the params object again makes the view pick up the new height.
            target.layoutParams = layoutParams
            changed = true
        }

        if (changed) {
            target.requestLayout()
        }
    }

    private data class HeightRecord(
        val height: Int,
        val minHeight: Int
    )

    override fun onViewUpdate(hasCountDown: Boolean) {
        applyHeightAdjustment()
    }

    override fun onDetach() {
        ItemHelper.onDetach(this)
    }

    override fun onContentInflated() {
        super.onContentInflated()
        applyHeightAdjustment()
    }

    /**
     * Final, so subclasses bind through onBindItem and the height adjustment always wraps it.
     */
    final override fun bindContent(content: View, mixingAreaVo: RechargeMixingAreaVo) {
        if (isInflated()) {
            applyHeightAdjustment()
        }

        onBindItem(content, mixingAreaVo)

        if (isInflated()) {
            // Runs again on a later main-thread message, so heights changed during onBindItem are
            // set back to the card or restored values.
            getContentView()?.post { applyHeightAdjustment() }
        }
    }

    protected abstract fun onBindItem(content: View, mixingAreaVo: RechargeMixingAreaVo)
}
