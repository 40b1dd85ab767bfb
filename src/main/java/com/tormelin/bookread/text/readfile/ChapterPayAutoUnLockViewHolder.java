/*
 * Shows an auto-unlock checkbox row in the pay panel, available only for half-screen models of
 * style 7 whose status remark is non-empty. bindContent checks the box, shows the remark and
 * reports a position. A click toggles the box, passes the new state to the paragraph and calls
 * stopParagraph(false).
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.beandata.response.HalfScreenModel;
import com.tormelin.beandata.response.HalfScreenStatus;
import com.tormelin.beandata.response.HalfScreenStyle;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChapterPayAutoUnLockViewHolder extends PayInfoViewHolder<HalfScreenModel> implements View.OnClickListener {
    ImageView checkIcon;
    TextView checkHint;

    @Override
    protected void bindContent(View view, HalfScreenModel data) {
        if (data != null) {
            HalfScreenStyle info = data.data;
            if (info != null) {
                HalfScreenStatus statusInfo = info.statusInfo;
                // Every bind resets the box to checked, whatever it was toggled to before;
                // statusInfo is read directly, relying on what isAvailable requires.
                checkIcon.setSelected(true);
                checkHint.setText(statusInfo.remark);
            }
        }
        // Reported on every bind, even when the data is null.
        reportPositionDefault(50500800L);
    }

    @Override
    protected void updateIconColor() {
    }

    @Override
    protected void initView(View parentView) {
        checkIcon = findView(R.id.img_check_hint);
        checkHint = findView(R.id.check_hint);

        // The whole row, not only the icon, toggles the box.
        parentView.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        reportPosition(50500800L);
        // Toggle first, so the paragraph receives the new state.
        checkIcon.setSelected(!checkIcon.isSelected());
        if(paragraph != null) {
            paragraph.setAutoUnlockNext(checkIcon.isSelected());
        }
        stopParagraph(false);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected boolean isAvailable(HalfScreenModel data) {
        // Requires style 7 and a non-empty remark on a non-null status.
        return data != null && data.style == 7
                && data.data != null && data.data.statusInfo != null
                && !StringUtil.isEmpty(data.data.statusInfo.remark);
    }

    public ChapterPayAutoUnLockViewHolder(ViewStub stub) {
        super(stub);
    }
}
