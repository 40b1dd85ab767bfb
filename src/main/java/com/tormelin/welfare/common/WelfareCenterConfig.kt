/*
 * Holds the visual theme of the welfare center as mutable color, alpha, size and drawable settings
 * that callers read and overwrite one field at a time. WelfareHelper.setup installs one instance
 * and WelfareHelper.getConfig hands it out, so any change made to that instance after setup is
 * seen by every later reader. Property initializers run top to bottom, which lets several fields
 * start as a copy of a field declared above them. Each copy is taken once, at construction, and
 * does not follow later edits of the field it came from.
 */
package com.tormelin.welfare.common

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.tormelin.welfare.R

/**
 * Every property has a default, so calling the bare constructor gives a usable theme.
 * WelfareHelper.setup uses exactly that call as its fallback config.
 */
class WelfareCenterConfig {

    @ColorInt
    var pageBackgroundColor = Color.parseColor("#fbfbfb")

    /**
     * This is a mutable list of three two-color arrays. Code that reads it by index must stay
     * within those three entries unless the list is extended.
     */
    var tabBgColors = arrayListOf(
        intArrayOf(
            Color.parseColor("#ffeabb"),
            Color.parseColor("#ffe2a8")
        ),
        intArrayOf(
            Color.parseColor("#eae9ff"),
            Color.parseColor("#d9d9ff")
        ),
        intArrayOf(
            Color.parseColor("#fee0db"),
            Color.parseColor("#ffcec5")
        )
    )

    var accentGradientColors = intArrayOf(
        Color.parseColor("#ff986b"),
        Color.parseColor("#ff7288")
    )

    @ColorInt
    var titleColor = Color.WHITE

    /**
     * This is a fraction from 0 to 1, the same form WelfareHelper.withAlpha takes, not a byte from
     * 0 to 255.
     */
    var overlayAlpha = 0.2f

    /**
     * Zero is Android's null resource id, so no cover drawable is set until a caller assigns one.
     */
    @DrawableRes
    var defaultBookCover = 0

    @ColorInt
    var primaryColor = Color.parseColor("#ef7a43")

    var highlightRatio = 0.57f

    /**
     * This copies primaryColor's value at construction. Assigning primaryColor later leaves this
     * field unchanged, so a retheme must set both.
     */
    @ColorInt
    var highlightColor = primaryColor

    @DrawableRes
    var signedIconRes = R.drawable.welfare_sign_already_icon

    @DrawableRes
    var makeUpIconRes = R.drawable.welfare_sign_make_up_flag

    @ColorInt
    var makeUpBgColor = Color.WHITE

    @ColorInt
    var makeUpFlagColor = Color.WHITE

    var makeUpBgAlpha = 0.5f

    @ColorInt
    var signedColor = Color.parseColor("#905107")

    var signedTextSize = 1f

    /**
     * This starts as signedColor's value and is the same one-time copy as highlightColor.
     */
    @ColorInt
    var signedStrokeColor = signedColor

    /**
     * With eight hex digits, Color.parseColor reads the first pair as alpha, so this color is
     * partly transparent. Six-digit values parse as opaque.
     */
    @ColorInt
    var dimmedColor = Color.parseColor("#99905107")

    @ColorInt
    var dialogBgColor = Color.parseColor("#fff4dd")

    var dialogTextSize = 1f

    @ColorInt
    var dialogTitleColor = Color.parseColor("#cc927d")

    @ColorInt
    var dialogBorderColor = Color.parseColor("#a22e0c")

    @ColorInt
    var dialogAccentColor = Color.parseColor("#D8AE8C")

    @ColorInt
    var dialogButtonColor = Color.RED

    @ColorInt
    var dialogButtonTextColor = Color.WHITE

    @ColorInt
    var countDownTextColor = Color.parseColor("#ae6e32")

    /**
     * This is initialized from countDownTextColor, which must stay declared above it so the copy
     * sees the parsed value.
     */
    @ColorInt
    var countDownArrowColor = countDownTextColor

    @ColorInt
    var rewardHighlightColor = Color.parseColor("#ef7a43")

    @ColorInt
    var rewardBorderColor = Color.parseColor("#ef7943")

    var countDownBgColors = intArrayOf(
        Color.parseColor("#ffe26d"),
        Color.parseColor("#fff1ab")
    )

    @ColorInt
    var progressTrackColor = Color.parseColor("#33ffffff")

    @ColorInt
    var progressBgColor = Color.WHITE

    @ColorInt
    var dividerColor = Color.parseColor("#80ffffff")

