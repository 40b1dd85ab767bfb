/*
 * Shows a draggable floating badge for a suspension task near the bottom-right of rootView, with
 * the task's icon, button text and reward text, and passes clicks to a FloatListener. show()
 * inflates and configures the layout once, rebinds the stored task and attaches the view, while
 * hideView() and dismiss() detach it but keep the binding for reuse. Unlike the left holder it
 * runs no countdown, and none of its methods call onCountDownEnd.
 */
package com.tormelin.welfare.ui.view.holder

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.tormelin.commonlib.common.GradientDrawableFactory
import com.tormelin.welfare.common.WelfareHelper
import com.tormelin.welfare.data.SuspensionTaskVo
import com.tormelin.welfare.data.TaskVo
import com.tormelin.welfare.databinding.WelfareFloatRightViewLayoutBinding
import com.tormelin.welfare.widget.DraggingConstraintLayout

class RightFloatViewHolder {

    interface FloatListener {
        fun getStatusBarHeight(): Int
        fun onTaskClick(v: View, task: SuspensionTaskVo)
        fun onCountDownEnd()
        fun onCountDownClick(task: SuspensionTaskVo?)
    }

    private val rootView: ViewGroup
    private val layoutInflater: LayoutInflater
    private val listener: FloatListener
    private val context: Context

    private var layoutBinding: WelfareFloatRightViewLayoutBinding? = null
    private var suspensionTask: SuspensionTaskVo? = null  // 悬浮球 数据

    /**
     * Set true at the end of show() and false by hideView(), which binding a null task also
     * triggers.
     */
    private var shown: Boolean = false //是否显示

    constructor(
        rootView: ViewGroup,
        layoutInflater: LayoutInflater,
        viewCallBack: FloatListener
    ) {
        this.rootView = rootView
        context = rootView.context
        this.layoutInflater = layoutInflater
        this.listener = viewCallBack
    }

    fun getLayoutBinding(): WelfareFloatRightViewLayoutBinding? {
        return layoutBinding
    }

    fun getSuspensionTask(): SuspensionTaskVo? {
        return suspensionTask
    }

    fun getListener(): FloatListener {
        return listener
    }

    fun isBound(): Boolean {
        // True once any non-null task is stored, whether or not the view has been inflated or
        // shown.
        return null != suspensionTask
    }

    fun isShown(): Boolean {
        return shown
    }

    /**
     * Built once on first use; the bordered drawable is created as a rectangle and then switched
     * to OVAL, so its fill and 1dp stroke draw as an ellipse in bgView's bounds.
     */
    private val claimBackground: GradientDrawable by lazy {

        val colorOval = WelfareHelper.getConfig().tipHighlightColor
        val colorStroke = WelfareHelper.getConfig().tipTitleColor
        GradientDrawableFactory.createBordered(
            context,
            colorOval,
            colorStroke,
            WelfareHelper.dpToPx(1f),
            GradientDrawable.RECTANGLE
        ).apply {
            shape = GradientDrawable.OVAL
        }
    }

    private fun initView() {
        if (null != layoutBinding) {
        } else {
            layoutBinding =
                WelfareFloatRightViewLayoutBinding.inflate(layoutInflater)

            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )

            // Positions the badge from rootView's size at inflation: with width 1080 and
            // dpToPx(55f) returning 165 the left margin is 915, and the top sits 120dp above the
            // bottom.
            layoutParams.topMargin = rootView.height - WelfareHelper.dpToPx(120f)
            layoutParams.leftMargin = rootView.width - WelfareHelper.dpToPx(55f)

            // The title colour is set once here, not on each bind.
            layoutBinding?.titleTv?.setTextColor(WelfareHelper.getConfig().tipSubColor)
            layoutBinding?.root?.snapToEdge = false
            layoutBinding?.root?.layoutParams = layoutParams
            layoutBinding?.root?.setMStatusBarHeight(listener.getStatusBarHeight())

            layoutBinding?.root?.setDragViewListener(object :
                DraggingConstraintLayout.DragViewListener {
                override fun onClick(clickView: View) {
                    val vo = getSuspensionTask()
                    if (null != vo) {
                        // Same routing as the left badge: a positive countDown on a task not in
                        // STATUS_CLAIM goes to onCountDownClick, anything else to onTaskClick.
                        if (vo.countDown > 0 && vo.taskStatus != TaskVo.STATUS_CLAIM) {
                            listener.onCountDownClick(vo)
                        } else {
                            listener.onTaskClick(clickView, vo)
                        }
                    }
                }
            })
            layoutBinding?.bgView?.background = claimBackground
        }

        bindTask(suspensionTask)
    }

    fun bindTask(task: SuspensionTaskVo?) {
        suspensionTask = task

        if (null == task) {
            hideView()
        } else {
            // Without a binding the task stays stored and is applied when show() calls initView.
            val binding = layoutBinding ?: return

            binding.dragImg.apply {
                WelfareHelper.loadDefaultImage(this, task.collapseIcon)
            }
            layoutBinding?.titleTv?.text = task.btnText
            layoutBinding?.jinfenTv?.text = task.rewardNumStr
        }
    }

    fun hideView() {
        layoutBinding?.root?.visibility = View.GONE
        layoutBinding?.root?.detachFromParent()
        shown = false
    }

    fun onAttach() {

    }

    fun dismiss() {
        hideView()
    }

    fun setLayoutBinding(layoutBinding: WelfareFloatRightViewLayoutBinding?) {
        this.layoutBinding = layoutBinding
    }

    fun setShown(shown: Boolean) {
        this.shown = shown
    }

    fun setSuspensionTask(suspensionTask: SuspensionTaskVo?) {
        this.suspensionTask = suspensionTask
    }

    fun show() {
        // initView applies the stored task before the view is attached.
        initView()

        layoutBinding?.root?.visibility = View.VISIBLE
        layoutBinding?.root?.attachToParent(rootView)
        shown = true
    }

}
