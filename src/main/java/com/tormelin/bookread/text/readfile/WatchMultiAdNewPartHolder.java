/*
 * Shows a watch-ad prompt whose title carries a (current/max) watch count and, for showType 1
 * items, a cooldown mask that drains while the last reward is still within coldDownDuration.
 * onViewCreated binds the layout, wires the click handler and builds the backgrounds, and
 * onBindData stores the ad item as a view tag and renders the title. onAttach, onExpose and the
 * cold-down manager's onAllColdDown callback all lead into startCountdown. startCountdown drives
 * one ValueAnimator whose ticks feed updateCountdown, which clips the mask and asks the listener
 * to redraw. The click handler treats a visible mask as frozen and will not start an ad while it
 * shows.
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

import com.tormelin.advertise.app.AdvertiseColdDownManager;
import com.tormelin.advertise.app.RewardAdvertiseTimeHelper;
import com.tormelin.beandata.response.AdmobAdDto20018;
import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.LayoutChapterPayWatchAdsNewBinding;
import com.tormelin.common.ToastHelper;
import com.tormelin.common.ViewModeWorker;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.ActionRepeatControllor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.SpanFactory;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 阅读页广告多看
 */
public class WatchMultiAdNewPartHolder extends WatchMultiAdPartAbsHolder implements AdvertiseColdDownManager.AdvertiseColdDownListener {

    /**
     * 遮罩满进度对应的 level
     */
    public int countdownDuration = 10000;

    private Context context;

    /**
     * Mask built by setupBackgrounds and set as bgView's background; updateCountdown finds it
     * again through bgView.getBackground() rather than through this field.
     */
    ClipDrawable bgClipDrawable;
    /**
     * Only one countdown is kept; startCountdown discards any earlier animator before creating a
     * new one.
     */
    ValueAnimator countdownAnimator;

    private LayoutChapterPayWatchAdsNewBinding binding;

    public WatchMultiAdNewPartHolder(ViewStub holder, WatchMultiAdListener listener) {
        super(holder, listener);
        this.context = holder.getContext();
    }

    private void bindTitle(AdmobAdDto20018 item) {
        if (binding == null) {
            return;
        }
        // Clamping to at least 1 keeps a zero or negative maxWatchNum on the plain-title branch;
        // e.g. currentWatchNum 1 with maxWatchNum 3 appends "  (1/3)" in the mode's red.
        int maxNum = Math.max(item.maxWatchNum, 1);
        int currentNum = item.currentWatchNum;
        boolean dayMode = isDayMode();

        int color = Color.parseColor(dayMode ? "#ff2122" : "#d22a2a");
        if (maxNum > 1) {
            String sText = "  (" + currentNum + "/" + maxNum + ")";
            SpannableString spProgress = SpanFactory.createSpan(context, sText, 0, color, 0);
            binding.message.setText(new SpannableStringBuilder(item.titleFirstLine).append(spProgress));
        } else {
            binding.message.setText(item.titleFirstLine);
        }
    }

    @Override
    protected void onBindData(View contentHolder, AdmobAdDto20018 item) {
        // The click handler reads the item back from this tag, so a click before binding finds
        // null and only tracks the click.
        contentHolder.setTag(R.id.style_click_wrap_data, item);
        bindTitle(item);
    }

