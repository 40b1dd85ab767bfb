/*
 * Applies visual settings to views: a dark foreground overlay in night mode, rounded clipping
 * through an outline provider, dp to px conversion with the app context's display metrics, and
 * background changes that keep the view's padding.
 */
package com.tormelin.commonlib.view;

import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.core.view.ViewCompat;

import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.AppContext;

public class ViewStyleHelper {

    public static void setNightForeground(View v, boolean isDayMode) {
        if (!isDayMode) {
            // The overlay is black passed through ColorUtils.applyAlpha with 0.4; day mode removes
            // the foreground entirely.
            v.setForeground(new ColorDrawable(ColorUtils.applyAlpha(0xFF000000, 0.4f)));
        } else {
            v.setForeground(null);
        }
    }

    /**
     * 设置圆角
     *
     * @param radius 相应的弧度
     */
    public static void setRoundedOutline(View view, final float radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View aView, Outline outline) {
                // Reads the view's size each time the outline is requested, so the corners follow
                // later resizes.
                outline.setRoundRect(0, 0, aView.getWidth(), aView.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    public static void setRoundedCornersDp(View view, float radiusDp) {
        setRoundedOutline(view, dpToPxInt(radiusDp));
    }

    private static int dpToPxInt(float dp) {
        // Rounds half up for positive values: 2.5dp at density 1.5 is 3.75px, plus 0.5 gives 4.25,
        // which truncates to 4.
        return (int) (dpToPx(dp) + 0.5f);
    }

    /**
     * dp转px
     */
    public static float dpToPx(float dp) {
        if (AppContext.getContext() == null) {
            // Without a context, the dp value is returned unchanged, as if the density were 1.
            return dp;
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, AppContext.getContext().getResources().getDisplayMetrics());
    }

    public static void setBackgroundResourceKeepPadding(View view, int res) {
        if (null == view) {
            return;
        }
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();

        // Setting a background can replace the padding with the drawable's own padding, so the
        // saved values are applied again afterwards.
        view.setBackgroundResource(res);

        view.setPadding(left, top, right, bottom);
    }

    public static void setBackgroundKeepPadding(View view, Drawable drawable) {
        if (null == view) {
            return;
        }
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();

        ViewCompat.setBackground(view, drawable);

        view.setPadding(left, top, right, bottom);
    }
}
