/*
 * Base class for SVIP purchase item holders. It keeps display flags, forwards countdown ticks to
 * an optional external listener, reports exposure and clicks, and shows the rule tip popup.
 * Subclasses implement getRemainTime and tag their views with R.id.style_click_wrap_data, which
 * onClick reads back. The hint view carries a String with the tip text, and the action and bg
 * views carry the StoreSvipDto itself. Exposure and clicks are also passed to an optional
 * SvipItemClickListener.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import com.tormelin.AndroidCompatUtils;
import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.commonlib.common.ArrowMessageWithFullScreenPopupWindow;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class ChapterPaySVipAbsViewHolder extends BasePayHolder<StoreSvipDto>
        implements CountdownView.CountDownListener<CustomCountDowView>,
        View.OnClickListener {
    protected boolean showOrigin = false;
    protected boolean supportFullClick = false;
    /**
     * When true, expose skips the per-item trackPosition report, but it still notifies
     * itemClickListener.
     */
    private boolean groupExpose = false;
    /**
     * Optional. onEnd and onInterval forward to it only when it has been set.
     */
    protected CountdownView.CountDownListener<CustomCountDowView> countDownListener;
    protected SvipItemClickListener itemClickListener;

    public interface SvipItemClickListener {
        void onItemExposed(ChapterPaySVipAbsViewHolder holder);

        void onItemClick(ChapterPaySVipAbsViewHolder holder);
    }

    public void setGroupExpose(boolean groupExpose) {
        this.groupExpose = groupExpose;
    }

    public void setItemClickListener(SvipItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCountDownListener(CountdownView.CountDownListener<CustomCountDowView> listener) {
        this.countDownListener = listener;
    }

    @Override
    protected boolean isDataValid(StoreSvipDto val) {
        // Any item with a non-empty title counts as valid; every other field may be missing.
        return val != null && !StringUtil.isEmpty(val.title);
    }

    public void setSupportFullClick(boolean supportFullClick) {
        this.supportFullClick = supportFullClick;
    }

    public void setShowOrigin(boolean showOrigin) {
        this.showOrigin = showOrigin;
    }

    public ChapterPaySVipAbsViewHolder(ViewStub view) {
        super(view);
    }

    @Override
    public void onEnd(CustomCountDowView countDownView) {
        if (countDownListener != null) {
            countDownListener.onEnd(countDownView);
        }
    }

    @Override
    public void onInterval(CustomCountDowView countDownView, long time) {
        if (countDownListener != null) {
            countDownListener.onInterval(countDownView, time);
        }
    }

    /**
     * 倒计时剩余时间
     */
    public abstract int getRemainTime();

    @Override
    public void expose() {
        // Does nothing while the holder is not shown or has no bound data.
        if (!isShown()) {
            return;
        }

        StoreSvipDto val = getData();
        if (val == null) {
            return;
        }
        // Needs both conditions, e.g. groupExpose false with a non-empty trackPosition. If either
        // fails, only the listener callback below runs.
        if (!groupExpose && !StringUtil.isEmpty(val.trackPosition)) {
            AnalyticsSa.reportExposureByTrackJson(val.trackPosition, null);
        }
        if (itemClickListener != null) {
            itemClickListener.onItemExposed(this);
        }
    }

    protected void showTipPopup(View view) {
        // Reads whatever the subclass tagged on the view. The click is reported with 50500301 even
        // when the tag is not a String and no popup appears.
        Object tipContent = view.getTag(R.id.style_click_wrap_data);
        reportClick(50500301);
        if (tipContent instanceof String) {
            String msg = (String) tipContent;
            Activity context = AndroidCompatUtils.getActivity(view);
            // The popup is shown only for an activity that is neither finishing nor destroyed,
            // since a window cannot be attached to such an activity.
            if (context != null && !context.isFinishing() && !context.isDestroyed()) {
                ArrowMessageWithFullScreenPopupWindow popupWindow = new ArrowMessageWithFullScreenPopupWindow(view.getContext(), msg,
                        isNightMode(), BookReadUtils.dpToPx(270));


                popupWindow.setGravity(0);
                // Anchored to the tapped view with 10dp offsets on both axes; the popup width was
                // fixed at 270dp when it was created.
                popupWindow.showAtAnchor(view, BookReadUtils.dpToPx(10), BookReadUtils.dpToPx(10), true);
                popupWindow.update();
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The click continues only when isActionAllowed(id, 1000) returns true. Otherwise
        // trackViewOnClick still runs once before returning.
        if (!BookReadUtils.isActionAllowed(v.getId(), 1000)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // The action and bg branches act only when this tag is a StoreSvipDto. An untagged bg view
        // therefore does nothing beyond the tracking call.
        Object data = v.getTag(R.id.style_click_wrap_data);

        int id = v.getId();
        // The do/while(false) body runs exactly once; the tracking call after it runs for every
        // id.
        do {
            if (id == R.id.hint) {
                showTipPopup(v);
            } else if (id == R.id.action || id == R.id.bg) {
                if (data instanceof StoreSvipDto) {
                    StoreSvipDto info = (StoreSvipDto) data;
                    if (!StringUtil.isEmpty(info.trackPosition)) {
                        AnalyticsSa.reportClickPosition(info.trackPosition);
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(this);
                    }
                }
            }
        } while (false);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
