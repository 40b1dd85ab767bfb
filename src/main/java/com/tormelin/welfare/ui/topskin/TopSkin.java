/*
 * Two color themes for a top area. DARK is built on white and LIGHT on #333333, and some roles in
 * each are passed through WelfareHelper.withAlpha with 0.6. Each constant stores six int colors,
 * computed once when the enum class loads, and exposes them through plain getters.
 */
package com.tormelin.welfare.ui.topskin;

import android.graphics.Color;

import com.tormelin.welfare.common.WelfareHelper;

public enum TopSkin {
    /**
     * In DARK only the top image, item subtitle and item arrow go through withAlpha; the title,
     * item title and extend color stay plain white.
     */
    DARK(WelfareHelper.INSTANCE.withAlpha(Color.WHITE, 0.6f), Color.WHITE, Color.WHITE, WelfareHelper.INSTANCE.withAlpha(Color.WHITE, 0.6f), WelfareHelper.INSTANCE.withAlpha(Color.WHITE, 0.6f), Color.WHITE),
    /**
     * LIGHT passes the same three roles plus the extend color through withAlpha, leaving only the
     * title and item title at plain #333333.
     */
    LIGHT(WelfareHelper.INSTANCE.withAlpha(Color.parseColor("#333333"), 0.6f), Color.parseColor("#333333"), Color.parseColor("#333333"), WelfareHelper.INSTANCE.withAlpha(Color.parseColor("#333333"), 0.6f), WelfareHelper.INSTANCE.withAlpha(Color.parseColor("#333333"), 0.6f), WelfareHelper.INSTANCE.withAlpha(Color.parseColor("#333333"), 0.6f));


    /**
     * Argument order must match the constant lists above. All six parameters are plain ints, so
     * swapping two would silently swap those colors.
     */
    TopSkin(int topImgColor, int titleColor, int itemTitleColor, int itemSubTitleColor, int itemArrowColor, int topEXtendColor) {
        this.topImgColor = topImgColor;
        this.titleColor = titleColor;
        this.itemTitleColor = itemTitleColor;
        this.itemSubTitleColor = itemSubTitleColor;
        this.itemArrowColor = itemArrowColor;
        this.topEXtendColor = topEXtendColor;
    }

    private final int topImgColor;
    private final int titleColor;
    private final int itemTitleColor;
    private final int itemSubTitleColor;
    private final int itemArrowColor;
    private final int topEXtendColor;

    public final int getTopImgColor(){
        return topImgColor;
    }
    public final int getTitleColor(){
        return titleColor;
    }
    public final int getItemTitleColor(){
        return itemTitleColor;
    }
    public final int getItemSubTitleColor(){
        return itemSubTitleColor;
    }
    public final int getItemArrowColor(){
        return itemArrowColor;
    }
    public final int getTopEXtendColor(){
        return topEXtendColor;
    }

}