    public void startCountdown() {
        AdmobAdDto20018 item = getAdData();
        if (item == null) {
            return;
        }
        if (item.showType != 1) {
            return;
        }
        if (item.maxWatchNum <= 1) {
            return;
        }
        // Skips when the next watch would be the last: with maxWatchNum 3, currentWatchNum 2
        // returns here while 1 continues.
        if (item.currentWatchNum >= item.maxWatchNum - 1) {
            return ;
        }
        // Milliseconds since the last reward, measured with elapsedRealtime, so lastRewardTime
        // must come from the same clock for the difference to mean anything.
        long gap = SystemClock.elapsedRealtime() - RewardAdvertiseTimeHelper.lastRewardTime;
        boolean needCountdown = data != null && ((AdmobAdDto20018) data).showType == 1 && gap < coldDownDuration;
        if (!needCountdown) {
            return;
        }
        // This local shadows the field: here it is the remaining cooldown in milliseconds, while
        // the field stays the 10000 level scale used by updateCountdown.
        int countdownDuration = (int) (coldDownDuration - gap);
        if (countdownAnimator != null) {
            // Update listeners are removed before cancel so the discarded animator feeds no more
            // ticks into updateCountdown.
            countdownAnimator.removeAllUpdateListeners();
            countdownAnimator.cancel();
            countdownAnimator = null;
        }
        // The value falls from the remaining milliseconds to 0 over that same duration, so each
        // tick is roughly the time still left.
        countdownAnimator = ValueAnimator.ofInt(countdownDuration, 0);
        countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                updateCountdown(value);
            }
        });
        countdownAnimator.setDuration(countdownDuration);
        countdownAnimator.start();
    }

    /**
     * 更新冷却时间
     */
    private void updateCountdown(long countdownTime) {
        View view = contentView;
        if (view == null) {
            return;
        }
        binding.bgView.setVisibility(View.VISIBLE);
        Drawable drawable = binding.bgView.getBackground();
        if (!(drawable instanceof ClipDrawable)) {
            return;
        }
        ClipDrawable clipDrawable = (ClipDrawable) drawable;

        boolean dayMode = isDayMode();
        boolean needRedraw;
        // At zero the level is reset (full in day mode, empty at night), the mask is hidden and a
        // redraw is forced so the frozen state clears on screen.
        if (countdownTime <= 0) {
            clipDrawable.setLevel(dayMode ? countdownDuration : 0);
            binding.bgView.setVisibility(View.GONE);
            needRedraw = true;
        } else {
            // Converts the stored level back to progress units, because day mode stores the
            // inverse of progress.
            int oldLeve = dayMode ? countdownDuration - clipDrawable.getLevel() : clipDrawable.getLevel();
            // Progress runs from 0 to 10000 as time runs out; with coldDownDuration 30000 and
            // 15000 ms left, nexLevel is 10000 - 5000 = 5000, and day mode stores 5000 as well.
            // The multiply is done in long because countdownTime is long.
            int nexLevel = countdownDuration - (int) (countdownTime * countdownDuration / coldDownDuration);
            clipDrawable.setLevel(dayMode ? countdownDuration - nexLevel : nexLevel);

            // Redraws only when progress crosses a 200-level (2%) bucket; e.g. 5000 to 5150 stays
            // in bucket 25 and skips the redraw.
            needRedraw = (oldLeve / 200) != (nexLevel / 200);
        }
        if (needRedraw) {
            //触发重绘
            listener.requestRedraw();
        }
    }

    /**
     * Rebuilds both drawables in the current day or night colors; bgView starts INVISIBLE, which
     * the click check does not count as frozen.
     */
    public void setupBackgrounds() {
        boolean dayMode = isDayMode();

        int bgColor = Color.parseColor(dayMode ? "#ffecde" : "#26231f");
        GradientDrawable background = GradientDrawableFactory.createRoundWithStroke(context, bgColor, 0, 0, DimenUtils.dpToPx(25));

        int maskColor = Color.parseColor(dayMode ? "#e8e8e8" : "#313131");
        GradientDrawable maskDrawable = GradientDrawableFactory.createRound(context, maskColor, DimenUtils.dpToPx(25));
        bgClipDrawable = new ClipDrawable(maskDrawable, Gravity.RIGHT, ClipDrawable.HORIZONTAL);
        binding.bgView.setVisibility(View.INVISIBLE);
        binding.bgView.setBackground(bgClipDrawable);
        binding.getRoot().setBackground(background);

        ViewModeWorker.applyViewMode(binding.getRoot(), dayMode);
    }

    @Override
    public void onExpose() {
        if (!isShowing()) {
            return;
        }
        if (data == null) {
            return ;
        }

        // Each exposure re-checks the time since the latest reward and restarts the mask if still
        // cooling down.
        startCountdown();
    }
    public void reattach() {
        // Re-runs the attach logic, registering for cold-down callbacks and restarting the
        // countdown; onAttach here ignores its parent argument.
        onAttach(null);
    }

    @Override
    protected void onViewCreated(View contentHolder) {
        binding = LayoutChapterPayWatchAdsNewBinding.bind(contentHolder);
        contentHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Clicks pass only when ActionRepeatControllor allows this view's hash code with
                // 1000; every exit path calls trackViewOnClick exactly once.
                if (ActionRepeatControllor.isActionAllowed(v.hashCode(), 1000)) {
                    AdmobAdDto20018 item = (AdmobAdDto20018) v.getTag(R.id.style_click_wrap_data);
                    if (item == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    // A visible bgView means a countdown is running for a showType 1 item, so a
                    // toast is shown instead of starting an ad.
                    if (item.showType == 1 && binding.bgView.getVisibility() == View.VISIBLE) {
                        ToastHelper.showToast(ResourceExtractor.getString(R.string.watch_freezing_toast));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    watchAd(item);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        setupBackgrounds();
    }


    @Override
    public void onViewModeChanged() {
        super.onViewModeChanged();
        // Backgrounds are rebuilt for the new mode only once data has been bound.
        if (data == null) {
            return ;
        }
        setupBackgrounds();
    }

    @Override
    public void onAttach(ViewGroup parent) {
        // Undone in onDetach; while registered, onAllColdDown restarts the countdown.
        AdvertiseColdDownManager.addGlobalListener(this);
        startCountdown();
    }


    @Override
    public void onDetach() {
        AdvertiseColdDownManager.removeGlobalListener(this);
    }

    @Override
    public void onAllColdDown() {
        startCountdown();
    }

    @Override
    protected boolean isShowable(AdmobAdDto20018 item) {
        // showType 2 items are never shown by this holder, and neither are null or non-watchable
        // items.
        return item != null && item.watchable && item.showType != 2;
    }

    public void onCountdownTick(long cur, long total) {

    }
}
