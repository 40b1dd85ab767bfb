/*
 * Builds a row of reward item views inside a ConstraintLayout arranged by a Flow helper.
 * fillRewards clears the parent and re-adds the flow, then inflates one item binding per reward.
 * It sizes width, icon and text from tables keyed by the count capped at five, and gives each root
 * a generated id. Those ids go to the flow, and a ConstraintSet pins each item's top to the
 * parent's top. The caller's rewardViewList is cleared and refilled with the bindings in the same
 * order as the ids.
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
import com.tormelin.welfare.databinding.WelfareSignDialogMakeUpRewardListItemBinding
import kotlin.math.max

internal class RewardListHelper {
    /**
     * Negative counts become 0 and counts above 5 become 5, e.g. 8 -> 5; since fillRewards returns
     * early on size <= 0, it only passes 1 to 5 to the size tables.
     */
    private fun clampCount(size: Int): Int {
        return max(0, size).coerceAtMost(5)
    }

    /**
     * Returns pixels, which is why the caller sets it with COMPLEX_UNIT_PX; 13 for up to three
     * items, 9 for four or five.
     */
    private fun getNameTextSize(size: Int, context: Context): Float {
        return when (size) {
            1, 2, 3 -> WelfareHelper.getScaledTextSize(R.dimen.text_size_13, context)
            4, 5 -> WelfareHelper.getScaledTextSize(R.dimen.text_size_9, context)
            else -> WelfareHelper.getScaledTextSize(R.dimen.text_size_9, context)
        }
    }

    private fun getHorizontalGap(size: Int): Int {
        return when (size) {
            1, 2 -> WelfareHelper.dpToPx(14f)
            3 -> WelfareHelper.dpToPx(8f)
            4, 5 -> WelfareHelper.dpToPx(7f)
            else -> WelfareHelper.dpToPx(7f)
        }
    }

    /**
     * Items narrow as the count grows: 120 dp for one, 96 for two, 87 for three, 50 for four or
     * five.
     */
    private fun getItemWidth(size: Int): Int {
        return when (size) {
            1 -> WelfareHelper.dpToPx(120f)
            2 -> WelfareHelper.dpToPx(96f)
            3 -> WelfareHelper.dpToPx(87f)
            4, 5 -> WelfareHelper.dpToPx(50f)
            else -> WelfareHelper.dpToPx(50f)
        }
    }

    private fun getIconSize(size: Int): Int {
        return when (size) {
            1, 2, 3 -> WelfareHelper.dpToPx(39f)
            4, 5 -> WelfareHelper.dpToPx(33f)
            else -> WelfareHelper.dpToPx(33f)
        }
    }

    fun fillRewards(
        size: Int,
        rewardViewList: ArrayList<WelfareSignDialogMakeUpRewardListItemBinding>,
        layoutInflater: LayoutInflater,
        parent: ConstraintLayout,
        flow: Flow
    ) {
        // A zero or negative count leaves the existing items in place.
        if (size <= 0) return

        // removeAllViews also drops the flow, so it is added back before the new items.
        parent.removeAllViews()
        parent.addView(flow)
        rewardViewList.clear()

        // 尺寸按最多 5 个计算，实际数量仍为 size
        val clampedSize = clampCount(size)
        val itemWidth = getItemWidth(clampedSize)
        val iconSize = getIconSize(clampedSize)
        val horizontalGap = getHorizontalGap(clampedSize)
        val nameTextSize = getNameTextSize(clampedSize, parent.context)
        // Each element is the id of the item built in that step; with size 7, seven items are
        // built, all using the five-item sizes.
        val ids = IntArray(size) {
            val itemBinding = WelfareSignDialogMakeUpRewardListItemBinding.inflate(layoutInflater)
            // An item inflated without a parent can have null layout params, so params are created
            // with the computed width and wrap-content height.
            if (itemBinding.root.layoutParams != null) {
                itemBinding.root.layoutParams.width = itemWidth
            } else {
                itemBinding.root.layoutParams = ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            itemBinding.icon.layoutParams.width = iconSize
            itemBinding.nameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
            // Flow and ConstraintSet find views by id, so every item needs a distinct id.
            itemBinding.root.id = View.generateViewId()
            parent.addView(itemBinding.root)
            rewardViewList.add(itemBinding)
            itemBinding.root.id
        }

        flow.setHorizontalGap(horizontalGap)
        flow.referencedIds = ids // 绑定referenced

        // Cloning copies the parent's current constraints so that only top links are added;
        // horizontal placement is left to the flow.
        val constraintSet = ConstraintSet()
        constraintSet.clone(parent)
        // 给每个组件设置 top 约束（关联到父布局顶部）
        for (id in ids) {
            constraintSet.connect(
                id,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP
            )
        }
        constraintSet.applyTo(parent)
    }
}
