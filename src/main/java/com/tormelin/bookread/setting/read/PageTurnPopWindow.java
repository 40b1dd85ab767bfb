/*
 * Shows a bottom popup with four page-turn choices and marks the chosen one. The holder binds the
 * four text views into turnViews in a fixed order, and each position is the page-turn mode number:
 * 0 sim, 1 sli, 2 ud, 3 no. The constructor marks the mode saved in SettingContent. A click on an
 * unselected choice selects it, passes the mode to the hosting TextViewerActivity if there is one,
 * runs an analytics task at once, and moves the check icon.
 */
package com.tormelin.bookread.setting.read;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.ReadSettingPageTurnLayoutBinding;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.commonlib.common.ColorStateListFactory;
import com.tormelin.commonlib.common.DownUpPopupWindow;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PageTurnPopWindow extends DownUpPopupWindow<PageTurnPopWindow.PageTurnPopViewHolder> {
    public PageTurnPopWindow(Context context) {
        super(context);
        initViews();
        // All four choices share one listener, which tells them apart by identity against
        // turnViews.
        for (TextView v : getViewHolder().turnViews) {
            v.setOnClickListener(clickListener);
        }
        // A saved mode outside 0 to 3 leaves every choice unmarked, since no position equals it.
        updateSelection(SettingContent.getInstance().getTurnPageMode() );
    }


    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // Tapping the choice that is already selected only records the click; the mode is not
            // applied again.
            if (view.isSelected()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // If the clicked view is not in turnViews this stays -1, every choice is deselected
            // and no mode is applied.
            int turnModeType = -1;

            for (int i = 0; i < getViewHolder().turnViews.length; ++i) {
                if (view == getViewHolder().turnViews[i]) {
                    view.setSelected(true);
                    turnModeType = i;
                } else {
                    getViewHolder().turnViews[i].setSelected(false);
                }
            }
            if(turnModeType != -1){
                // Only a TextViewerActivity host is told to change mode; in any other context the
                // choice is just marked and recorded.
                if (view.getContext() instanceof TextViewerActivity) {
                    ((TextViewerActivity)view.getContext()).changeTurnPageMode(turnModeType);
                }

                // The analytics task runs on the click thread immediately instead of being posted.
                new AnaRun(String.valueOf(turnModeType), "4", "").run();

                // Sets the same selected flags as the loop above and also moves the check icon,
                // which the loop leaves alone.
                updateSelection(turnModeType);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    /**
     * 更新选中状态
     *
     * @param turnModeType int 翻页模式类型
     */
    private void updateSelection(int turnModeType) {
        for (int i = 0; i < getViewHolder().turnViews.length; ++i) {
            getViewHolder().turnViews[i].setSelected(turnModeType == i);
            // The arguments are left, top, right, bottom resource ids, so the selected choice gets
            // the check on its right side; 0 clears the icon from every other choice.
            getViewHolder().turnViews[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, turnModeType == i ? R.drawable.icon_page_turn_select:0, 0);
        }
    }

    private void initViews() {

    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
    }


    @Override
    protected PageTurnPopViewHolder createViewHolder() {
        return new PageTurnPopViewHolder();
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.read_setting_page_turn_layout, null);
    }


    static class PageTurnPopViewHolder extends AbsReadViewHolder {
        TextView titleView;
        TextView simTextView;
        TextView sliTextView;
        TextView udTextView;
        TextView noTextView;

        private TextView[] turnViews;
        @Override
        public void bindView(View view) {
            super.bindView(view);
            ReadSettingPageTurnLayoutBinding readSettingPageTurnLayoutBinding = ReadSettingPageTurnLayoutBinding.bind(view);
            titleView = readSettingPageTurnLayoutBinding.titlePageTurn;
            simTextView = readSettingPageTurnLayoutBinding.turnPageSimTv;
            sliTextView = readSettingPageTurnLayoutBinding.turnPageSliTv;
            udTextView = readSettingPageTurnLayoutBinding.turnPageUdTv;
            noTextView = readSettingPageTurnLayoutBinding.turnPageNoTv;
            // This order fixes the mode numbers used by clicks and updateSelection, so reordering
            // it changes which mode each view applies.
            turnViews = new TextView[]{simTextView, sliTextView, udTextView, noTextView};
            // The title and all four choices share one colour, picked from SettingContent's day
            // mode.
            int textColor;
            if (SettingContent.getInstance().isDayMode()) {
                textColor = ResourceExtractor.getColor(R.color.uniform_text_1);
            } else {
                textColor = ColorStateListFactory.withAlpha(Color.WHITE, 0.87F);
            }
            titleView.setTextColor(textColor);
            for (TextView textView : turnViews) {
                textView.setTextColor(textColor);
            }
        }
    }

}
