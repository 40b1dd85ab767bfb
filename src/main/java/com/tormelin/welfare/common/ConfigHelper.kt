/*
 * Applies the welfare theme from WelfareHelper.getConfig() to sign-in item bindings and builds
 * themed drawables. The config is read once, when ConfigHelper is first used, and every method
 * reads that same instance. Each style method takes an inflated binding and changes its views in
 * place, so it has to run after inflation and before display. Corner radii are in dp, converted
 * through WelfareHelper.dpToPx.
 */
package com.tormelin.welfare.common

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.tormelin.commonlib.common.ColorStateListFactory
import com.tormelin.commonlib.common.GradientDrawableFactory
import com.tormelin.welfare.databinding.WelfareItemSignBinding
import com.tormelin.welfare.databinding.WelfareSignAlreadyGroupItemBinding
import com.tormelin.welfare.databinding.WelfareSignGroupItemBinding
import com.tormelin.welfare.databinding.WelfareSignMakeUpGroupItemBinding

object ConfigHelper {

    /**
     * Captured when the object is initialised, so a config swapped in later is not seen here.
     */
    private val config = WelfareHelper.getConfig()


    /**
     * Text views get the highlight color, while the icons, including the four num4 icons, are
     * dimmed by highlightRatio as an alpha.
     */
    fun styleAlreadySignedItem(layoutBind: WelfareSignAlreadyGroupItemBinding) {
        layoutBind.titleTv.setTextColor(config.primaryColor)
        layoutBind.completeImg.setImageResource(config.signedIconRes)

        val highLightColor = config.highlightColor

        arrayOf(
            layoutBind.num1Group.num1Tv,
            layoutBind.num2Group.num21Tv,
            layoutBind.num2Group.num22Tv
        ).forEach {
            it.setTextColor(highLightColor)
        }

        arrayOf(
            layoutBind.num1Group.num1Icon,
            layoutBind.num2Group.num21Icon,
            layoutBind.num2Group.num22Icon,
            layoutBind.num4Group.num41Icon,
            layoutBind.num4Group.num42Icon,
            layoutBind.num4Group.num43Icon,
            layoutBind.num4Group.num44Icon
        ).forEach {
            it.alpha = config.highlightRatio
        }
    }

    fun styleSignItem(layoutBind: WelfareItemSignBinding) {
        // 主背景
        if (config.accentGradientColors.isNotEmpty()) {
            val root = layoutBind.root
            val colors: IntArray = config.accentGradientColors
            val drawable: GradientDrawable =
                GradientDrawableFactory.createGradient(root.context, colors, GradientDrawable.Orientation.TL_BR)
            WelfareHelper.dpToPx(13f).toFloat().let {
                drawable.setCornerRadius(it)
            }
            root.background = drawable
        }

        // 按钮背景
        layoutBind.btnGroup.apply {
            // The transparent fill is replaced by the gradient set on the next lines, giving a
            // rounded 22dp top-to-bottom gradient.
            val gradientDrawable = GradientDrawableFactory.create(
                context,
                Color.TRANSPARENT,
                WelfareHelper.dpToPx(22f).toFloat()
            )
            gradientDrawable.setColors(
                config.signBtnGradientColors
            )
            gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM)
            // The solid ribbonTextColor drawable and the gradient are combined into one
            // enabled-state background, so the button's look follows its enabled flag.
            GradientDrawableFactory.createEnabledState(
                GradientDrawableFactory.create(
                    context,
                    config.ribbonTextColor,
                    WelfareHelper.dpToPx(22f).toFloat()
                ),
                gradientDrawable
            ).also {
                background = it
            }

            //text
            layoutBind.signBtn.setTextColor(
                ColorStateListFactory.enabledStateList(
                    config.ribbonStrokeColor,
                    config.ribbonColor
                )
            )
        }