    @DrawableRes
    var reSignDrawable = R.drawable.welfare_sign_make_up_arrow_icon

    @ColorInt
    var ribbonGradientColors = intArrayOf(
        Color.parseColor("#ffffff"),
        Color.parseColor("#ffe5e5")
    )

    @ColorInt
    var ribbonColor = Color.parseColor("#931a3f")

    @ColorInt
    var ribbonTextColor = Color.parseColor("#ededed")

    @ColorInt
    var ribbonStrokeColor = Color.parseColor("#999999")

    @DrawableRes
    var ribbonIconRes = R.drawable.welfare_sign_btn_high_light

    @DrawableRes
    var defaultGiftIconRes = R.drawable.welfare_sign_item_small_box

    @DrawableRes
    var verticalLineRes = R.drawable.welfare_sign_big_reward_box

    @ColorInt
    var signBtnGradientColors = intArrayOf(
        Color.parseColor("#fe5c73"),
        Color.parseColor("#ff7d58")
    )

    @ColorInt
    var buttonDisabledColor = Color.parseColor("#FFBDAD")

    @ColorInt
    var buttonTextColor = Color.WHITE

    @ColorInt
    var inputBgColor = Color.parseColor("#f5f5f5")

    @ColorInt
    var buttonColor = Color.parseColor("#fe5c73")

    @DrawableRes
    var topBgRes = R.drawable.welfare_sign_dialog_top_bg

    @ColorInt
    var closeIconColor = Color.parseColor("#CB7676")

    /**
     * This is derived from buttonColor in the same way highlightColor is derived from
     * primaryColor.
     */
    @ColorInt
    var tagBorderColor = buttonColor

    @ColorInt
    var alertColor = Color.parseColor("#ff2122")

    /**
     * This starts equal to alertColor, and later edits to alertColor don't carry over to it.
     */
    @ColorInt
    var packGiftTextColor = alertColor

    @DrawableRes
    var couponBgIconRes = R.drawable.sing_coin_pack_gift_bg_img

    @ColorInt
    var couponBgColor = Color.parseColor("#fff6f6")

    @ColorInt
    var couponTextColor = Color.parseColor("#fee2e2")

    @ColorInt
    var couponBorderColor = Color.parseColor("#ff2122")

    @ColorInt
    var couponShadowColor = Color.parseColor("#7e2020")

    @DrawableRes
    var leftFloatIconRes = R.drawable.welfare_left_float_icon

    @ColorInt
    var floatBgColor = Color.parseColor("#f2ffffff")

    @ColorInt
    var floatBorderColor = Color.parseColor("#99ff2122")

    @ColorInt
    var floatTextColor = Color.parseColor("#ff2122")

    /**
     * floatBgTint, tipBgColor and tipBorderColor all snapshot the float colors above. A theme that
     * overrides floatBgColor or floatBorderColor must also reassign these three.
     */
    @ColorInt
    var floatBgTint = floatBgColor

    @ColorInt
    var progressHighlightColor = Color.parseColor("#99ff943b")

    @ColorInt
    var progressTextColor = Color.parseColor("#ff943b")

    @ColorInt
    var tipBgColor = floatBgColor

    @ColorInt
    var tipBorderColor = floatBorderColor

    @ColorInt
    var tipTextColor = Color.parseColor("#fe5c73")

    @ColorInt
    var tipIconColor = Color.parseColor("#ff943b")

    @ColorInt
    var tipStrokeColor = Color.parseColor("#d22a2a")

    @ColorInt
    var tipShadowColor = Color.parseColor("#908B88")

    @ColorInt
    var tipHighlightColor = Color.parseColor("#fffcf1")

    @ColorInt
    var tipTitleColor = Color.parseColor("#fd677e")

    @ColorInt
    var tipSubColor = Color.WHITE

    @ColorInt
    var tipAccentColor = Color.parseColor("#ff2122")

    @ColorInt
    var tipDividerColor = Color.parseColor("#fe5c73")

    @ColorInt
    var tipButtonColor = Color.parseColor("#ff2122")

    @ColorInt
    var tipButtonTextColor = Color.parseColor("#ffa551")

    @ColorInt
    var tipLabelColor = Color.parseColor("#59ffffff")

    @ColorInt
    var tipLinkColor = Color.parseColor("#ff2122")

    @ColorInt
    var tipHintColor = Color.parseColor("#ffebeb")

    @ColorInt
    var tipErrorColor = Color.WHITE

    @ColorInt
    var tipWarningColor = Color.parseColor("#fea865")

    @ColorInt
    var tipSuccessColor = Color.parseColor("#ff2122")
}
