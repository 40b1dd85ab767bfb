/*
 * Shows a non-cancelable dialog that asks the user whether the external payment went through. The
 * host sets the theme, the success result and a dismiss callback before showing it. OK reports the
 * stored result through PayUtils, marks the host activity RESULT_OK and dismisses. Cancel only
 * dismisses. Every dismissal then runs the callback.
 */
package com.tormelin.pay

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.fenberen.pay.base.PayUtils
import com.tormelin.bookread.R
import com.tormelin.bookread.databinding.ThirdResultDialogLayoutBinding
import com.tormelin.common.ThemeUtil
import com.tormelin.commonlib.common.DrawableUtils
import com.tormelin.commonlib.dialog.BaseDialogFragment
import com.tormelin.frame.DensityUtils

class ThirdResultDialog : BaseDialogFragment() {

    private var dismissCallback: BaseDialogFragment.OnDismissListener? = null
    private var paySuccessResult: PayUtils.PaySuccessResult? = null
    private var layoutBinding: ThirdResultDialogLayoutBinding? = null
    /**
     * The light theme is the default unless setLightTheme is called before the views are built.
     */
    private var isLightTheme = true

    override fun getLayoutId(): Int {
        return R.layout.third_result_dialog_layout
    }

    /**
     * Back does not close the dialog, and touches outside are disabled below, so only the two
     * buttons dismiss it.
     */
    override fun isBackCancelable(): Boolean {
        return false
    }

    fun isLightTheme(): Boolean {
        return isLightTheme
    }

    fun getDismissCallback(): BaseDialogFragment.OnDismissListener? {
        return dismissCallback
    }

    fun getPaySuccessResult(): PayUtils.PaySuccessResult? {
        return paySuccessResult
    }

    fun setLightTheme(isLightTheme: Boolean) {
        this.isLightTheme = isLightTheme
    }

    fun setDismissCallback(dismissCallback: BaseDialogFragment.OnDismissListener?) {
        this.dismissCallback = dismissCallback
    }

    fun setPaySuccessResult(result: PayUtils.PaySuccessResult?) {
        paySuccessResult = result
    }

    override fun initViews(view: View?) {
        if (view == null) {
            return
        }

        setWidthRatio(0.8f)
        setBottomAligned(false)
        setCanceledOnTouchOutside2(false)

        // The theme is applied before the backgrounds below are chosen, and both follow the same
        // isLightTheme flag.
        ThemeUtil.applyDayMode(view, isLightTheme)

        layoutBinding = ThirdResultDialogLayoutBinding.bind(view).also {
            val resultDialog = it

            // The card background is a rounded rectangle with 7 dp corners, colored by theme; both
            // buttons use 18 dp corners.
            val bg = DrawableUtils.createRoundRectDrawable(this.activity, Color.parseColor(
                if (isLightTheme) "#FFFFFF" else "#3b3b3b"),
                DensityUtils.dpToPx(7f).toFloat()
            )
            resultDialog.root.background = bg

            val colors = if (isLightTheme) {
                intArrayOf(Color.parseColor("#f966a9"), Color.parseColor("#f94698"))
            } else {
                intArrayOf(Color.parseColor("#c75186"), Color.parseColor("#c7397a"))
            }

            val okBg = DrawableUtils.createGradientDrawable(
                this.activity,
                colors,
                GradientDrawable.Orientation.LEFT_RIGHT,
                0,
                0,
                DensityUtils.dpToPx(18f).toFloat(),
            )
            resultDialog.btnOk.background = okBg

            val cancelColor = if (isLightTheme) Color.parseColor("#ededed") else Color.parseColor("#33ffffff")
            val cancelBg = DrawableUtils.createRoundRectDrawable(this.activity, cancelColor, DensityUtils.dpToPx(18f).toFloat())
            resultDialog.cancel.background = cancelBg

            // With no success result set, OK does nothing and the dialog stays open.
            resultDialog.btnOk.setOnClickListener { view ->
                paySuccessResult?.let { result ->
                    PayUtils.notifyPaySuccess(result)

                    activity?.setResult(Activity.RESULT_OK)
                    dismiss()
                }
            }

            resultDialog.cancel.setOnClickListener { view ->
                dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // The callback runs after the base dismissal, whichever button closed the dialog.
        dismissCallback?.onDialogDismissed(this)
    }

    companion object {
        /**
         * This tag is passed to showFragment when the activity shows the dialog.
         */
        const val resultDialogTag = "THIRD_RESULT"
    }
}
