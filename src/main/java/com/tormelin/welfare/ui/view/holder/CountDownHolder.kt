/*
 * Shows a countdown as hour, minute and second blocks. startCountDown renders the starting value
 * at once, then starts a CountDownWorker on the root view. Each tick re-renders the time and
 * records it in remainingTime, and completion calls the caller's ICountDown.onFinish.
 * stopCountDown cancels the shared worker. The setters only restyle the three digit blocks and the
 * two dividers.
 */
package com.tormelin.welfare.ui.view.holder

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.ViewGroup
import com.tormelin.commonlib.CountDownWorker
import com.tormelin.welfare.databinding.HmsCountDownLayoutBinding

class CountDownHolder(private val binding: HmsCountDownLayoutBinding) {

    // 倒计时执行器
    private val worker = CountDownWorker()
    /**
     * Holds the last value rendered by updateDisplay, including the initial one, so it can lag the
     * real time by up to one tick.
     */
    var remainingTime: Long = 0L

    // 倒计时结束回调
    interface ICountDown {
        fun onFinish()
    }

    fun getRemainingTimeMs(): Long = remainingTime

    fun startCountDown(millisInFuture: Long, countCallback: ICountDown) {
        // 1. 先刷新一次UI
        updateDisplay(millisInFuture)

        // 2. 启动 Worker
        worker.start(binding.root, millisInFuture, object : CountDownWorker.CountDownListener {
            override fun onTick(millisUntilFinished: Long) {
                // 回调时更新画面
                updateDisplay(millisUntilFinished)
            }

            override fun onComplete() {
                // 结束了，回调给外面
                countCallback.onFinish()
            }
        })
    }

    fun stopCountDown() {
        worker.cancel()
    }


    /**
     * Example: 3,725,000 ms gives 3725 s, so 5 seconds, 2 minutes and 1 hour, shown as "01", "02",
     * "05". Hours are not wrapped at 24, so 100 hours show as "100".
     */
    private fun updateDisplay(millis: Long) {
        remainingTime = millis

        // 统一换算成秒，利用整除特性自动处理 时分秒
        val totalSeconds = millis / 1000
        // 秒：总秒数对60取余
        val seconds = (totalSeconds % 60).toString()
        // 分：总秒数除以60，再对60取余
        val minutes = ((totalSeconds / 60) % 60).toString()
        // 时：总秒数除以3600 (60的平方)
        val hours = (totalSeconds / 60 / 60).toString()

        // Pads single digits to two characters; values with two or more digits are shown as they
        // are.
        if (hours.length < 2) {
            binding.hTv.text = "0$hours"
        } else {
            binding.hTv.text = hours
        }
        if (minutes.length < 2) {
            binding.mTv.text = "0$minutes"
        } else {
            binding.mTv.text = minutes
        }
        if (seconds.length < 2) {
            binding.sTv.text = "0$seconds"
        } else {
            binding.sTv.text = seconds
        }
    }


    // 下面的 set 方法只负责改样式

    fun setBlockSize(widthPx: Int, heightPx: Int) {
        // Gives the backgrounds and the digit views one size so each number sits on its block;
        // existing layout params are changed in place, so they must be non-null.
        listOf(
            binding.hBgView, binding.mBgView, binding.sBgView,
            binding.hTv, binding.mTv, binding.sTv
        ).forEach { view ->
            view.layoutParams.height = heightPx
            view.layoutParams.width = widthPx
        }
    }

    fun setBlockBackground(drawable: Drawable?) {
        listOf(binding.hBgView, binding.mBgView, binding.sBgView).forEach {
            it.background = drawable
        }
    }

    fun setDividerMargins(leftPx: Int, rightPx: Int) {
        listOf(binding.divider1, binding.divider2).forEach { view ->
            val params = view.layoutParams as? ViewGroup.MarginLayoutParams
            params?.leftMargin = leftPx
            params?.rightMargin = rightPx
        }
    }

    fun setDividerColor(color: Int) {
        listOf(binding.divider1, binding.divider2).forEach { it.setTextColor(color) }
    }

    fun setDividerTextSize(sizePx: Float) {
        listOf(binding.divider1, binding.divider2).forEach {
            // The size is taken as raw pixels, not sp, matching setNumberTextSize.
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx)
        }
    }

    fun setNumberColor(color: Int) {
        listOf(binding.hTv, binding.mTv, binding.sTv).forEach {
            it.setTextColor(color)
        }
    }

    fun setNumberTextSize(sizePx: Float) {
        listOf(binding.hTv, binding.mTv, binding.sTv).forEach {
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx)
        }
    }

    fun setNumberTypeface(typeface: Typeface) {
        listOf(binding.hTv, binding.mTv, binding.sTv).forEach {
            it.typeface = typeface
        }
    }
}
