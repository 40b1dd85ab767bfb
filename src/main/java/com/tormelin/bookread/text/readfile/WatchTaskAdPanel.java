/*
 * Ad panel for data whose showType is not 2. It shows the title with watch progress. For showType
 * 1 tasks with watches left, it overlays a countdown mask while the time since
 * AdRequestTimes.lastWatchElapsedTime is shorter than freezeDuration. onAttach registers with
 * AdvertiseManager and starts the countdown, onRefresh restarts it, and onDestroy cancels the
 * animator and unregisters. refreshCountdown runs a ValueAnimator from the remaining milliseconds
 * down to 0, and each tick turns that value into a ClipDrawable level on the mask. Clicks during
 * the wait show a toast instead of opening the ad.
 */
package com.tormelin.bookread.text.readfile;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.advertise.app.AdRequestTimes;
import com.tormelin.advertise.app.AdvertiseManager;
import com.tormelin.beandata.response.AdmobAdDto20018;
import com.tormelin.bookread.R;
import com.tormelin.bookread.util.DimenUtil;
import com.tormelin.common.view.SpaceView;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.commonlib.utils.FrameUtils;
import com.tormelin.commonlib.view.SpanFactory;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class WatchTaskAdPanel extends AdPanelBase implements AdvertiseManager.AdvertiseHost, View.OnClickListener {
    private Context context;
    private Drawable foregroundDrawable;
    View panelView;
    ImageView iconView;
    ImageView browseIconView;
    TextView messageView;
    SpaceView bgView;
    SpaceView maskView;
    ClipDrawable activeClip;
    ClipDrawable inactiveClip;
    ValueAnimator countdownAnimator;
    /**
     * Clip level for a fully shown mask; the countdown levels are scaled against it.
     */
    public int maxLevel = 10000; // between 0 and 10000

    public WatchTaskAdPanel(ViewStub viewStub, AdPanelListener adPanelListener) {
        super(viewStub, adPanelListener);
        context = viewStub.getContext();
        setLazyInflate(true);
    }

    /**
     * Forwards an animator value, which is the remaining milliseconds, to updateClipLevel.
     */
    static void tickCountdown(WatchTaskAdPanel adPanel, long value) {
        adPanel.updateClipLevel(value);
    }

    private void bindWatchTask(AdmobAdDto20018 data) {
        // Clamped to at least 1, so a zero or negative max shows only the title. Example: current
        // 2 and max 5 append "  (2/5)" in the mode's colour.
        int maxWatchNum = Math.max(data.maxWatchNum, 1);
        int currentWatchNum = data.currentWatchNum;
        boolean active = isDayMode();
        int textColor = Color.parseColor(active ? "#ff2122" : "#d22a2a");

        if (maxWatchNum > 1) {
            SpannableString watchInfo = SpanFactory.createStyledText(context, "  (" + currentWatchNum + "/" + maxWatchNum + ")", 0.0f, textColor, 0);
            messageView.setText(new SpannableStringBuilder(data.titleFirstLine).append(watchInfo));
        } else {
            messageView.setText(data.titleFirstLine);
        }
        panelView.setTag(R.id.style_click_wrap_data, currentData);
        // Exactly one of the two icons shows: the browse icon for browse tasks, the normal icon
        // otherwise.
        browseIconView.setVisibility(data.isBrowseTask() ? View.VISIBLE : View.GONE);
        iconView.setVisibility(data.isBrowseTask() ? View.GONE : View.VISIBLE);

        // The mask uses the clip built for the current mode. updateClipLevel picks by the same
        // test, so the drawable it changes is the one on screen.
        ClipDrawable clipDrawable = active ? activeClip : inactiveClip;
        maskView.setBackground(clipDrawable);

        View contentView = getContentView();
        if (contentView != null) {
            // night theme
            contentView.setForeground(active ? null : foregroundDrawable);
        }
    }

    @Override
    protected void findViews(View contentView) {
        panelView = contentView.findViewById(R.id.panel_type_1);
        bgView = contentView.findViewById(R.id.bg);
        maskView = contentView.findViewById(R.id.mask);
        messageView = contentView.findViewById(R.id.message);
        iconView = contentView.findViewById(R.id.icon);
        browseIconView = contentView.findViewById(R.id.browse_icon);
        panelView.setOnClickListener(this);

        // Hidden until a countdown shows it.
        maskView.setVisibility(View.GONE);

        int radius = DimenUtil.dpToPx(46);
        int bgColor = Color.parseColor("#e0FFECDE");
        contentView.setBackground(DrawableUtils.createRoundRect(getContentView().getContext(), bgColor, radius));
        // Night-mode overlay: the same radius filled with 20% black, set as the content view's
        // foreground in bindWatchTask.
        foregroundDrawable = DrawableUtils.createRoundRect(getContentView().getContext(), ColorUtils.applyAlpha(Color.BLACK, 0.2f), radius);
        float cornerRadius = DimenUtil.dpToPx(15);
        // Radii pairs in GradientDrawable order (top-left, top-right, bottom-right, bottom-left):
        // the left corners are square and the right corners rounded.
        float[] corners = new float[]{0.0f, 0.0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0.0f, 0.0f};
        GradientDrawable activeDrawable = DrawableUtils.createCornerRect(
                context,
                Color.parseColor("#e7e7e7"),
                corners
        );
        activeDrawable.setUseLevel(true);
        // The day clip is anchored to the right edge and the night clip to the left, so
        // updateClipLevel mirrors the level per mode.
        activeClip = new ClipDrawable(activeDrawable, Gravity.RIGHT, ClipDrawable.HORIZONTAL);

        GradientDrawable inactiveDrawable = DrawableUtils.createCornerRect(
                context,
                Color.parseColor("#313131"),
                corners
        );
        inactiveDrawable.setUseLevel(true);
        inactiveClip = new ClipDrawable(inactiveDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        // Hook that is empty here; onRebind runs it again.
        onViewsReady();
    }

    public void onViewsReady() {

    }

    private void updateClipLevel(long elapsedTime) {
        // No view has been inflated yet (inflation is lazy), so there is nothing to update.
        if (inflatedView == null)
            return;

        maskView.setVisibility(View.VISIBLE);

        boolean active = isDayMode();
        Drawable clipDrawable = active ? activeClip : inactiveClip;

        // At zero remaining, day mode sets the full level and night mode sets 0. The mask is then
        // hidden and a redraw is always requested.
        if (elapsedTime <= 0) {
            clipDrawable.setLevel(active ? maxLevel : 0);
            maskView.setVisibility(View.GONE);
        } else {
            int currentLevel = clipDrawable.getLevel();

            // Example with freezeDuration 30000: 6000 ms remaining gives diff 2000 and level 8000.
            // Day mode then sets 2000 and night mode sets 8000.
            int diff = (int) (maxLevel * elapsedTime / freezeDuration);

            int level = maxLevel - diff;
            clipDrawable.setLevel(active ? maxLevel - level : level);

            // redraw only when the level crosses a step of 200
            if (currentLevel / 200 == level / 200)
                return;
        }

        listener.requestRedraw();
    }

    @Override
    public void onRefresh() {
        refreshCountdown();
    }

    public void refreshCountdown() {
        AdmobAdDto20018 data = getAdData();
        // The views have not been found yet, so there is no mask to update.
        if (maskView == null) {
            return;
        }

        boolean needShow = false;

        // The countdown applies only to showType 1 tasks that allow several watches and still have
        // one left; otherwise the mask is hidden.
        needShow = data != null
                && data.showType == 1
                && data.maxWatchNum > 1
                && data.currentWatchNum < data.maxWatchNum;

        if (!needShow) {
            maskView.setVisibility(View.GONE);
            return;
        }

        // Milliseconds since AdRequestTimes.lastWatchElapsedTime on the elapsedRealtime clock.
        long watchAdElapseTime = SystemClock.elapsedRealtime() - AdRequestTimes.lastWatchElapsedTime;

        // still forbidden
        boolean forbidden =
                currentData != null
                        && ((AdmobAdDto20018) currentData).showType == 1
                        && watchAdElapseTime < freezeDuration;

        maskView.setVisibility(forbidden ? View.VISIBLE : View.GONE);

        if (!forbidden)
            return;

        // The remaining wait in ms is both the animator's start value and its duration, so the
        // value falls by about one per millisecond to 0.
        final int total = (int) (freezeDuration - watchAdElapseTime);
        // Stops any earlier countdown so only one animator drives the clip level.
        cancelAnimator();

        // init countdown
        countdownAnimator = ValueAnimator.ofInt(total, 0);
        // Sets the starting level at once, before the first animator frame.
        updateClipLevel(total);

        countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long value = (int) animation.getAnimatedValue();
                tickCountdown(WatchTaskAdPanel.this, value);
            }
        });
        countdownAnimator.setDuration(total);
        countdownAnimator.start();
    }

    private void cancelAnimator() {
        if (countdownAnimator != null) {
            countdownAnimator.cancel();
            countdownAnimator = null;
        }
    }

    @Override
    protected void bindContent(View contentView, AdmobAdDto20018 data) {
        super.bindContent(contentView, data);
        bindWatchTask(data);
    }

    @Override
    protected boolean isAvailableFor(AdmobAdDto20018 data) {
        // Pairs with StarTaskAdPanel, which takes only showType 2.
        return super.isAvailableFor(data) && data.showType != 2;
    }

    @Override
    public void onDestroy() {
        cancelAnimator();
        // Pairs with register in onAttach.
        AdvertiseManager.unregister(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Clicks on the same view within 1000 ms are ignored. Tracking still runs on every path.
        if (FrameUtils.isClickAllowed(v.hashCode(), 1000)) {
            AdmobAdDto20018 admobAdDto20018 = (AdmobAdDto20018) v.getTag(R.id.style_click_wrap_data);
            if (admobAdDto20018 == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // While the mask is visible for a showType 1 task, the ad is not opened; a toast is
            // shown and the click is only tracked.
            if (admobAdDto20018.showType == 1 && maskView.getVisibility() == View.VISIBLE) {
                ToastUtil.showToast(R.string.watch_freezing_toast);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            onAdClick(admobAdDto20018);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onRebind() {
        super.onRebind();

        if (currentData == null)
            return;

        // Rebinding swaps the mask drawable and the foreground for the current mode.
        bindWatchTask((AdmobAdDto20018) currentData);
        onViewsReady();
    }

    @Override
    public void onAttach(ViewGroup viewGroup) {
        AdvertiseManager.register(this);
        // Starts or hides the countdown as soon as the panel is attached.
        refreshCountdown();
    }
}
