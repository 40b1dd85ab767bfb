/*
 * Ad panel for data whose showType is 2. Once its views are found it shows the data's first title
 * line in a day- or night-mode colour on a rounded background, and passes clicks to onAdClick.
 * Binding stores the data as a tag on the panel, and the click handler reads it from there.
 * onRebind repeats the binding and background so a mode change takes effect. Views inflate lazily,
 * so the view fields stay null until findViews runs.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.beandata.response.AdmobAdDto20018;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.util.DimenUtil;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.FrameUtils;
import com.tormelin.commonlib.view.SpanFactory;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class StarTaskAdPanel extends AdPanelBase implements View.OnClickListener {
    View panelView;
    ImageView iconView;
    TextView messageView;
    private Context context;

    public StarTaskAdPanel(ViewStub viewStub, AdPanelListener adPanelListener) {
        super(viewStub, adPanelListener);
        context = viewStub.getContext();
        setLazyInflate(true);
    }

    @Override
    protected void bindContent(View contentView, AdmobAdDto20018 data) {
        bindStarTask(data);
    }

    @Override
    protected void findViews(View contentView) {
        panelView = contentView.findViewById(R.id.panel_type_2);
        messageView = contentView.findViewById(R.id.star_message);
        iconView = contentView.findViewById(R.id.star_icon);
        panelView.setOnClickListener(this);
        // The background is set once here and again on each rebind.
        updateBackground();
    }

    public void updateBackground(){
        AdmobAdDto20018 data = getAdData();
        boolean dayMode = ReadSettings.getInstance().isDayMode();
        // Corner radius of 15 dp for the message background.
        int r = DimenUtil.dpToPx(15);
        int[] color = null;
        color = new int[]{Color.parseColor(dayMode ? "#e6ffecde" : "#26fee7d1")};
        GradientDrawable d = DrawableUtils.createRoundRect(context, color[0], r);
        messageView.setBackground(d);
    }

    @Override
    protected boolean isAvailableFor(AdmobAdDto20018 data) {
        // WatchTaskAdPanel takes every other showType, so a given item fits at most one of the two
        // panels.
        return super.isAvailableFor(data) && data.showType == 2;
    }

    private void bindStarTask(AdmobAdDto20018 data) {
        boolean active = isDayMode();
        int textColor = Color.parseColor(active ? "#ff2122" : "#d22a2a");
        // The whole first line is drawn in the colour chosen for the current mode.
        CharSequence watchInfo = SpanFactory.createColoredText(context, data.titleFirstLine, textColor);
        messageView.setText(watchInfo);
        // onClick reads this tag; without it a click is only tracked.
        panelView.setTag(R.id.style_click_wrap_data, currentData);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Clicks on the same view within 1000 ms are dropped. The analytics call still runs on
        // every path, including the early return.
        if (FrameUtils.isClickAllowed(v.hashCode(), 1000)) {
            AdmobAdDto20018 admobAdDto20018 = (AdmobAdDto20018) v.getTag(R.id.style_click_wrap_data);
            if (admobAdDto20018 == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            onAdClick(admobAdDto20018);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onRebind() {
        super.onRebind();
        // Nothing has been bound yet, so there is nothing to redraw.
        if (currentData == null)
            return;
        bindStarTask((AdmobAdDto20018) currentData);
        updateBackground();
    }
}
