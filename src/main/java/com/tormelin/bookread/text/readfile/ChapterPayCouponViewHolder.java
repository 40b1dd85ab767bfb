/*
 * Shows the chapter coupon row when the model has style 3 and its gift response says the gift is
 * to be used, filling the title and remaining balance. The info icon appears only when the
 * response carries a description. Tapping the icon opens an arrow popup with that description, and
 * tapping anywhere else reports the click and sends the paragraph a HalfScreenAction with the
 * model's style. applyTheme paints the whole row with a day or night gradient.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.beandata.response.ChapterExclusivelyGiftResponse;
import com.tormelin.beandata.response.HalfScreenModel;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.commonlib.common.ArrowMessagePopupWindow;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.utils.DimenUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChapterPayCouponViewHolder extends PayInfoViewHolder<HalfScreenModel> implements View.OnClickListener {
    protected TextView titleText;
    protected TextView balanceText;
    protected ImageView tipImage;

    public ChapterPayCouponViewHolder(ViewStub viewInflate) {
        super(viewInflate);
    }

    @Override
    protected boolean isAvailable(HalfScreenModel updateInfo) {
        return updateInfo != null && updateInfo.style == 3 && updateInfo.data.chapterExclusivelyGiftResponse != null
                && updateInfo.data.chapterExclusivelyGiftResponse.useExclusivelyGift;
    }

    @Override
    protected void bindData(View view, HalfScreenModel data) {
        // Reads the held model field rather than the data parameter, so it depends on model being
        // set by the time bindData runs.
        if (null == model || null == model.data) {
            return;
        }

        ChapterExclusivelyGiftResponse response = model.data.chapterExclusivelyGiftResponse;

        if (response != null) {
            titleText.setText(response.exclusivelyGiftStr);
            balanceText.setText(response.surplus);
            // The icon is GONE when there is no description, so the popup in onClick can only be
            // opened when there is text to show.
            tipImage.setVisibility(!StringUtil.isEmpty(response.description) ? View.VISIBLE : View.GONE);
        }

        reportPositionDefault(50500400);
    }

    @Override
    protected void initViews(View view) {
        titleText = (TextView) findView(R.id.coupon_title);
        balanceText = (TextView) findView(R.id.coupon_balance);
        tipImage = (ImageView) findView(R.id.coupon_tip);
        view.setOnClickListener(this);
        // The row and the info icon share this listener, and onClick tells them apart by view id.
        tipImage.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.coupon_tip) {
            ArrowMessagePopupWindow win = new ArrowMessagePopupWindow(v.getContext(),
                    model.data.chapterExclusivelyGiftResponse.description,
                    SettingContent.getInstance().isDayMode());
            // The popup opens below the icon with a 20dp offset, and the day-mode flag passed
            // above picks its look.
            win.showBelow(v, 0, DimenUtils.dpToPx(20));
        } else {
            reportPosition(50500400);
            HalfScreenAction action = new HalfScreenAction();
            // Only the style is carried; this action has no link or href.
            action.actionType = model.style;
            if (null != paragraph) {
                paragraph.onHalfScreenActionResult(action);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void applyTheme() {
        Context context = view.getContext();
        boolean dayMode = SettingContent.getInstance().isDayMode();
        // The gradient uses 30dp corners and a zero-width stroke, so the row shows no border.
        GradientDrawable background = GradientDrawableFactory.createGradientWithStroke(context, dayMode ? new int[]{0xfff5e7da, 0xfff8e5dd} : new int[]{0xff938a83, 0xff958d8a}, GradientDrawable.Orientation.TL_BR, 0, 0, DimenUtils.dpToPx(30));
        view.setBackground(background);
    }
}
