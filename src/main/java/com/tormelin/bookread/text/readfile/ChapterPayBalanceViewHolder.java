/*
 * Shows the reader's coin and gift balances in the pay panel, with a refresh icon. bindContent
 * writes both counts; a click on the refresh icon passes the throttle check and then calls the
 * RefreshListener, which is given at construction or set later. updateTheme tints the icon with
 * the current text color at 60% alpha.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.commonlib.common.ColorStateListFactory;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChapterPayBalanceViewHolder extends BasePayHolder<ChapterPayBalanceViewHolder.BalanceData> implements View.OnClickListener {
    TextView coinsView;
    TextView giftsView;

    ImageView refreshIcon;
    /**
     * May be null, in which case a click on refresh does nothing beyond tracking.
     */
    private RefreshListener refreshListener;

    public ChapterPayBalanceViewHolder(ViewStub stub) {
        // Starts with no listener; setRefreshListener can add one later.
        this(stub, null);
    }

    @Override
    protected void bindContent(View view, BalanceData data) {
        // Null data leaves the texts from the last bind in place.
        if (data != null) {
            // Converted to a String because TextView.setText(int) would treat the number as a
            // resource id; 0 shows "0".
            coinsView.setText(String.valueOf(data.coins));
            giftsView.setText(String.valueOf(data.gifts));
        }
    }

    @Override
    protected void initView(View parentView) {
        coinsView = findView(R.id.coins);
        giftsView = findView(R.id.gifts);

        refreshIcon = findView(R.id.refresh);
        refreshIcon.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The refresh runs only when isActionAllowed(id, 1000) returns true. The click is tracked
        // on both paths.
        if (!BookReadUtils.isActionAllowed(v.getId(), 1000)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // Only the refresh icon has this listener, but the id is still checked before refreshing.
        if (v.getId() == R.id.refresh) {
            if (refreshListener != null) {
                refreshListener.refresh();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void updateTheme() {
        int textColor = SettingContent.getInstance().getTextColor();

        // Rebuilt on each theme update so the icon follows the current text color.
        refreshIcon.setImageDrawable(ResourceExtractor.tintDrawable(
                ColorStateListFactory.withAlpha(textColor, 0.6f), R.drawable.icon_refresh_pay));
    }

    public interface RefreshListener {
        void refresh();
    }

    public ChapterPayBalanceViewHolder(ViewStub stub, RefreshListener listener) {
        super(stub);
        this.refreshListener = listener;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Plain balance values; both are 0 unless set.
     */
    public static class BalanceData {
        public int coins;
        public int gifts;
    }
}
