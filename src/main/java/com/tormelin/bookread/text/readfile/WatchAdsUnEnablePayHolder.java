/*
 * Disabled variant of the watch-ads panel that shows the ad's first title line on a flat rounded
 * background. isDataValid returns false for any input. initView binds the layout and applies the
 * inherited refreshStyle. bindData fills the message once the binding exists, and release repaints
 * the background in the current day or night color.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewStub;

import com.tormelin.beandata.response.AdmobAdDto20018;
import com.tormelin.bookread.databinding.LayoutChapterPayWatchAdsUnEnableBinding;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DensityUtils;

public class WatchAdsUnEnablePayHolder extends AdPanelBase {
    private LayoutChapterPayWatchAdsUnEnableBinding binding;
    private Context context;

    public WatchAdsUnEnablePayHolder(ViewStub viewStub, AdPanelListener listener) {
        super(viewStub, listener);
        context = viewStub.getContext();
    }

    @Override
    protected void bindData(View contentView,  AdmobAdDto20018 data) {
        super.bindData(contentView,data);
        // binding is set only in initView, so a bind before inflation writes nothing.
        if(binding != null&&data != null) {
            binding.message.setText(data.titleFirstLine);
        }
    }

    @Override
    protected boolean isDataValid(AdmobAdDto20018 data) {
        return false;
    }

    @Override
    protected void initView(View contentView) {
        binding = LayoutChapterPayWatchAdsUnEnableBinding.bind(contentView);
        refreshStyle();
    }

    @Override
    public void release() {
        super.release();

        if (binding == null) {
            return;
        }

        // The color follows ReadSettings night mode. The 25dp radius fills all eight values, an
        // x/y pair for each of the four corners, so every corner is rounded alike, and the new
        // background replaces whatever the bar view held.
        int color = Color.parseColor(ReadSettings.getInstance().isNightMode() ? "#1f1f1f" : "#e6ebebeb");
        int r = DensityUtils.dp2px(25.0F);
        GradientDrawable background = DrawableUtils.createRoundDrawableWithRadii(context, color, 0, 0, new float[]{r, r, r, r, r, r, r, r});
        binding.bgView.setBackground(background);
    }
}
