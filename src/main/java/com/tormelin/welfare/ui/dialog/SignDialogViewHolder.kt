/*
 * Drives the daily sign-in dialog: once the stub inflates, onViewInflated styles the card and
 * wires the close and action buttons, and bindView then fills it from a WelfareSignDto. Rewards
 * pass through bindRewards, which shows up to four normal items and an optional pack gift, and
 * posts the view work when it is called off the main thread. The action button's label, highlight
 * animation and click action are each chosen from the same inputs, btnInfo.btnType and statusText.
 * Changing one of those branches usually needs the matching change in bindView, updateButtonAnim
 * and onBtnGroupClick. Activity pause and resume re-run the animation check.
 */
package com.tormelin.welfare.ui.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.Outline
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewOutlineProvider
import androidx.fragment.app.FragmentActivity
import com.tormelin.commonlib.common.ColorStateListFactory
import com.tormelin.commonlib.common.GradientDrawableFactory
import com.tormelin.commonlib.taghandler.VerticalImageSpan
import com.tormelin.commonlib.view.SpanHelper
import com.tormelin.frame.FrameConst
import com.tormelin.frame.inflate.DialogViewStubHolder
import com.tormelin.welfare.R
import com.tormelin.welfare.common.WelfareHelper
import com.tormelin.welfare.data.WelfareSignRewardInfoVo
import com.tormelin.welfare.databinding.WelfareSignGainItemLayout715Binding
import com.tormelin.welfare.databinding.WelfareSignPopLayoutBinding
import com.tormelin.welfare.ui.adapter.sign.WelfareSignDto
import com.tormelin.welfare.viewmodel.WelfareViewModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class SignDialogViewHolder(val activity: FragmentActivity) :
    DialogViewStubHolder<com.tormelin.welfare.ui.adapter.sign.WelfareSignDto>(activity,
        R.layout.welfare_sign_pop_layout
    ) {
    var sourceTag: String? = ""
    /**
     * Receives the sign, watch-ad and claim requests from the action button; while it is null
     * those clicks only get tracked.
     */
    var viewModel: WelfareViewModel? = null

    fun onDetach() {
        // Animations are cleared when the dialog closes.
        animHelper.clearAnimations()
    }

    /**
     * The highlight runs only when the button leads to an action: btnType 1 or 3, or any non-empty
     * statusText. For example, btnType 0 with an empty statusText pauses it. A paused host or
     * missing data also pauses it.
     */
    private fun updateButtonAnim() {
        if (isPaused() || data == null) {
            animHelper.pauseHighLightAnim()
            return
        }
        var bAnim = false
        val btnInfo = data!!.signInfo.btnInfo
        if (btnInfo != null && btnInfo.btnType == 1) {
            bAnim = true
        } else {
            val btnInfo2 = data!!.signInfo.btnInfo
            bAnim = if (btnInfo2 != null && btnInfo2.btnType == 3) {
                true
            } else {
                !data!!.statusText.isNullOrEmpty()
            }
        }

        if (bAnim) {
            animHelper.startHighLightAnim(layoutBind.signBtn, layoutBind.btnHighLight)
        } else {
            animHelper.pauseHighLightAnim()
        }
    }

    /**
     * Re-checks the highlight so it stops while the activity is paused; the check is posted
     * through FrameConst.postOnActivity rather than run inline.
     */
    override fun onActivityPaused() {
        super.onActivityPaused()

        FrameConst.postOnActivity(activity) { refreshButton() }
    }

    override fun onActivityResumed() {
        super.onActivityResumed()

        FrameConst.postOnActivity(activity) { refreshButton() }
    }

    /**
     * Null data leaves every view as it was.
     */
    override fun bindView(view: View?, data: com.tormelin.welfare.ui.adapter.sign.WelfareSignDto?) {
        if (data == null) {
            return
        }
        // The reward source is picked in order: the dto's own rewardList, then
        // signInfo.autoCheckInRewardList, then the rewardList of each dateInfos entry flagged
        // isToday. If several entries are flagged, each is bound in turn and the last call decides
        // what shows.
        if (!data.rewardList.isNullOrEmpty()) {
            bindRewards(data.rewardList)
        } else {
            if (data.signInfo.autoCheckInRewardList.isNullOrEmpty()) {
                for (sign in data.signInfo.dateInfos) {
                    if (sign.isToday) {
                        bindRewards(sign.rewardList)
                    }
                }
            } else {
                bindRewards(data.signInfo.autoCheckInRewardList)
            }
        }

        val hasSignToday = data.signInfo.hasSignToday

        // After today's sign-in, the title becomes the fixed check-in string and signInfo.title
        // moves to the subtitle, with its numbers highlighted at 14sp. Before sign-in, title and
        // subTitle map straight across.
        if (hasSignToday) {
            layoutBind.titleTv.text = activity.getString(R.string.wc_check_in_title)
            layoutBind.subTitleTv.text =
                SpanHelper.applyNumberStyle(
                    context2,
                    data.signInfo.title,
                    WelfareHelper.getConfig().highlightColor,
                    WelfareHelper.spToPx(14f).toFloat(),
                    false,
                    true
                )
        } else {
            val info = data.signInfo
            // An empty title or subTitle leaves the text already in that view unchanged.
            if (!info.title.isNullOrEmpty()) {
                layoutBind.titleTv.text =
                    SpanHelper.applyNumberStyle(
                        context2,
                        info.title,
                        WelfareHelper.getConfig().highlightColor,
                        0f,
                        false,
                        false
                    )
            }
            if (!info.subTitle.isNullOrEmpty()) {
                layoutBind.subTitleTv.text =
                    SpanHelper.applyNumberStyle(
                        context2,
                        info.subTitle,
                        WelfareHelper.getConfig().highlightColor,
                        WelfareHelper.spToPx(14f).toFloat(),
                        false,
                        true
                    )
            }
        }

        // The label defaults to the confirm string. btnType 1 uses btnTitle, and 3 uses
        // btnSubTitle behind a white-tinted 17x13 dp ad icon. Other types with a non-empty
        // statusText use the get-rewards string behind a 24x18 dp icon.
        var signBtnText: CharSequence? = activity.getString(R.string.wc_common_btn_confirm)
        var iconSpan: CharSequence? = null

        val btnInfo = data.signInfo.btnInfo
        if (btnInfo != null && btnInfo.btnType == 1) {
            val forcePushTxt = data.signInfo.btnInfo
            signBtnText = forcePushTxt?.btnTitle
        } else {
            val btnInfo2 = data.signInfo.btnInfo
            if (btnInfo2 != null && btnInfo2.btnType == 3) {
                // The image span covers the whole placeholder, so only the icon renders. The two
                // spaces appended later stay plain text.
                val info = SpannableString("<left_img>")
                val icon = GradientDrawableFactory.tintDrawableRes(activity, Color.WHITE, R.drawable.welfare_watch_ad_btn_icon)
                icon?.setBounds(0, 0, WelfareHelper.dpToPx(17f), WelfareHelper.dpToPx(13f))
                info.setSpan(
                    VerticalImageSpan(icon),
                    0,
                    "<left_img>".length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                iconSpan = info
                signBtnText = data.signInfo.btnInfo?.btnSubTitle
            } else {
                val statusText = data.statusText
                if (!statusText.isNullOrEmpty()) {
                    val info = SpannableString("<left_img>")
                    val icon = activity.getDrawable(R.drawable.welfare_sign_dialog_btn_padding_left)
                    icon?.setBounds(0, 0, WelfareHelper.dpToPx(24f), WelfareHelper.dpToPx(18f))
                    info.setSpan(
                        VerticalImageSpan(icon),
                        0,
                        "<left_img>".length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    iconSpan = info
                    signBtnText = activity.getString(R.string.wc_get_rewards_button)
                }
            }
        }

        // The result is icon, two spaces, then text, e.g. "[icon]  " followed by btnSubTitle for
        // an ad button; without an icon only the text is set.
        val fmt = SpannableStringBuilder()
        if (iconSpan != null) {
            fmt.append(iconSpan)
            fmt.append("  ")
        }

        fmt.append(SpannableString(signBtnText))
        layoutBind.signBtn.text = fmt

        updateButtonAnim()
    }

    private fun refreshButton() {
        updateButtonAnim()
    }

    /**
     * A null or empty list returns before touching any view, so the rewards shown earlier stay.
     */
    private fun bindRewards(list: ArrayList<WelfareSignRewardInfoVo>? = null) {
        if (list.isNullOrEmpty()) {
            return
        }

        // At most four normal rewards are shown in the list
        val normalRewards = list.filter {
            it.rType == WelfareSignRewardInfoVo.RewardType.NORMAL
        }.take(4)

        // viewCount is 0 to 4. populateRewards takes it together with gainItemViews, the inflater,
        // and the list and flow views.
        val viewCount = normalRewards.size

        val inflater = (context2 as Activity).layoutInflater

        val rewardBinding = layoutBind.signList
        val flowConfig = layoutBind.listFlow

        listHelper.populateRewards(
            viewCount,
            gainItemViews,
            inflater,
            rewardBinding,
            flowConfig
        )

        // Items are filled inline on the main thread and through FrameConst.postImmediate
        // otherwise. Each binding in gainItemViews reads the reward at the same index, so
        // gainItemViews must not hold more entries than normalRewards.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            FrameConst.postImmediate { bindGainItems(normalRewards) }
        } else {
            gainItemViews.forEachIndexed { index, signGainItemBinding ->
                val itemData = normalRewards[index]
                WelfareHelper.loadDefaultImage(
                    signGainItemBinding.iconImg,
                    itemData.img
                )
                signGainItemBinding.nameTv.text = itemData.title
            }
        }

        val packRewards = list.filter {
            it.rType == WelfareSignRewardInfoVo.RewardType.PACK
        }

        // Only the first PACK reward is used, and only when its title is non-empty; otherwise the
        // whole pack group is hidden. Its title gets bracket styling at 27sp.
        if (packRewards.isNotEmpty() && !packRewards[0].title.isNullOrEmpty()) {
            layoutBind.signPackGroup.visibility = View.VISIBLE
            layoutBind.signPackGiftTv.text =
                SpanHelper.applyBracketStyle(
                    context2,
                    packRewards[0].title,
                    0,
                    false,
                    true,
                    WelfareHelper.spToPx(27f)
                )
            if (Looper.myLooper() != Looper.getMainLooper()) {
                FrameConst.postImmediate { bindPackGift(packRewards) }
            } else {
                WelfareHelper.loadDefaultImage(
                    layoutBind.signPackGiftImg,
                    packRewards[0].img
                )
            }
        } else {
            layoutBind.signPackGroup.visibility = View.GONE
        }
    }

    /**
     * Reward item bindings kept across binds; they are handed to listHelper.populateRewards and
     * then read by index.
     */
    private val gainItemViews = ArrayList<WelfareSignGainItemLayout715Binding>()
    private val listHelper = SignListDataHelper()

    private fun bindPackGift(packRewards: List<WelfareSignRewardInfoVo>) {
        WelfareHelper.loadDefaultImage(
            layoutBind.signPackGiftImg,
            packRewards[0].img
        )
    }

    /**
     * Posted counterpart of the main-thread loop in bindRewards, working on the reward list
     * captured when the task was posted.
     */
    private fun bindGainItems(normalRewards: List<WelfareSignRewardInfoVo>) {
        gainItemViews.forEachIndexed { index, signGainItemBinding ->
            val itemData = normalRewards[index]
            WelfareHelper.loadDefaultImage(
                signGainItemBinding.iconImg,
                itemData.img
            )
            signGainItemBinding.nameTv.text = itemData.title
        }
    }

    /**
     * With no data the method returns before layoutBind is assigned, so data must be set before
     * the stub inflates.
     */
    override fun onViewInflated(view: View) {
        if (data == null) {
            return
        }

        layoutBind = WelfareSignPopLayoutBinding.bind(view)

        // 列表背景虚线
        layoutBind.verticalLine.setImageResource(WelfareHelper.getConfig().verticalLineRes)

        // 顶部图片
        layoutBind.topBg.setImageResource(WelfareHelper.getConfig().topBgRes)
        layoutBind.closeImg.setImageDrawable(GradientDrawableFactory.tintDrawableRes(activity,WelfareHelper.getConfig().closeIconColor,R.drawable.welfare_sign_dialog_close))

        // The 22 dp rounded outline clips the button group and everything drawn inside it, such as
        // the highlight view. It is rebuilt from the view's current width and height.
        layoutBind.btnGroup.clipToOutline = true
        layoutBind.btnGroup.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                outline?.setRoundRect(0, 0, view!!.width, view.height, WelfareHelper.dpToPx(22f).toFloat())
            }
        }

        // 领取按钮背景色以及按钮点击状态,禁用时浅灰
        val btnGroup = layoutBind.btnGroup
        val enableDrawable =
            GradientDrawableFactory.createSolid(
                btnGroup.context,
                WelfareHelper.getConfig().buttonColor,
                0
            )
        val disabledDrawable =
            GradientDrawableFactory.createSolid(
                btnGroup.context,
                Color.parseColor("#f2f2f2"),
                0
            )

        // The disabled drawable goes first and the enabled one second; disabled shows the light
        // gray fill, enabled the configured buttonColor.
        val drawable =
            GradientDrawableFactory.createEnabledState(
                disabledDrawable,
                enableDrawable
            )
        btnGroup.background = drawable

        // 领取按钮文字色和点击状态,禁用时灰色
        val textColorList = ColorStateListFactory.enabledStateList(
            Color.parseColor("#aaaaaa"),
            Color.WHITE
        )
        layoutBind.signBtn.setTextColor(textColorList)

        layoutBind.signPackGiftTv.setTextColor(WelfareHelper.getConfig().packGiftTextColor)

        // The inflated root view is passed along with the clicked view and reaches watchAd as its
        // first argument.
        layoutBind.btnGroup.setOnClickListener { v ->
            onBtnGroupClick(view,v)
        }

        layoutBind.closeImg.setOnClickListener { v -> onCloseClick(v) }
    }

    private fun onCloseClick(v: View) {
        notifyClose()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Every path, including both early returns, reports the click to SensorsDataAutoTrackHelper.
     * When WelfareHelper.canShow rejects this view id with 1000, nothing else happens.
     */
    private fun onBtnGroupClick(topView:View,v: View) {
        if (!WelfareHelper.canShow(v.id, 1000)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        if (data == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }

        val btnType = data?.signInfo?.btnInfo?.btnType
        // btnType 1 requests sign-in with 0, and 3 opens the ad with btnLink, taskId and taskType.
        // 0 or 2 claims the reward named by statusText, or closes the dialog when statusText is
        // empty. A null or other type only tracks the click.
        if (btnType != null && btnType == 1) {
            viewModel?.requestSign(0)
        } else if (btnType != null && btnType == 3) {
            viewModel?.watchAd(topView, data!!.signInfo.btnInfo?.btnLink, data!!.taskId, data!!.taskType)
        } else if (btnType == 0 || btnType == 2) {
            val statusType = data?.statusText
            if (!statusType.isNullOrEmpty()) {
                viewModel?.claimReward(v, data?.statusText)
            } else {
                notifyClose()
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Assigned in onViewInflated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var layoutBind: WelfareSignPopLayoutBinding
    /**
     * Owns the button highlight; started or paused by updateButtonAnim and cleared in onDetach.
     */
    private val animHelper = DialogAnimHelper()
}
