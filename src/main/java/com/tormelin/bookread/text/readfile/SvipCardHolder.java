/*
 * Base for SVIP offer cards bound to a StoreSvipDto, with each subclass supplying its style id. It
 * forwards countdown ticks and finishes to an optional outside listener. Exposures and clicks are
 * reported by the item's trackPosition, and item clicks and exposures are passed to a
 * SvipCardListener. Clicks are dispatched by view id: the hint opens a tip popup from a String
 * tag, while the action or background view fires the item click when tagged with a StoreSvipDto.
 * Repeated taps on one view within 1000 ms are dropped.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import com.tormelin.ActivityUtils;
import com.tormelin.analytics.Analytics;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.BookIdUtil;
import com.tormelin.bookread.util.DimenUtil;
import com.tormelin.commonlib.common.TipPopup;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class SvipCardHolder extends BasePayHolder<StoreSvipDto>
        implements CountdownView.CountdownListener<CustomCountDowView>, View.OnClickListener {

    /**
     * Optional; countdown events are simply ignored while this is null.
     */
    protected CountdownView.CountdownListener<CustomCountDowView> countdownListener;

    protected boolean showOrigin = false;

    protected SvipCardListener clickListener;

    protected boolean supportFullClick = false;

    /**
     * When true, the per-card trackExpose is skipped, but clickListener.onExpose still runs.
     */
    private boolean groupExpose = false;

    public SvipCardHolder(ViewStub viewStub) {
        super(viewStub);
    }

    public abstract int getStyleId();

    @Override
    protected boolean isDataValid(StoreSvipDto data) {
        // A card is valid only with a non-empty title.
        return data != null && !BookIdUtil.isEmpty(data.title);
    }

    public void setShowOrigin(boolean showOrigin) {
        this.showOrigin = showOrigin;
    }

    public void setSupportFullClick(boolean supportFullClick) {
        this.supportFullClick = supportFullClick;
    }

    public void setGroupExpose(boolean groupExpose) {
        this.groupExpose = groupExpose;
    }

    @Override
    public void onCountdownFinish(CustomCountDowView requestCountdownView) {

        if (countdownListener != null)
            countdownListener.onCountdownFinish(requestCountdownView);

    }

    @Override
    public void onCountdownTick(CustomCountDowView requestCountdownView, long millisUntilFinished) {

        if (countdownListener != null)
            countdownListener.onCountdownTick(requestCountdownView, millisUntilFinished);

    }

    public void setCountdownListener(CountdownView.CountdownListener<CustomCountDowView> countdownListener) {
        this.countdownListener = countdownListener;
    }

    protected void showTagPopup(View anchor) {
        // Only a String tag opens the popup, but the click is reported whatever the tag holds.
        Object tag = anchor.getTag(R.id.style_click_wrap_data);
        reportClick(50500301L);
        if (tag instanceof String) {
            String bulletin = (String) tag;

            Activity activity = ActivityUtils.findActivity(anchor);
            // A finished or destroyed activity gets no popup, since the popup needs a live window
            // to attach to.
            if (activity == null || activity.isFinishing() || activity.isDestroyed())
                return;

            // The popup is 270dp wide and is shown 10dp off the anchor on each axis.
            TipPopup popup = new TipPopup(anchor.getContext(), bulletin, isNightMode(), DimenUtil.dpToPx(270f));
            popup.setGravity(0);
            popup.showAtAnchor(anchor, DimenUtil.dpToPx(10f), DimenUtil.dpToPx(10f), true);
            popup.update();
        }
    }

    @Override
    public void onExpose() {

        // A card that is not showing reports nothing, not even to the listener.
        if (!isShowing())
            return;

        StoreSvipDto item = getData();
        if (item != null) {

            if (!groupExpose && !BookIdUtil.isEmpty(item.trackPosition))
                Analytics.trackExpose(item.trackPosition, null);

            if (clickListener != null) {
                clickListener.onExpose(this);
            }
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        if (!DimenUtil.isClickAllowed(v.getId(), 1000)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // For action and bg, the tag must hold the bound StoreSvipDto for a click to count.
        Object tag = v.getTag(R.id.style_click_wrap_data);
        int id = v.getId();
        if (id == R.id.hint) {
            showTagPopup(v);
        } else if (id == R.id.action || id == R.id.bg) {

            // Views without a StoreSvipDto tag do nothing beyond the auto-track call.
            if (tag instanceof StoreSvipDto) {
                StoreSvipDto item = (StoreSvipDto) tag;
                if (!BookIdUtil.isEmpty(item.trackPosition))
                    Analytics.trackClick(item.trackPosition);

                if (clickListener != null)
                    clickListener.onItemClick(this);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setClickListener(SvipCardListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * onItemClick fires for action or background taps that carry a StoreSvipDto tag, and onExpose
     * fires from onExpose while the card is showing with data.
     */
    public interface SvipCardListener {
        void onItemClick(SvipCardHolder holder);

        void onExpose(SvipCardHolder holder);
    }
}
