/*
 * Shows an exclusive-gift coupon panel only when the half-screen model has style 3 and its gift
 * response sets useExclusivelyGift. Inflation looks up the title, balance and tip views and makes
 * this holder their click listener. bindData fills them from the stored model's gift response and
 * reports an exposure for position 50500400. Tapping the tip icon opens a popup with the gift
 * description. Tapping anywhere else reports a click for the same position and passes a
 * PayInfoData to the paragraph listener.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.beandata.response.ChapterExclusivelyGiftResponse;
import com.tormelin.beandata.response.HalfScreenModel;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.BookIdUtil;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.TipPopup;
import com.tormelin.commonlib.utils.DisplayUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ExclusiveGiftHolder extends BasePayHolder<HalfScreenModel> implements View.OnClickListener {
    TextView titleText, balanceText;
    ImageView tipIcon;

    public ExclusiveGiftHolder(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    protected boolean shouldShow(HalfScreenModel v) {
        // Each nested reference is checked before it is read, so a null at any level returns false
        // instead of throwing.
        return v != null && v.style == 3 && v.data != null && v.data.chapterExclusivelyGiftResponse != null && v.data.chapterExclusivelyGiftResponse.useExclusivelyGift;
    }

    @Override
    protected void bindData(View view, HalfScreenModel d) {
        // Reads from the stored this.data, not from the d parameter.
        if (this.data != null && this.data.data != null) {
            ChapterExclusivelyGiftResponse gift = this.data.data.chapterExclusivelyGiftResponse;
            if (gift != null) {
                titleText.setText(gift.exclusivelyGiftStr);
                balanceText.setText(gift.surplus);
                // The tip icon is shown only when there is a description for the popup to display.
                boolean shouldHide = BookIdUtil.isEmpty(gift.description);
                tipIcon.setVisibility(shouldHide ? View.GONE : View.VISIBLE);
            }
            // Reported whenever the outer data exists, even if the gift response is null.
            reportExposure(50500400);
        }
    }

    @Override
    protected void onViewInflated(View view) {
        titleText = findView(R.id.coupon_title);
        balanceText = findView(R.id.coupon_balance);
        tipIcon = findView(R.id.coupon_tip);
        // The root and the tip icon share this listener, and onClick tells them apart by view id.
        view.setOnClickListener(this);
        tipIcon.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.coupon_tip) {
            // The popup gets the description and the current day-mode flag, and is shown against
            // the tapped icon with offsets of 0 and 20dp.
            new TipPopup(view.getContext(), this.data.data.chapterExclusivelyGiftResponse.description, ReadSettings.getInstance().isDayMode()).show(view, 0, DisplayUtils.dp2px(20f));
        } else {
            reportClick(50500400);
            PayInfoData payInfoData = new PayInfoData();
            // level carries the model's style, which shouldShow requires to be 3.
            payInfoData.level = this.data.style;
            if (payInfoParagraph != null) {
                payInfoParagraph.onPayClick(payInfoData);
            }
        }
        // Runs for both branches, so every tap is tracked.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void applyTheme() {
        Context context = view.getContext();
        // isDark is true in day mode, which picks the first colour pair; the corner radius is
        // 30dp.
        boolean isDark = ReadSettings.getInstance().isDayMode();
        view.setBackground(DrawableUtils.createGradientDrawable(
                context,
                isDark ? new int[]{Color.parseColor("#f5e7da"), Color.parseColor("#f8e5dd")} : new int[]{
                        Color.parseColor("#938a83"), Color.parseColor("#958d8a")},
                GradientDrawable.Orientation.TL_BR,
                0, 0,
                DisplayUtils.dp2px(30f)
        ));
    }
}
