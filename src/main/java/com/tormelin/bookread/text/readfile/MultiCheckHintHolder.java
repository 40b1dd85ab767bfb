/*
 * Shows a remark with a check icon from a HalfScreenStatus, where status 1 means checked. Tapping
 * the icon flips its selection, reports the new state (1 or 0) for the current chapter to the
 * hosting TextViewerActivity, and dismisses the holder. Taps on the same view within 1000 ms are
 * dropped apart from the auto-track call.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.ActivityUtils;
import com.tormelin.beandata.response.HalfScreenStatus;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.BookIdUtil;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.util.DimenUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MultiCheckHintHolder extends BasePayHolder<HalfScreenStatus> implements View.OnClickListener {

    TextView remarkText;

    ImageView checkIcon;

    public MultiCheckHintHolder(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    protected void bindData(View payView, HalfScreenStatus viewData) {
        if (viewData != null) {
            remarkText.setText(viewData.remark);
            int status = viewData.status;
            // Any status other than 1 shows the icon unchecked.
            checkIcon.setSelected(status == 1);
        }
        reportExposure(50500900L);
    }

    @Override
    protected boolean isDataValid(HalfScreenStatus delHalfScreenData) {
        // Valid only with a non-empty remark and a status other than 2.
        return delHalfScreenData != null && delHalfScreenData.status != 2 && !BookIdUtil.isEmpty(delHalfScreenData.remark);
    }

    @Override
    protected void initViews(View root) {
        checkIcon = findView(R.id.img_mulity_check_hint);
        remarkText = findView(R.id.mulity_check_hint);
        checkIcon.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The auto-track call runs on both paths, so even throttled taps are recorded by the
        // tracker.
        if (!DimenUtil.isClickAllowed(v.getId(), 1000)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (v.getId() == R.id.img_mulity_check_hint) {
            reportClick(50500900L);
            // The state sent to the activity is read after this toggle, so selecting reports 1 and
            // clearing reports 0.
            v.setSelected(!v.isSelected());
            Activity activity = ActivityUtils.findActivity(v);
            if (activity instanceof TextViewerActivity) {
                ((TextViewerActivity) activity).reportCurrentChapterStatus(v.isSelected() ? 1 : 0);
            }
            dismiss();

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void updateTheme() {
        // The day and night selectors are swapped here, so the checked and unchecked looks follow
        // the reading mode.
        checkIcon.setImageResource(ReadSettings.getInstance().isDayMode() ? R.drawable.pay_view_checkbox_selector :
                R.drawable.pay_view_checkbox_selector_night);

    }
}
