/*
 * Shows a draggable floating badge for one suspension task at the left edge of rootView, and
 * reports clicks, countdown end and visibility changes to a FloatListener. The layout is inflated
 * on the first show(), which then re-applies the stored task through bindTask; until a binding
 * exists, bindTask only records the task. bindTask chooses between a title and a running countdown
 * from the task status and end time, and picks one of three lazily built backgrounds. hide() stops
 * the countdown and detaches the view but keeps the binding, while release() drops the binding so
 * the next show() inflates a new one.
 */
package com.tormelin.welfare.ui.view.holder

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.tormelin.commonlib.common.GradientDrawableFactory
import com.tormelin.welfare.common.WelfareHelper
import com.tormelin.welfare.data.SuspensionTaskVo
import com.tormelin.welfare.data.TaskVo
import com.tormelin.welfare.databinding.WelfareFloatLeftViewLayoutBinding
import com.tormelin.welfare.widget.DraggingConstraintLayout

class LeftFloatViewHolder {

    /**
     * Callbacks the owner implements; getStatusBarHeight is read only once, when the layout is
     * first inflated.
     */
    interface FloatListener {
        fun getStatusBarHeight(): Int
        fun onTaskClick(v: View, task: SuspensionTaskVo)
        fun onCountDownEnd()
        fun onCountDownClick(task: SuspensionTaskVo?)// 倒计时点击特殊处理
        fun onShown()// 显示
        fun onHidden()// 隐藏
    }

    private val rootView: ViewGroup
    private val layoutInflater: LayoutInflater
    private val listener: FloatListener
    private val context: Context

    private var layoutBinding: WelfareFloatLeftViewLayoutBinding? = null
    private var suspensionTask: SuspensionTaskVo? = null  // 悬浮球 数据
    /**
     * Set true by show() and false by hide() or by binding a null task; it gates the onShown and
     * onCountDownEnd callbacks.
     */
    private var shown: Boolean = false //是否显示

    /**
     * Created together with the binding in initView, so it is null until the first show() and is
     * replaced each time the layout is inflated again.
     */
    private var countDownHolder: CountDownHolder? = null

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

    fun getLayoutBinding(): WelfareFloatLeftViewLayoutBinding? {
        return layoutBinding
    }

    fun getSuspensionTask(): SuspensionTaskVo? {
        return suspensionTask
    }

    fun isShown(): Boolean {
        return shown
    }

    fun setLayoutBinding(layoutBinding: WelfareFloatLeftViewLayoutBinding?) {
        this.layoutBinding = layoutBinding
    }

    fun setShown(shown: Boolean) {
        this.shown = shown
    }

    fun setSuspensionTask(suspensionTask: SuspensionTaskVo?) {
        this.suspensionTask = suspensionTask
    }

    /**
     * Built once on first use from the config colours read at that moment, so later config changes
     * do not reach it; the eight radius values form four corner pairs, the first and last zero and
     * the middle two 17dp.
     */
    private val watchBackground: GradientDrawable by lazy {
        val left = WelfareHelper.getConfig().floatBgColor
        val right = WelfareHelper.getConfig().floatBorderColor

        GradientDrawableFactory.createBorderedRadii(
            context,
            left,
            right,
            WelfareHelper.dpToPx(1f),
            floatArrayOf(
                0f, 0f,
                WelfareHelper.dpToPx(17f).toFloat(), WelfareHelper.dpToPx(17f).toFloat(),
                WelfareHelper.dpToPx(17f).toFloat(), WelfareHelper.dpToPx(17f).toFloat(),
                0f, 0f,
            )
        )
    }

    /**
     * Same shape as watchBackground, in the claim colours; chosen whenever the status is
     * STATUS_CLAIM, even if a countdown would also apply.
     */
    private val claimBackground: GradientDrawable by lazy {

        val left = WelfareHelper.getConfig().floatBgTint
        val right = WelfareHelper.getConfig().progressHighlightColor

        GradientDrawableFactory.createBorderedRadii(
            context,
            left,
            right,
            WelfareHelper.dpToPx(1f),
            floatArrayOf(
                0f, 0f,
                WelfareHelper.dpToPx(17f).toFloat(), WelfareHelper.dpToPx(17f).toFloat(),
                WelfareHelper.dpToPx(17f).toFloat(), WelfareHelper.dpToPx(17f).toFloat(),
                0f, 0f,
            ),
        )
    }

    /**
     * Same shape in the tip colours; chosen while a STATUS_TODO task's end time is still in the
     * future.
     */
    private val countBackground: GradientDrawable by lazy {
        val left = WelfareHelper.getConfig().tipBgColor
        val right = WelfareHelper.getConfig().tipBorderColor

        GradientDrawableFactory.createBorderedRadii(
            context,
            left,
            right,
            WelfareHelper.dpToPx(1f),
            floatArrayOf(
                0f, 0f,
                WelfareHelper.dpToPx(17f).toFloat(), WelfareHelper.dpToPx(17f).toFloat(),
                WelfareHelper.dpToPx(17f).toFloat(), WelfareHelper.dpToPx(17f).toFloat(),
                0f, 0f,
            )
        )
    }

