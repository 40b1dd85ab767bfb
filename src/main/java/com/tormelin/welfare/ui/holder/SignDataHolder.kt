/*
 * Binds a WelfareSignDto onto a sign-in card: the button text, title, subtitle and the enabled
 * state of the button. The button text is chosen by btnInfo.btnType. Type 0 with a non-empty
 * statusText while isSigned shows an arrow icon and a fixed string resource. Type 3 shows an ad
 * icon and promotes btnSubTitle to the main line. Any non-empty second line is appended after a
 * newline in a smaller size. The subtitle may carry a trailing re-sign icon, and bind reuses the
 * public isButtonEnabled to set the clickable state.
 */
package com.tormelin.welfare.ui.holder

import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.TextView
import com.tormelin.commonlib.taghandler.VerticalImageSpan
import com.tormelin.commonlib.view.SpanHelper
import com.tormelin.welfare.R
import com.tormelin.welfare.common.WelfareHelper
import com.tormelin.welfare.ui.adapter.sign.WelfareSignDto

class SignDataHolder(private val rootView: View) {
    /**
     * Views are looked up once at construction; the !! makes construction fail if the layout lacks
     * any of these ids.
     */
    private val signBtn: TextView = rootView.findViewById(R.id.sign_btn)!!
    private val btnGroup: View = rootView.findViewById(R.id.btn_group)!!
    private val titleTv: TextView = rootView.findViewById(R.id.title_tv)!!
    private val subTitleTv: TextView = rootView.findViewById(R.id.sub_title_tv)!!

    fun bind(welfareSignDto: WelfareSignDto, isSigned: Boolean = true) {
        // =================================================================================
        // Part 1: 按钮文案与样式
        // =================================================================================
        if (!welfareSignDto.signInfo.btnInfo?.btnTitle.isNullOrEmpty()) {
            // 1.1 准备按钮左侧图标
            var iconSpan: SpannableString? = null
            if (welfareSignDto.signInfo.btnInfo?.btnType == 0 && !welfareSignDto.statusText.isNullOrEmpty() && isSigned) {
                // The placeholder text is never seen; the image span covers all ten characters, 0
                // to 10.
                iconSpan = SpannableString("<left_img>")
                val arrowDrawable =
                    rootView.context.getDrawable(R.drawable.welfare_sign_dialog_btn_padding_left)
                // Fixed 24x18dp bounds let the span measure and draw the drawable.
                arrowDrawable?.setBounds(
                    0,
                    0,
                    WelfareHelper.dpToPx(24f),
                    WelfareHelper.dpToPx(18f)
                )
                iconSpan.setSpan(VerticalImageSpan(arrowDrawable), 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            var text = welfareSignDto.signInfo.btnInfo?.btnTitle
            var subText = welfareSignDto.signInfo.btnInfo?.btnSubTitle
            // The type 3 and type 0 branches cannot both apply; type 3 moves btnSubTitle to the
            // main line and empties subText so no second line is added.
            if (welfareSignDto.signInfo.btnInfo?.btnType == 3) {
                var adDrawable: Drawable? = null
                iconSpan = SpannableString("<left_img>")
                adDrawable =
                    rootView.context.getDrawable(R.drawable.welfare_watch_ad_btn_icon)
                adDrawable?.setBounds(
                    0,
                    0,
                    WelfareHelper.dpToPx(21f),
                    WelfareHelper.dpToPx(16f)
                )
                iconSpan.setSpan(VerticalImageSpan(adDrawable), 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                text = welfareSignDto.signInfo.btnInfo?.btnSubTitle
                subText = ""
            }

            if (isSigned && welfareSignDto.signInfo.btnInfo?.btnType == 0 && !welfareSignDto.statusText.isNullOrEmpty()) {
                // Example: btnType 0, a non-empty statusText and isSigned give "[arrow] " + the
                // reward string, plus a second line if btnSubTitle is non-empty.
                text = rootView.context.getString(R.string.wc_get_rewards_button)
            }

            val spannable = SpannableStringBuilder()

            /* Part 1: 图片部分 */
            if (iconSpan != null) {
                // The space separates the icon from the label text.
                spannable.append(iconSpan)
                spannable.append(" ")
            }

            /* Part 2: 文案主标题 */
            spannable.append(SpannableString(text))

            /* Part 3: 文案副标题 */
            if (subText.isNullOrEmpty().not()) {
                // The whole second line gets an absolute 10sp size and is then passed to
                // SpanHelper.applyNumberStyle with a 12sp pixel value; the result follows a
                // newline, so the button shows two lines.
                val sizeSpan = AbsoluteSizeSpan(WelfareHelper.spToPx(10f))
                val spannableString = SpannableString(subText)
                spannableString.setSpan(sizeSpan, 0, subText!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val numberSpan = SpanHelper.applyNumberStyle(
                    rootView.context,
                    spannableString,
                    0,
                    WelfareHelper.spToPx(12f).toFloat(),
                    false,
                    false
                )
                spannable.also {
                    it.append("\n")
                    it.append(numberSpan)
                }
            }

            signBtn.text = spannable
        }

        // =================================================================================
        // Part 2: 标题与 ReSign 
        // =================================================================================

        titleTv.text = welfareSignDto.signInfo.title

        // 2.1 副标题 SubTitle
        if (!welfareSignDto.signInfo.subTitle.isNullOrEmpty()) {
            val spannable = SpannableStringBuilder()
            spannable.also { it.append(SpannableString(welfareSignDto.signInfo.subTitle)) }

            // 2.2 副标题之后追加 ReSign 图标
            if (welfareSignDto.signInfo.hasReSign) {
                // A square 9dp icon whose drawable id comes from WelfareHelper.getConfig().
                val halfTextSize = WelfareHelper.dpToPx(9f)
                val reSignIcon =
                    rootView.context.getDrawable(WelfareHelper.getConfig().reSignDrawable)?.apply {
                        setBounds(0, 0, halfTextSize, halfTextSize)
                    }
                val rightSpan = VerticalImageSpan(reSignIcon)
                // The five-character placeholder is fully covered by the image span.
                val reSignSpan = SpannableString("<img>").apply {
                    setSpan(rightSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                spannable.also { it.append(" "); it.append(reSignSpan) }
            }
            subTitleTv.text = spannable
        }
        // An empty subtitle only hides the view; it does not clear the text left from an earlier
        // bind.
        subTitleTv.visibility = if (!welfareSignDto.signInfo.subTitle.isNullOrEmpty()) View.VISIBLE else View.GONE

        // =================================================================================
        // Part 3: 状态与交互
        // =================================================================================
        val isClickEnabled = isButtonEnabled(welfareSignDto, isSigned)
        // The button and its group are switched together so that both have the same state.
        signBtn.isEnabled = isClickEnabled
        btnGroup.isEnabled = isClickEnabled
    }

    /**
     * With isSigned false, the button is disabled only for btnType 0. With isSigned true, it is
     * disabled only for btnType 0 with an empty statusText. A null btnInfo gives a null btnType,
     * which is never 0, so the button is enabled.
     */
    fun isButtonEnabled(welfareSignDto: WelfareSignDto, isSigned: Boolean = true): Boolean {
        if (!isSigned) {
            val isAlreadySigned = welfareSignDto.signInfo.btnInfo?.btnType == 0
            return !isAlreadySigned
        }
        val noReceivedReward = welfareSignDto.signInfo.btnInfo?.btnType == 0 && TextUtils.isEmpty(welfareSignDto.statusText)
        return noReceivedReward.not()
    }
}
