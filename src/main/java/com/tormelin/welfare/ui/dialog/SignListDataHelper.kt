/*
 * Builds a row of up to four reward items inside a ConstraintLayout, laid out by a Flow helper.
 * The item count is clamped to 0..4, and that count picks the item width, icon width, name text
 * size and horizontal gap. populateRewards clears the container and re-adds the Flow. It then
 * inflates one binding per item, gives each root a generated id, hands the ids to the Flow and
 * pins every item's top to the parent through a ConstraintSet. The caller's rewardViewList is
 * refilled in item order so it can bind data afterwards.
 */
package com.tormelin.welfare.ui.dialog

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.tormelin.welfare.R
import com.tormelin.welfare.common.WelfareHelper
import com.tormelin.welfare.databinding.WelfareSignGainItemLayout715Binding

class SignListDataHelper {

    // 1. 核心逻辑：根据数量计算各项尺寸
    private fun getItemWidth(count: Int) = when (count) {
        1 -> WelfareHelper.dpToPx(93f)
        2 -> WelfareHelper.dpToPx(93f)
        3 -> WelfareHelper.dpToPx(81f)
        4 -> WelfareHelper.dpToPx(65f)
        else -> WelfareHelper.dpToPx(65f)
    }

    private fun getIconWidth(count: Int) = when (count) {
        1 -> WelfareHelper.dpToPx(55f)
        2 -> WelfareHelper.dpToPx(55f)
        3 -> WelfareHelper.dpToPx(50f)
        4 -> WelfareHelper.dpToPx(42f)
        else -> WelfareHelper.dpToPx(42f)
    }

    private fun getTextSize(count: Int, context: Context) = when (count) {
        1 -> WelfareHelper.getScaledTextSize(R.dimen.text_size_12, context)
        2 -> WelfareHelper.getScaledTextSize(R.dimen.text_size_12, context)
        3 -> WelfareHelper.getScaledTextSize(R.dimen.text_size_11, context)
        4 -> WelfareHelper.getScaledTextSize(R.dimen.text_size_10, context)
        else -> WelfareHelper.getScaledTextSize(R.dimen.text_size_10, context)
    }

    /**
     * The gap is what the Flow puts between items, e.g. 3 items get 3 × 81dp plus 2 × 11dp =
     * 265dp.
     */
    private fun getHorizontalGap(count: Int) = when (count) {
        1, 2 -> WelfareHelper.dpToPx(20f)
        3 -> WelfareHelper.dpToPx(11f)
        4 -> WelfareHelper.dpToPx(7f)
        else -> WelfareHelper.dpToPx(7f)
    }

    // 2. 辅助：限制数量在 0..4
    private fun clampCount(count: Int): Int = count.coerceAtLeast(0).coerceAtMost(4)

    // 3. 公开方法：初始化或重置布局和数据
    fun populateRewards(
        count: Int,
        rewardViewList: ArrayList<WelfareSignGainItemLayout715Binding>,
        layoutInflater: LayoutInflater,
        rootContainer: ConstraintLayout,
        mFlowHelper: Flow
    ) {
        // 清理旧数据
        rootContainer.removeAllViews()
        // removeAllViews also detaches the Flow helper itself, so it must be added back or the new
        // items would not be arranged.
        rootContainer.addView(mFlowHelper)
        rewardViewList.clear()

        // Example: a count of 7 becomes 4; a count of -2 becomes 0 and returns here, leaving only
        // the Flow in the container and an empty list.
        val finalCount = clampCount(count)
        if (finalCount < 1) return

        // 获取计算好的尺寸
        val itemWidth = getItemWidth(finalCount)
        val iconWidth = getIconWidth(finalCount)
        val gap = getHorizontalGap(finalCount)
        val textSize = getTextSize(finalCount, rootContainer.context)

        val itemIds = IntArray(finalCount)

        // 循环生成 item
        for (i in 0 until finalCount) {
            val itemBinding = WelfareSignGainItemLayout715Binding.inflate(layoutInflater)
            
            // 设置宽度
            val params = itemBinding.root.layoutParams
            // Inflating without a parent usually leaves the root without layout params, so the
            // fallback creates them with the fixed width and wrap_content height.
            if (params != null) {
                params.width = itemWidth
            } else {
                itemBinding.root.layoutParams = ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            
            itemBinding.iconImg.layoutParams.width = iconWidth
            itemBinding.nameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            
            // Flow and ConstraintSet address views only by id, so each inflated root needs its own
            // unique id.
            val id = View.generateViewId()
            itemBinding.root.id = id
            
            rootContainer.addView(itemBinding.root)
            itemIds[i] = id
            rewardViewList.add(itemBinding)
        }

        // 配置 Flow 布局
        mFlowHelper.setHorizontalGap(gap)
        // The Flow places views in the order of this array, which matches the index order of
        // rewardViewList.
        mFlowHelper.referencedIds = itemIds

        // 配置 ConstraintSet 垂直对齐
        val constraintSet = ConstraintSet()
        // Cloning must come after all addView calls so the new ids exist in the set; applying it
        // keeps the existing constraints and adds the top-to-parent links.
        constraintSet.clone(rootContainer)
        itemIds.forEach { id ->
            constraintSet.connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        }
        constraintSet.applyTo(rootContainer)
    }
}
