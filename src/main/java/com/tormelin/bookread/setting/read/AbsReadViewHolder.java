/*
 * Base view holder for the reading-settings popups. On bind it keeps the view as the root, gives
 * it a rounded-top background (white by day, near-black by night, 22dp radius converted to pixels)
 * and passes a view mode to ViewModeWorker. Subclasses call super.bindView first, and may override
 * isDayMode to decide day or night differently.
 */
package com.tormelin.bookread.setting.read;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.tormelin.bookread.lib.util.Utils;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.common.ViewModeWorker;
import com.tormelin.commonlib.common.DownUpPopupWindow;
import com.tormelin.commonlib.common.GradientDrawableFactory;

public abstract class AbsReadViewHolder implements DownUpPopupWindow.ViewHolder{
    protected View rootView;


    public static void setRoundBackground(View view, boolean isDayMode) {
        if (view == null) {
            return;
        }
        int radius = Utils.dipToPx(22f);
        Context context = view.getContext();
        int color;
        int colorBorder = 0;
        if (isDayMode) {
            color = Color.WHITE;
        } else {
            color = Color.parseColor("#161616");
        }
        // 仅上方两个角为圆角
        ViewCompat.setBackground(view, GradientDrawableFactory.createRoundDrawable(context, color, colorBorder, 0,
                new float[]{radius, radius, radius, radius, 0, 0, 0, 0}));
    }

    protected void applyDayMode(boolean isDayMode) {
        setRoundBackground(rootView, isDayMode);
        // Day maps to view mode 0 and night to 1.
        ViewModeWorker.setViewMode(rootView, isDayMode ? 0:1);
    }

    @Override
    public void bindView(View view) {
        this.rootView = view;
        // By default the mode is taken from the view through BookReadUtils, not from
        // SettingContent.
        boolean isDayMode = isDayMode(view);
        applyDayMode(isDayMode);
    }

    /**
     * Static entry point for views outside a holder; it does only the background step, not the
     * view-mode step.
     */
    public static void applyBackground(View view, boolean isDayMode) {
        setRoundBackground(view, isDayMode);
    }

    public View getRootView() {
        return rootView;
    }

    protected boolean isDayMode(View view) {
        return BookReadUtils.isDayMode(view);
    }
}
