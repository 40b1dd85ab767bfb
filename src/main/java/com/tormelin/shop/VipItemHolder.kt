/*
 * Builds and fills a store SVIP offer card from a CoinVipItemLayoutBinding. The constructor
 * creates every background once: the card gradient, the countdown and corner badge shapes, the
 * night masks, and the open button, whose style depends on type. It also sends both button clicks
 * to the public listener fields and hooks up the countdown listener. bind copies a StoreSvipDto
 * into the texts, formats prices through LocalPriceHelper, tags the clickable views with the data
 * and keeps it for expose. Because click listeners are looked up at click time, they can be set
 * after construction, but countDownListener is passed to the view only during init.
 */
package com.tormelin.shop

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.View
import androidx.core.view.isVisible
import com.tormelin.analytics.Exposable
import com.tormelin.beandata.response.StoreSvipDto
import com.tormelin.bookread.R
import com.tormelin.bookread.databinding.CoinVipItemLayoutBinding
import com.tormelin.bookread.setting.SettingContent
import com.tormelin.bookread.text.TextViewerActivity
import com.tormelin.common.ActiveExposeHelper
import com.tormelin.commonlib.common.ColorStateListFactory
import com.tormelin.commonlib.common.GradientDrawableFactory
import com.tormelin.commonlib.utils.DimenUtils
import com.tormelin.commonlib.view.CountdownView
import com.tormelin.commonlib.view.CustomCountDowView
import com.tormelin.commonlib.view.SpanHelper
import com.tormelin.kotlin.common.spToPx
import com.tormelin.localprice.LocalPriceHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class VipItemHolder(
    viewBinding: CoinVipItemLayoutBinding,
    private val type: Int = 0,
    var countDownListener: CountdownView.CountDownListener<CustomCountDowView>? = null
) :Exposable{

    val binding = viewBinding
    /**
     * Used for drawing, and checked by updateNightMask, which acts only when the card sits in a
     * TextViewerActivity.
     */
    val context: Context = binding.root.context
    var doubtClickListener: View.OnClickListener? = null
    var toOpenClickListener: View.OnClickListener? = null
    /**
     * Holds the last bound offer and stays null until the first bind, so expose does nothing
     * before then.
     */
    var svipDto: StoreSvipDto? = null

    init {
        // The same radius in all eight slots rounds every corner of the card by 10dp.
        val radius = DimenUtils.dpToPx(10f).toFloat()
        val bgDrawable = GradientDrawableFactory.createGradientRadii(context, intArrayOf(
            Color.parseColor("#ffe6cb"),
            Color.parseColor("#f8d7ab")
        ), GradientDrawable.Orientation.LEFT_RIGHT, floatArrayOf(
            radius, radius,
            radius, radius,
            radius, radius,
            radius, radius
        ))
        viewBinding.bgView.background = bgDrawable

        val radius5 = DimenUtils.dpToPx(5f).toFloat()
        // The radius, 0 pattern in pairs rounds the first and third corner pairs and leaves the
        // second and fourth square.
        val countDownBg = GradientDrawableFactory.createSolidRadii(context, Color.parseColor("#fec790"), floatArrayOf(
            radius5, radius5,
            0f, 0f,
            radius5,radius5,
            0f,0f
        ))
        viewBinding.countDownView.background = countDownBg

        val specialDrawable = GradientDrawableFactory.createSolidRadii(context, Color.parseColor("#fb9937"), floatArrayOf(
            radius5, radius5,
            0f, 0f,
            radius5,radius5,
            0f, 0f
        ))
        viewBinding.firstChargeView.background = specialDrawable

        // Black at 0.3 alpha with 9dp on every corner, matching the shape of the whole card for
        // night mode.
        val nightBg = GradientDrawableFactory.createSolidRadii(context, ColorStateListFactory.withAlpha(Color.BLACK, 0.3f),
            floatArrayOf(
                DimenUtils.dpToPx(9f).toFloat(), DimenUtils.dpToPx(9f).toFloat(),
                DimenUtils.dpToPx(9f).toFloat(), DimenUtils.dpToPx(9f).toFloat(),
                DimenUtils.dpToPx(9f).toFloat(), DimenUtils.dpToPx(9f).toFloat(),
                DimenUtils.dpToPx(9f).toFloat(), DimenUtils.dpToPx(9f).toFloat()
            ))
        viewBinding.nightMask1.background = nightBg

        // nightMask2 uses the countdown view's corner shape and nightMask3 uses the badge's shape,
        // matching the views whose visibility updateNightMask copies onto them.
        viewBinding.nightMask2.background = GradientDrawableFactory.createSolidRadii(context, ColorStateListFactory.withAlpha(Color.BLACK, 0.3f),
            floatArrayOf(
                DimenUtils.dpToPx(5f).toFloat(), DimenUtils.dpToPx(5f).toFloat(),
                0f, 0f,
                DimenUtils.dpToPx(5f).toFloat(), DimenUtils.dpToPx(5f).toFloat(),
                0f, 0f
            ))

        viewBinding.nightMask3.background = GradientDrawableFactory.createSolidRadii(context, ColorStateListFactory.withAlpha(Color.BLACK, 0.3f),
            floatArrayOf(
                DimenUtils.dpToPx(5f).toFloat(), DimenUtils.dpToPx(5f).toFloat(),
                0f, 0f,
                DimenUtils.dpToPx(5f).toFloat(), DimenUtils.dpToPx(5f).toFloat(),
                0f, 0f
            ))



        // type 1 gives a gradient button with light text, and any other value gives a solid button
        // with dark text.
        if (type == 1) {
            val toOpenBg = GradientDrawableFactory.createGradientRadii(context, intArrayOf(
                Color.parseColor("#625a4f"),
                Color.parseColor("#3e3228")
            ),  GradientDrawable.Orientation.LEFT_RIGHT,
                floatArrayOf(
                    DimenUtils.dpToPx(15f).toFloat(), DimenUtils.dpToPx(15f).toFloat(),
                    DimenUtils.dpToPx(15f).toFloat(), DimenUtils.dpToPx(15f).toFloat(),
                    DimenUtils.dpToPx(15f).toFloat(), DimenUtils.dpToPx(15f).toFloat(),
                    DimenUtils.dpToPx(15f).toFloat(), DimenUtils.dpToPx(15f).toFloat()
                ))
            viewBinding.toOpen.background = toOpenBg
            viewBinding.toOpen.setTextColor(Color.parseColor("#fdecdd"))
        } else {
            val toOpenBg = GradientDrawableFactory.createSolidRadii(context, Color.parseColor("#ffffff"), floatArrayOf(
                DimenUtils.dpToPx(15f).toFloat(), DimenUtils.dpToPx(15f).toFloat(),
                DimenUtils.dpToPx(15f).toFloat(), DimenUtils.dpToPx(15f).toFloat(),
                DimenUtils.dpToPx(15f).toFloat(), DimenUtils.dpToPx(15f).toFloat(),
                DimenUtils.dpToPx(15f).toFloat(), DimenUtils.dpToPx(15f).toFloat()
            ))
            viewBinding.toOpen.background = toOpenBg
            viewBinding.toOpen.setTextColor(Color.parseColor("#603924"))
        }
        // Both clicks go through dispatch methods, which read the listener field at click time and
        // record analytics even when no listener is set.
        viewBinding.toOpen.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) { dispatchToOpenClick(v)
            }
        })
        viewBinding.doubt.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) { dispatchDoubtClick(v)
            }
        })

        // Uses the value countDownListener had at construction, so assigning the property later
        // does not reach the countdown view.
        viewBinding.countDownView.setCountDownListener(1000, countDownListener)
    }

    private fun dispatchToOpenClick(v: View?) {
        toOpenClickListener?.onClick(v)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun dispatchDoubtClick(v: View?) {
        doubtClickListener?.onClick(v)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    fun bind(data: StoreSvipDto) {
        this.svipDto = data
        ActiveExposeHelper.bindCountDown(data, binding.countDownView)

        // The same data goes under R.id.style_click_wrap_data on all three clickable views, so any
        // click target can get the offer back from its view.
        binding.doubt.setTag(R.id.style_click_wrap_data, data)
        binding.root.setTag(R.id.style_click_wrap_data, data)
        binding.toOpen.setTag(R.id.style_click_wrap_data, data)

        val title = binding.title
        title.text = data.title

        // The subtitle is formatted as a price whenever subTitleIsPrice is set, whatever the
        // chargeType.
        val subTitleText = if (data.subTitleIsPrice) {
            LocalPriceHelper.getPriceText(data.subTitle, data.itemId, data.code)
        } else {
            data.subTitle
        }
        val subTitleBuilder = SpannableStringBuilder(SpanHelper.applyBracketStyle(
            binding.root.context,
            subTitleText,
            Color.parseColor("#fb606e"),
            false,
            false,
            0
        ))
        // An original price, if present, is added after the subtitle as gray, struck-through 10sp
        // text.
        if (!TextUtils.isEmpty(data.originalTitle)) {
            var originalTitle = data.originalTitle
            // Only chargeType 0 reformats originalTitle, and it also passes originalTitleFloat and
            // price to the formatter.
            if (data.chargeType == 0) {
                originalTitle = LocalPriceHelper.getPriceText(
                    data.originalTitle,
                    data.itemId,
                    data.code,
                    data.originalTitleFloat,
                    data.price
                )
            }
            // Two leading spaces separate it from the subtitle, and the spans start at index 2 so
            // the spaces stay unstyled. For "9.99" the length is 4, so the spans cover 2 to 6 of
            // the 6-character string.
            val unSpan = SpannableString("  $originalTitle")
            val length = originalTitle.length
            unSpan.setSpan(StrikethroughSpan(), 2, 2 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            unSpan.setSpan(
                ForegroundColorSpan(Color.parseColor("#999999")),
                2,
                2 + length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            unSpan.setSpan(
                AbsoluteSizeSpan(spToPx(10f)),
                2,
                2 + length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            subTitleBuilder.append(unSpan)
        }
        binding.subTitle.text = subTitleBuilder

        // Unlike the subtitle, the button text becomes a price only when chargeType is 0 and
        // btnTextIsPrice is set.
        val btnText = if (data.chargeType == 0 && data.btnTextIsPrice) {
            LocalPriceHelper.getPriceText(data.btnText, data.itemId, data.code)
        } else {
            data.btnText
        }
        binding.toOpen.text = btnText

        // The badge shows only when cornerMark is non-empty and actLeftTime is at most 0. For
        // example, actLeftTime 0 shows it, while 120 hides it. The text is set either way.
        binding.firstChargeView.isVisible = !TextUtils.isEmpty(data.cornerMark) && data.actLeftTime <= 0
        binding.firstChargeView.text = data.cornerMark
        // Must run after the badge visibility is set, because night mode copies that visibility
        // onto nightMask3.
        updateNightMask()
    }

    override fun expose() {
        svipDto ?: return
        // Passes the countdown view along so exposure data can be tied to the running offer.
        ActiveExposeHelper.addExposeData(svipDto!!, binding.countDownView)
    }

    /**
     * Does nothing outside a TextViewerActivity. In day mode it hides all masks, and in night mode
     * it shows the full card mask and makes the two small masks match the badge and countdown.
     * Call it again whenever the reading mode or those visibilities change.
     */
    fun updateNightMask() {
        if (context is TextViewerActivity) {
            val setting = SettingContent.getInstance()
            if (setting.isDayMode()) {
                binding.nightMask1.visibility = View.GONE
                binding.nightMask2.visibility = View.GONE
                binding.nightMask3.visibility = View.GONE
            } else {
                binding.nightMask1.visibility = View.VISIBLE
                binding.nightMask3.visibility = binding.firstChargeView.visibility
                binding.nightMask2.visibility = binding.countDownView.visibility
            }
        }
    }

    fun getLeftTime(): Int {
        // Converts the countdown view's leftTime with toInt().
        return binding.countDownView.leftTime.toInt()
    }

    /** Stops the offer's countdown (the holder's view is being reused or dropped). */
    fun release() {
        binding.countDownView.stopCountDown()
    }

}
