package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.tormelin.beandata.response.AdmobAdDto20018;
import com.tormelin.bookread.R;
import com.tormelin.common.ViewModeWorker;
import com.tormelin.commonlib.common.ColorStateListFactory;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.utils.DimenUtils;

/**
 * Panel shown when the ad cannot be watched. Its background and text colors follow day or night
 * mode.
 */
public class WatchAdPartDUnEnableHolder extends WatchMultiAdPartAbsHolder{
    View panelView;
    TextView messageView;
    View secondaryView;
    private Context context;

    public WatchAdPartDUnEnableHolder(ViewStub stub, WatchMultiAdListener listener) {
        super(stub, listener);
        setCustomStyle(true);
        context = stub.getContext();
    }

    public void applyStyle(){
        boolean isDayMode = isDayMode();
        int cornerSize = DimenUtils.dpToPx(15);
        // At night the background is white at 10% alpha.
        int bgColor = isDayMode ? Color.parseColor("#e6ebebeb") : ColorStateListFactory.withAlpha(Color.WHITE,0.1f);
        GradientDrawable gradientDrawable = GradientDrawableFactory.createBordered(context,bgColor,0,0,cornerSize);
        panelView.setBackground(gradientDrawable);

        int titleColor = Color.parseColor(isDayMode ? "#b1b1b1" : "#33ffffff");
        messageView.setTextColor(titleColor);
        ViewModeWorker.applyDayNightMode(getContentView(),isDayMode);
    }


    @Override
    protected void bindViews(View parent) {
        panelView = parent.findViewById(R.id.panel_type_1);
        messageView = parent.findViewById(R.id.message);
        // Styling happens here because the views exist only once the stub is inflated.
        applyStyle();
    }

    @Override
    public void onStyleChanged() {
        super.onStyleChanged();
        // A style change can arrive before inflation, and in that case it is ignored.
        if(null == contentView){
            return;
        }
        applyStyle();
    }

    private void setTitle(AdmobAdDto20018 adInfo){
        messageView.setText(adInfo.titleFirstLine);
    }

    @Override
    protected boolean isUnavailable(AdmobAdDto20018 bean) {
        // A null bean never counts as unavailable.
        return null != bean && !bean.watchable;
    }

    @Override
    protected void bindContent(View contentView, AdmobAdDto20018 adInfo) {
        setTitle(adInfo);
    }
}