        //title
        layoutBind.titleTv.setTextColor(config.progressBgColor)
        //subtitle
        layoutBind.subTitleTv.setTextColor(config.dividerColor)
        //icon
        layoutBind.btnHighLight.setImageResource(config.ribbonIconRes)


    }

    fun createBackgroundDrawable(context: Context): Drawable {
        return GradientDrawableFactory.create(
            context, (config.titleColor), WelfareHelper.dpToPx(8f).toFloat()
        ).apply {
            // overlayAlpha is a 0–1 fraction scaled to 0–255, and toInt truncates: 0.5 gives 127.
            alpha = (config.overlayAlpha * 255).toInt()
        }
    }

    /**
     * set tab bg
     */
    fun setTabBackground(view: View, pos: Int) {
        // A null or empty list leaves the view's background untouched.
        val colors = config.tabBgColors
        if (colors.isNullOrEmpty()) {
            return
        }
        // Tab positions wrap around the palette; with 3 color pairs, pos 4 uses index 1.
        val index = pos % colors.size
        val colorPair: IntArray = colors.get(index)
        view.background = GradientDrawableFactory.createGradient(
            view.context,
            colorPair,
            GradientDrawable.Orientation.TL_BR
        )
    }

    /**
     * Styles the make-up (补签) item: a translucent rounded background, a corner flag, an icon and
     * text colors.
     */
    fun styleMakeUpItem(layoutBind: WelfareSignMakeUpGroupItemBinding) {


        //背景
        layoutBind.root.apply {
            background = GradientDrawableFactory.create(
                context,
                config.makeUpBgColor,
                WelfareHelper.dpToPx(8f).toFloat()
            ).apply {
                // The same 0–1 fraction to 0–255 scaling as createBackgroundDrawable.
                alpha = (config.makeUpBgAlpha * 255).toInt()
            }
        }

        //补签标记
        layoutBind.makeUpFlag.apply {
            val flagDrawable = GradientDrawableFactory.create(
                context,
                config.makeUpFlagColor,
                WelfareHelper.dpToPx(0f).toFloat()
            )
            WelfareHelper.dpToPx(8f).toFloat().apply {
                // The radii go in pairs in top-left, top-right, bottom-right, bottom-left order,
                // so only the top-right and bottom-left corners are rounded by 8dp.
                flagDrawable.setCornerRadii(floatArrayOf(0f, 0f, this, this, 0f, 0f, this, this))
            }
            background = flagDrawable
        }

        //图片
        layoutBind.makeUpImg.setImageResource(config.makeUpIconRes)

        //标题
        layoutBind.titleTv.setTextColor(config.signedColor)

        //补签按钮
        layoutBind.makeUpBtn.setTextColor(config.signedStrokeColor)

        layoutBind.apply {
            num2Group.addFlag.setTextColor(config.dimmedColor)
        }
    }

    /**
     * Colors the group item's title, its number texts and the add flags in all groups.
     */
    fun styleSignGroupItem(layoutBind: WelfareSignGroupItemBinding) {

        //标题
        layoutBind.titleTv.setTextColor(config.dialogTitleColor)

        arrayOf(
            layoutBind.num1Group.num1Tv,
            layoutBind.num2Group.num21Tv,
            layoutBind.num2Group.num22Tv).forEach {
            it.setTextColor(config.dialogBorderColor)
        }
        arrayOf(
            layoutBind.num1Group.num1Tv,
            layoutBind.num2Group.num21Tv,
            layoutBind.num2Group.num22Tv).forEach {
            it.setTextColor(config.dialogBorderColor)
        }
        // The num4 add flags are colored here, though the num4 number texts are not.
        arrayOf(
            layoutBind.num2Group.addFlag,
            layoutBind.num4Group.addFlag1,
            layoutBind.num4Group.addFlag2,
            layoutBind.num4Group.addFlag3
        ).forEach {
            it.setTextColor(config.dialogAccentColor)
        }

    }

}
