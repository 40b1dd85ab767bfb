package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewStub;

import com.tormelin.beandata.response.AdmobAdDto20018;
import com.tormelin.bookread.databinding.LayoutChapterPayWatchAdsUnEnableBinding;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.utils.DimenUtils;

/**
 * ad holder
 */
public class WatchAdPartUnEnableHolder extends WatchMultiAdPartAbsHolder{

    private LayoutChapterPayWatchAdsUnEnableBinding binding;

    private Context context;

    public WatchAdPartUnEnableHolder(ViewStub stub, WatchMultiAdListener listener) {
        super(stub, listener);
        context = stub.getContext();
    }

    @Override
    protected boolean isUnavailable(AdmobAdDto20018 bean) {
        // showType 2 is excluded even when the ad is not watchable. A null bean is never
        // unavailable.
        return null != bean && !bean.watchable && bean.showType != 2;
    }

    @Override
    protected void bindContent(View contentView, AdmobAdDto20018 adInfo) {
        // Content that arrives before the binding exists, or with no ad info, is dropped.
        if(null == binding || null == adInfo){
            return;
        }

        binding.message.setText(adInfo.titleFirstLine);
    }

    @Override
    protected void bindViews(View parent) {
        binding = LayoutChapterPayWatchAdsUnEnableBinding.bind(parent);
        refreshStyle();
    }

    @Override
    public void onStyleChanged() {
        super.onStyleChanged();

        // The binding is null until the stub is inflated, so early style changes are skipped.
        if(null != binding){
            int cornerSize = DimenUtils.dpToPx(25);
            int bgColor = Color.parseColor(SettingContent.getInstance().isDayMode() ? "#e6ebebeb" : "#1f1f1f");
            float radius = cornerSize;
            // Eight entries, one x/y pair per corner, all set to 25dp.
            float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
            GradientDrawable gradientDrawable = GradientDrawableFactory.createBorderedRadii(context,bgColor,0,0,radii);
            binding.bgView.setBackground(gradientDrawable);
        }
    }
}
