/*
 * Shows a remark line with a toggle image whose selected state follows HalfScreenStatus.status,
 * where 1 means selected. The row is hidden when the status is 2 or the remark is empty. A tap on
 * the image, throttled per view id to one per 1000 ms, flips its state, sends 1 or 0 to the
 * hosting TextViewerActivity and then calls refresh.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.AndroidCompatUtils;
import com.tormelin.beandata.response.HalfScreenStatus;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.util.DimenUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChapterPayMultiAutoViewHolder extends BasePayHolder<HalfScreenStatus> implements View.OnClickListener {

    ImageView checkImage;
    TextView remarkText;

    public ChapterPayMultiAutoViewHolder(ViewStub viewInflate) {
        super(viewInflate);
    }

    @Override
    protected boolean isAvailable(HalfScreenStatus data) {
        // Status 2 hides the row even when there is remark text.
        return data != null && data.status != 2
                && !StringUtil.isEmpty(data.remark); // 有提示文字展示
    }

    @Override
    protected void bindData(View view, HalfScreenStatus data) {
        if (data != null) {
            remarkText.setText(data.remark);
            int status = data.status;
            // Any status other than 1 shows the image unselected.
            checkImage.setSelected(status == 1);
        }

        // Exposure is reported even when data is null.
        reportExposure(50500900);
    }

    @Override
    protected void initViews(View view) {
        checkImage = findView(R.id.img_mulity_check_hint);
        remarkText = findView(R.id.mulity_check_hint);
        checkImage.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A click rejected by the throttle is still passed to the tracking helper before
        // returning.
        if (!DimenUtil.isClickAllowed(v.getId(), 1000)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (v.getId() == R.id.img_mulity_check_hint) {
            reportClick(50500900);
            // The new state is read straight back from the view, so the activity receives 1 when
            // the image is now selected and 0 when it is not.
            v.setSelected(!v.isSelected());
            Activity activity = AndroidCompatUtils.getActivity(v);
            // The status update is sent only when the view sits inside a TextViewerActivity;
            // otherwise only the image changes.
            if (activity instanceof TextViewerActivity) {
                ((TextViewerActivity) activity).updateHalfScreenStatus(v.isSelected() ? 1 : 0);
            }
            refresh();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void applyTheme() {
        // The selector drawable is chosen by mode, so both the checked and unchecked images follow
        // day or night colours.
        checkImage.setImageResource(SettingContent.getInstance().isDayMode() ? R.drawable.pay_view_checkbox_selector : R.drawable.pay_view_checkbox_selector_night);
    }
}
