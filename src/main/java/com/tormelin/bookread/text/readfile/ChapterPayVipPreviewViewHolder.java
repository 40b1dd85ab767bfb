/*
 * Shows a banner with the description from a SpeedDescriptionInfo. It can also show a tip icon
 * that opens a popup with the detailed text. Tapping the banner hands its action to a half-screen
 * handler. bindData stores the bound info in view tags. refreshDescription reads it back from
 * vipText, so applyTheme can rebuild the text with the day or night arrow icon without being given
 * the data again. The vipText and tipIcon fields are assigned in initView and used without null
 * checks by bindData, onClick and applyTheme.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.AndroidCompatUtils;
import com.tormelin.beandata.response.SpeedDescriptionInfo;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.common.view.JustifyTextView;
import com.tormelin.commonlib.common.ArrowMessagePopupWindow;
import com.tormelin.commonlib.common.ColorStateListFactory;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.taghandler.VerticalImageSpan;
import com.tormelin.commonlib.view.SpanHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChapterPayVipPreviewViewHolder extends PayInfoViewHolder<SpeedDescriptionInfo> implements View.OnClickListener {

    TextView vipText;
    ImageView tipIcon;

    public ChapterPayVipPreviewViewHolder(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    protected boolean shouldShow(SpeedDescriptionInfo speedDescriptionInfo) {
        // The detailed description is optional; only a non-empty main description makes the banner
        // visible.
        return speedDescriptionInfo != null && !StringUtil.isEmpty(speedDescriptionInfo.description);
    }

    @Override
    protected void bindData(View view, SpeedDescriptionInfo speedDescriptionInfo) {
        if (speedDescriptionInfo == null)
            return;

        // The tip icon exists only when detailed text exists, and its tag carries the popup text
        // that onClick reads back.
        boolean hasDetail = !StringUtil.isEmpty(speedDescriptionInfo.speedDetailedDescription);

        tipIcon.setVisibility(hasDetail ? View.VISIBLE : View.GONE);
        if (hasDetail) {
            tipIcon.setTag(R.id.style_click_wrap_data, speedDescriptionInfo.speedDetailedDescription);
        }

        // The whole info object is kept on vipText so refreshDescription can rebuild the text
        // later, for example after a theme change, without a parameter.
        vipText.setTag(R.id.style_click_wrap_data, speedDescriptionInfo);

        refreshDescription();

        // Exposure is reported on every bind, not once per holder.
        NdAction.reportSaExpose(speedDescriptionInfo.ndAction);
    }

    @Override
    protected void initView(View view) {
        vipText = (TextView) findView(R.id.vip_text);
        tipIcon = (ImageView) findView(R.id.vip_tip);

        // Taps on the tip icon take the first branch of onClick; taps anywhere else on the root
        // view take the second.
        view.setOnClickListener(this);
        tipIcon.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.vip_tip) {
            reportPosition(50500301L);

            // The popup opens only while the activity is still alive, and it is placed 20dp below
            // the icon in the current day or night style.
            String tips = (String) v.getTag(R.id.style_click_wrap_data);
            Activity activity = AndroidCompatUtils.getActivity(v);
            if (activity != null) {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    new ArrowMessagePopupWindow(activity, tips, SettingContent.getInstance().isDayMode()).showBelow(v, 0, BookReadUtils.dpToPx(20));
                }
            }
        } else {
            // Banner taps read the inherited data field rather than the tag, and do nothing
            // without a non-empty ndAction.
            if (data != null && !StringUtil.isEmpty(data.ndAction)) {
                HalfScreenAction action = new HalfScreenAction();
                action.url = data.ndAction;
                action.actionType = 5;
                actionHandler.handle(v.getContext(), action);
            }
        }
        // The click is tracked for both branches.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void refreshDescription() {
        Object tag = vipText.getTag(R.id.style_click_wrap_data);
        // Before bindData has stored an info object the tag has another type, so an applyTheme
        // call at that point leaves the text unchanged.
        if (!(tag instanceof SpeedDescriptionInfo))
            return;

        SpeedDescriptionInfo speedDescriptionInfo = (SpeedDescriptionInfo) tag;

        // Without an action there is nothing to open, so no trailing arrow icon is added.
        if (speedDescriptionInfo == null || StringUtil.isEmpty(speedDescriptionInfo.ndAction)) {
            vipText.setText(speedDescriptionInfo.description);
            return;
        }

        String endIcon = "<last_icon>";
        // Two spaces separate the text from the placeholder, so "Open VIP" becomes "Open VIP
        // <last_icon>".
        String text = speedDescriptionInfo.description + "  " + endIcon;

        CharSequence description = SpanHelper.parseText(contentView.getContext(), text, 0, false, false, 0, true);
        boolean dayMode = SettingContent.getInstance().isDayMode();

        SpannableString spanString = new SpannableString(description);
        // The icon is chosen again on every refresh, so it follows the current day or night
        // setting.
        Drawable drawable = ResourceExtractor.getDrawable(dayMode ? R.drawable.icon_vip_open_go : R.drawable.icon_vip_open_go_night);


        VerticalImageSpan span = new VerticalImageSpan(drawable);

        int endIndex = spanString.length();

        // The range is counted back from the end of the parsed text: it covers the last
        // endIcon.length() characters, the placeholder.
        spanString.setSpan(span, endIndex - endIcon.length(), endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        vipText.setText(spanString);
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();

        View bg = contentView;
        // Theming is skipped while there is no content view.
        if (bg == null)
            return;

        Context context = bg.getContext();

        SettingContent settingInfo = SettingContent.getInstance();

        boolean isDay = settingInfo.isDayMode();

        if (vipText instanceof JustifyTextView) {
            ((JustifyTextView) vipText).setUseAlign(true);
        }

        tipIcon.setImageResource(isDay ? R.drawable.icon_vip_open_tip : R.drawable.icon_vip_open_tip_night);

        int leftColor = Color.parseColor("#fff0db");
        int rightColor = Color.parseColor("#ffe9ce");

        float alpha = 0.65f;
        // In night mode both gradient stops are faded to 0.65 alpha so the light cream colours
        // look dimmer on a dark page.
        if (!isDay) {
            leftColor = ColorStateListFactory.withAlpha(leftColor, alpha);
            rightColor = ColorStateListFactory.withAlpha(rightColor, alpha);
        }

        GradientDrawable drawable = GradientDrawableFactory.createGradientWithStroke(context, new int[]{leftColor, rightColor}, GradientDrawable.Orientation.TL_BR, 0, 0, BookReadUtils.dpToPxInt(9));
        ViewCompat.setBackground(contentView, drawable);

        // The description is rebuilt so the arrow icon matches the new mode.
        refreshDescription();
    }
}
