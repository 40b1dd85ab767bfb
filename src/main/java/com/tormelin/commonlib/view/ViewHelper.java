/*
 * Static helpers for Views: a translucent black foreground used as a night dimmer, outline-based
 * rounded corners, dp-to-pixel conversion through FrameLibConst's context, and background setters
 * that keep the view's padding. setRoundCornersDp rounds its dp value with dpToPxInt before
 * calling setRoundCorners.
 */
package com.tormelin.commonlib.view;

import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.core.view.ViewCompat;

import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.common.ColorStateListFactory;

public class ViewHelper {
    public static void applyNightMask(View view, boolean isDayMode) {
        if (!isDayMode) {
            //强行使用主黑色
            int color = ColorStateListFactory.withAlpha(0xFF000000, 0.4f);
            // The mask is drawn as a foreground over the content and children; day mode removes it
            // by setting null.
            view.setForeground(new ColorDrawable(color));
        } else {
            view.setForeground(null);
        }
    }

    public static void setRoundCorners(View view, final float radius) {
        ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // 设置四个角全为切 radius 角度的圆角
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        };
        // 为指定 view 设置圆角背景
        view.setOutlineProvider(viewOutlineProvider);
        // 剪切 view 的形状为四个角都有 radius 角度的圆角矩形
        view.setClipToOutline(true);
    }

    /**
     * 根据上下文 context 将 dp 值转换为像素单位
     *
     * @param dpValue 要变换的 dp 值
     * @return 转换结果像素单位
     */
    public static float dpToPx(final float dpValue) {
        if (FrameLibConst.getContext() != null) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                    FrameLibConst.getContext().getResources().getDisplayMetrics());
        }
        // With no context, the dp value is returned unchanged, as if the density were 1; with a
        // context at density 2.0, 8dp gives 16px.
        return dpValue;
    }

    public static void setBackgroundResourceKeepPadding(View view, int backgroundResId) {
        if (view == null)  {
            return;
        }

        int paddingLeft = view.getPaddingLeft();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingBottom = view.getPaddingBottom();

        // Setting a background can replace the padding with the drawable's own, such as a
        // nine-patch's, so the four values read above are put back.
        view.setBackgroundResource(backgroundResId);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public static void setBackgroundKeepPadding(View view, Drawable background) {
        if (view == null)  {
            return;
        }

        int paddingLeft = view.getPaddingLeft();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingBottom = view.getPaddingBottom();

        ViewCompat.setBackground(view, background);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public static void setRoundCornersDp(View view, final float dpValue) {
        setRoundCorners(view, dpToPxInt(dpValue));
    }

    /**
     * 根据上下文 context 将 dp 值转换为像素单位
     *
     * @param dpValue 要变换的 dp 值
     * @return 转换结果像素单位
     */
    private static int dpToPxInt(final float dpValue) {
        // Adding 0.5 before truncating rounds non-negative values to the nearest pixel: 0.75dp at
        // density 2.0 gives 1.5, then 2.0, so 2px.
        return (int) (dpToPx(dpValue) + 0.5f);
    }
}
