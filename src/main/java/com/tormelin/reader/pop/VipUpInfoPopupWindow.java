/*
 * Fills a popup from a Response_10301.VipUpSvip with two end-day lines, an upgrade-month line, two
 * optional validity lines and one combined quotation line. Numbers are wrapped in a fixed
 * highlight color through HtmlHelper and rendered with Html.fromHtml. The constructor sets the
 * text, makes a tap anywhere on the content dismiss the popup, then measures the content at 70% of
 * the screen width. showAboveAnchor uses that measured height to place the popup just above an
 * anchor view.
 */
package com.tormelin.reader.pop;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.vip.Response_10301;
import com.tormelin.commonlib.common.AbsPopupWindow;
import com.tormelin.commonlib.common.CenterPopupWindow;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DateTimeUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.reader.utils.HtmlHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class VipUpInfoPopupWindow extends CenterPopupWindow<VipUpInfoPopupWindow.VipUpInfoViewHolder> {

    /**
     * Set in the constructor to 70% of the screen width, and used both to measure and to size the
     * popup.
     */
    int popupWidth;
    /**
     * Measured height at popupWidth. showAboveAnchor subtracts it so the popup's bottom sits above
     * the anchor.
     */
    int contentHeight;

    @Override
    protected VipUpInfoViewHolder createViewHolder() {
        return new VipUpInfoViewHolder();
    }

    public VipUpInfoPopupWindow(Activity context, Response_10301.VipUpSvip data) {
        super(context);
        VipUpInfoViewHolder viewHolder = getViewHolder();
        String endDayTip = ResourceExtractor.getString2(R.string.Svip_tab_info_12);
        // Both end-day lines share one format string, and each gets its own highlighted number.
        viewHolder.endDayVip.setText(Html.fromHtml(StringUtils.format(endDayTip, HtmlHelper.fontWithColor(String.valueOf(data.vipEndDay), "#d27900"))));
        viewHolder.endDaySvip.setText(Html.fromHtml(StringUtils.format(endDayTip, HtmlHelper.fontWithColor(String.valueOf(data.svipEndDay), "#d27900"))));

        String upMonth = ResourceExtractor.getString2(R.string.Svip_tab_info_13);
        viewHolder.upMonth.setText(Html.fromHtml(StringUtils.format(upMonth, HtmlHelper.fontWithColor(String.valueOf(data.vipUpMonth), "#d27900"))));

        boolean hasVipEndTime = !TextUtils.isEmpty(data.vipEndTime);
        // Each validity line is hidden when its end time is empty. Its text is still set in both
        // cases.
        viewHolder.vipValid.setVisibility(hasVipEndTime ? View.VISIBLE : View.GONE);
        String vipValidTip = ResourceExtractor.getString2(R.string.Svip_tab_info_11);
        viewHolder.vipValid.setText(StringUtils.format(vipValidTip, DateTimeUtils.formatFriendlyDateTime(data.vipEndTime)));

        boolean hasSvipEndTime = !TextUtils.isEmpty(data.svipEndTime);
        viewHolder.svipValid.setVisibility(hasSvipEndTime ? View.VISIBLE : View.GONE);
        viewHolder.svipValid.setText(StringUtils.format(vipValidTip, DateTimeUtils.formatFriendlyDateTime(data.svipEndTime)));

        // Both day counts are highlighted as one range. For example, vipEndDay 30 and svipEndDay
        // 12 give "30-12", which goes into the Svip_tab_info_10 format together with the
        // highlighted upgrade months.
        String endDayHighlight = HtmlHelper.fontWithColor((data.vipEndDay + "-" + data.svipEndDay), "#d27900");
        String quotationVip = ResourceExtractor.getString2(R.string.Svip_tab_info_10);
        String quotationVipHighlight = HtmlHelper.fontWithColor(String.valueOf(data.vipUpMonth), "#d27900");
        String quotationVipContent = StringUtils.format(quotationVip, endDayHighlight, quotationVipHighlight);
        viewHolder.quotationVip.setText(Html.fromHtml(quotationVipContent));

        View contentView = getContentView();
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                VipUpInfoPopupWindow.this.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        popupWidth = (int) (displayMetrics.widthPixels * 0.7f);
        // The width spec is exact. A height spec of 0 equals UNSPECIFIED with size 0, so the
        // content takes its natural height for that width.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(popupWidth, View.MeasureSpec.EXACTLY), 0);
        contentHeight = contentView.getMeasuredHeight();
        // Only the width is set here. The height is left to the base class.
        setWidth(popupWidth);
    }

    public void showAboveAnchor(View anchor) {
        // context is the field held by the base class.
        Activity activity = getRootActivity(context);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // Nothing is shown when the activity is missing, finishing or destroyed, so no window is
        // added for an activity that is going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity.isDestroyed()) {
            return;
        }
        // x is 15% of the screen width, which centers a popup 70% wide. y puts the popup's bottom
        // 11 dp above the anchor's top. With the anchor top at 1500 px, a contentHeight of 400 and
        // 11 dp = 33 px at density 3, y = 1067.
        showAtLocation(
                activity.getWindow().getDecorView(),
                Gravity.NO_GRAVITY,
                (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.15f),
                location[1] - contentHeight - DimenUtils.dpToPx(11.0F)
        );
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(com.jr.cdxs.stories.R.layout.popup_vip_up_info, null);
    }

    public final static class VipUpInfoViewHolder implements AbsPopupWindow.ViewHolder {

        TextView endDayVip;
        TextView endDaySvip;
        TextView upMonth;
        TextView vipValid;
        TextView svipValid;
        TextView quotationVip;

        @Override
        public void bindViews(View root) {
            upMonth = (TextView) root.findViewById(com.jr.cdxs.stories.R.id.up_month);
            vipValid = (TextView) root.findViewById(com.jr.cdxs.stories.R.id.vip_valid);
            svipValid = (TextView) root.findViewById(com.jr.cdxs.stories.R.id.svip_valid);
            endDaySvip = (TextView) root.findViewById(com.jr.cdxs.stories.R.id.end_day_svip);
            endDayVip = (TextView) root.findViewById(com.jr.cdxs.stories.R.id.end_day_vip);
            quotationVip = (TextView) root.findViewById(com.jr.cdxs.stories.R.id.quotation_vip);
        }
    }


}