    private fun initView() {
        // Inflation and listener setup happen only when no binding exists; an existing binding is
        // reused and just rebound below.
        if (null != layoutBinding) {
        } else {
            layoutBinding =
                WelfareFloatLeftViewLayoutBinding.inflate(layoutInflater)
            layoutBinding?.run {

                val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                // Places the badge 100dp above the bottom using rootView's height at inflation
                // time: with a height of 2000 and dpToPx(100f) returning 300 the top margin is
                // 1700, and an unmeasured root of height 0 gives a negative margin.
                layoutParams.topMargin = rootView.height - WelfareHelper.dpToPx(100f)
                layoutParams.leftMargin = -WelfareHelper.dpToPx(1f)
                root.snapToEdge = false
                root.layoutParams = layoutParams
                root.setMStatusBarHeight(listener.getStatusBarHeight())

                root.setDragViewListener(object : DraggingConstraintLayout.DragViewListener {
                    override fun onClick(clickView: View) {
                        val task = getSuspensionTask()
                        if (null != task) {
                            if (task.countDown > 0 && task.taskStatus != TaskVo.STATUS_CLAIM) {
                                listener.onCountDownClick(task)
                            } else {
                                listener.onTaskClick(clickView, task)
                            }
                        }
                    }
                })

                countDownHolder = CountDownHolder(floatCdv).apply {
                    val blockWH = WelfareHelper.dpToPx(12f)
                    setBlockBackground(null)
                    setBlockSize(blockWH, blockWH)
                    setNumberColor(Color.parseColor("#333333"))
                    setNumberTextSize(WelfareHelper.spToPx(9f).toFloat())
                    setDividerTextSize(WelfareHelper.spToPx(9f).toFloat())
                    setDividerColor(Color.parseColor("#333333"))
                    setNumberTypeface(Typeface.DEFAULT_BOLD)
                }
            }
        }
        // Runs on every show(), so a task set while the badge was hidden or not yet inflated is
        // applied here.
        bindTask(suspensionTask)
    }

    private fun notifyCountDownFinished() {
        // onCountDownEnd is suppressed when the badge is not marked as shown.
        if (shown) {
            listener.onCountDownEnd()
        }
    }

    fun bindTask(task: SuspensionTaskVo?) {
        // The task is stored before the binding check, so it is kept even when the view has not
        // been inflated yet.
        suspensionTask = task

        // A null task hides the badge and reports onHidden on every such call, even if it was
        // already hidden.
        if (null == task){
            hide()
            listener.onHidden()
        } else {
            val binding = layoutBinding ?: return

            binding.dragImg.apply {
                WelfareHelper.loadImage(
                    this,
                    WelfareHelper.getConfig().leftFloatIconRes,
                    task.collapseIcon
                )
            }

            // True only for STATUS_TODO with a future end time: an end time 5000 ms ahead shows
            // the countdown and hides the title, while one already past shows the title.
            val countingDown =
                task.taskStatus == TaskVo.STATUS_TODO && ((task.countEndTime - System.currentTimeMillis()) > 0)
            layoutBinding?.titleTv?.visibility = if (countingDown) {
                View.GONE
            } else {
                View.VISIBLE
            }
            layoutBinding?.titleTv?.text = suspensionTask?.btnText
            layoutBinding?.floatCdv?.root?.visibility = if (countingDown) {
                View.VISIBLE
            } else {
                View.GONE
            }

            if (task.taskStatus == TaskVo.STATUS_CLAIM) {
                layoutBinding?.titleTv?.setTextColor(WelfareHelper.getConfig().progressTextColor)
            } else {
                layoutBinding?.titleTv?.setTextColor(WelfareHelper.getConfig().floatTextColor)
            }

            // onShown is reported here only when a countdown starts on a badge already marked
            // shown.
            if (countingDown) {
                if (shown) {
                    listener.onShown()
                }
                // The remaining time is computed again, so an end time 5000 ms ahead starts the
                // countdown at about 5000 ms.
                countDownHolder?.startCountDown(
                    task.countEndTime - System.currentTimeMillis(),
                    object : CountDownHolder.ICountDown {
                        override fun onFinish() {
                            notifyCountDownFinished()
                        }
                    })
            }

            val mPadding0 = WelfareHelper.dpToPx(0f)
            val mPadding9 = WelfareHelper.dpToPx(9f)

            layoutBinding?.root?.apply {
                if (task.taskStatus == TaskVo.STATUS_CLAIM) {
                    background = claimBackground
                } else {
                    if (countingDown) {
                        background = countBackground
                    } else {
                        background = watchBackground
                    }
                }
                setPadding(mPadding0, 0, mPadding9, 0)
            }
        }
    }

    fun hide() {
        this.shown = false
        countDownHolder?.stopCountDown()
        layoutBinding?.root?.visibility = View.GONE
        layoutBinding?.root?.detachFromParent()
    }

    fun isCountingDown(): Boolean {
        // Same test as countingDown in bindTask, applied to the stored task against the current
        // time.
        return null != suspensionTask && suspensionTask?.taskStatus == TaskVo.STATUS_TODO && (suspensionTask!!.countEndTime > System.currentTimeMillis())
    }

    fun release() {
        countDownHolder?.stopCountDown()
        layoutBinding?.root?.detachFromParent()
        // Clearing the binding makes the next show() inflate and configure a new layout; shown and
        // suspensionTask keep their values.
        layoutBinding = null
    }

    fun show() {
        // shown is set before initView so that bindTask can report onShown for a task that starts
        // counting down.
        this.shown = true
        initView()
        layoutBinding?.root?.visibility = View.VISIBLE
        layoutBinding?.root?.attachToParent(rootView)
    }

}
