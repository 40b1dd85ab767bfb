/*
 * Panel that offers a watch-an-ad unlock, with a cooldown shown as a shrinking clipped bar behind
 * the button. Binding stores the ad data as a tag on the root view and writes the title with an
 * optional watch count. A click reads that tag and either shows a wait toast while the bar is
 * visible or calls onAdClick. startCountdown runs from onAdLoaded, refresh and onDetach: it
 * measures the time since AdRequestTimes.lastRequestTime and animates a ValueAnimator down to
 * zero, and its updates set the ClipDrawable level. onDetach registers with AdvertiseManager and
 * onHide unregisters.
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

import com.tormelin.advertise.app.AdRequestTimes;
import com.tormelin.advertise.app.AdvertiseManager;
import com.tormelin.beandata.response.AdmobAdDto20018;
import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.LayoutChapterPayWatchAdsNewBinding;
import com.tormelin.common.ThemeUtil;
import com.tormelin.common.ToastHelper;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.utils.FrameUtils;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.commonlib.view.SpanFactory;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class WatchAdsPayHolder extends AdPanelBase implements AdvertiseManager.AdvertiseHost {

    private LayoutChapterPayWatchAdsNewBinding binding;
    private Context context;

    /**
     * Matches the top of the Drawable level range, where a ClipDrawable draws its whole content.
     */
    public int maxLevel = 10000;
    ClipDrawable progressDrawable;
    ValueAnimator countdownAnimator;

    public WatchAdsPayHolder(ViewStub viewStub, AdPanelBase.AdPanelListener listener) {
        super(viewStub, listener);
        context = viewStub.getContext();
    }

    @Override
    public void onHide() {
        AdvertiseManager.unregister(this);
    }

    @Override
    protected void bindData(View contentView, AdmobAdDto20018 data) {
        super.bindData(contentView,data);
        contentView.setTag(R.id.style_click_wrap_data, data);
        showTitle(data);
    }

    @Override
    protected boolean isDataValid(AdmobAdDto20018 data) {
        // Shown only for watchable ads whose showType is not 2.
        return data != null && data.watchable && data.showType != 2;
    }

    public void clearCountdown(){
        onDetach(null);
    }

    public void onCountdownUpdate(long finishedSeconds, long countdownSeconds){

    }

    @Override
    public void onAdLoaded() {
        startCountdown();
    }

    public void startCountdown(){
        AdmobAdDto20018 data = getData();
        // Only showType 1 ads with more than one allowed watch and at least two watches left get a
        // cooldown: with maxWatchNum 3, currentWatchNum 0 or 1 proceeds and 2 returns.
        if(data == null || data.showType != 1 || data.maxWatchNum <= 1 || data.currentWatchNum >= (data.maxWatchNum - 1)){
            return;
        }

        Long lastRequestTime = SystemClock.elapsedRealtime();

        // SystemClock.elapsedRealtime is in milliseconds, so this difference is elapsed
        // milliseconds despite its name, and it is compared directly with duration.
        long finishedSeconds = lastRequestTime - AdRequestTimes.lastRequestTime;

        if(this.data == null || this.data.showType != 1 || finishedSeconds >= duration){
            return;
        }

        // Worked example: with duration 30000 and 12000 elapsed, countdownSeconds is 18000.
        int countdownSeconds = (int) (duration - finishedSeconds);

        // Any running animation is stopped and its listeners removed first, so two animators never
        // drive the bar at once.
        if(countdownAnimator != null) {
            countdownAnimator.removeAllUpdateListeners();
            countdownAnimator.cancel();
            countdownAnimator = null;
        }

        countdownAnimator = ValueAnimator.ofInt(countdownSeconds,0);
        countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                updateCountdownProgress(value);
            }
        });

        // setDuration takes milliseconds, so the same number is both the starting value and the
        // run time, and the value drops about one unit per millisecond.
        countdownAnimator.setDuration(countdownSeconds);
        countdownAnimator.start();
    }

    /**
     * Receives the remaining amount from the animator and turns it into a ClipDrawable level. The
     * content check skips updates before the layout is inflated.
     */
    private void updateCountdownProgress(long finishedSeconds){
        if(content == null){
            return;
        }

        View bgView = binding.bgView;
        bgView.setVisibility(View.VISIBLE);
        Drawable bg = bgView.getBackground();
        if(!(bg instanceof ClipDrawable)){
            return;
        }
        ClipDrawable clipDrawable = (ClipDrawable) bg;
        boolean nightMode = isNightMode();
        // At zero the bar is reset (level 0 by day, maxLevel at night), hidden, and the listener
        // is told once more, which clears the click block in initView.
        if(finishedSeconds <= 0){
            int level = nightMode ? maxLevel : 0;
            clipDrawable.setLevel(level);
            bgView.setVisibility(View.GONE);
            listener.onCountdownProgressChanged();
            return;
        }


        // Night mode stores the level inverted, so it is inverted back here to compare in day
        // terms.
        int lastLevel = nightMode ? maxLevel - clipDrawable.getLevel() : clipDrawable.getLevel();
        // Computed in long because finishedSeconds is long. With duration 30000 and 18000
        // remaining, levelPerSecond is 6000 and currentLevel 4000, stored as 4000 by day or 6000
        // at night.
        int levelPerSecond = (int) (maxLevel * finishedSeconds / duration);
        int currentLevel = maxLevel - levelPerSecond;
        clipDrawable.setLevel(nightMode ? maxLevel - currentLevel : currentLevel);
        // Only notify when the level moves into another 200-step bucket
        if(lastLevel / 200 != currentLevel / 200){
            listener.onCountdownProgressChanged();
        }
    }


    private void showTitle(AdmobAdDto20018 data){
        if(binding == null){
            return;
        }

        // maxNum is at least 1. The count is appended only when more than one watch is allowed,
        // e.g. "  (1/3)" in red after the first title line.
        int maxNum = Math.max(data.maxWatchNum,1);
        int currentNum = data.currentWatchNum;

        int color = Color.parseColor(isNightMode() ? "#ff2122" : "#d22a2a");
        SpannableString spannable = null;
        if(maxNum > 1) {
            String num = "  (" + currentNum + "/" + maxNum + ")";
            spannable = SpanFactory.createSpan(context, num, 0.0F, color, 0);
            SpannableStringBuilder builder = new SpannableStringBuilder(data.titleFirstLine);
            builder.append(spannable);
            binding.message.setText(builder);
        }else {
            binding.message.setText(data.titleFirstLine);
        }
    }

    /**
     * Builds a rounded 25dp panel background and a new progress layer clipped horizontally from
     * the right, then applies the theme. A fresh ClipDrawable replaces the old one, so any
     * previous level is dropped, and the bar starts INVISIBLE until a countdown update shows it.
     */
    public void refreshBackground() {
        int r = DensityUtils.dp2px(25.0F);

        boolean isNightMode = isNightMode();

        int bgColor = Color.parseColor(isNightMode ? "#26231f" : "#ffecde");
        GradientDrawable bg = DrawableUtils.createRoundDrawable(context, bgColor, 0, 0, r);

        int progressColor = Color.parseColor(isNightMode ? "#313131" : "#e8e8e8");
        GradientDrawable progressBg = DrawableUtils.createSolidRoundDrawable(context, progressColor, r);
        progressDrawable = new ClipDrawable(progressBg, Gravity.RIGHT, ClipDrawable.HORIZONTAL);

        binding.bgView.setVisibility(View.INVISIBLE);
        binding.bgView.setBackground(progressDrawable);
        binding.getRoot().setBackground(bg);
        ThemeUtil.applyTheme(binding.getRoot(),isNightMode);
    }

    @Override
    public void refresh(){
        super.refresh();

        if (!isShowing() || data == null) {
            return;
        }
        startCountdown();
    }

    @Override
    protected void initView(View contentView) {
        binding = LayoutChapterPayWatchAdsNewBinding.bind(contentView);
        // Clicks are throttled to one per 1000 ms per view. trackViewOnClick runs on every exit
        // path so analytics records each tap.
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (FrameUtils.isClickAllowed(v.hashCode(), 1000)) {
                    AdmobAdDto20018 data = (AdmobAdDto20018) v.getTag(R.id.style_click_wrap_data);
                    if (data == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    // While the cooldown bar is visible, a showType 1 tap only shows a toast and
                    // does not start an ad.
                    if (data.showType == 1 && binding.bgView.getVisibility() == View.VISIBLE) {
                        ToastHelper.showToast(ResourceUtils.getString(R.string.watch_freezing_toast));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    onAdClick(data);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        refreshBackground();
    }

    @Override
    public void release() {
        super.release();

        // The background is rebuilt only when data has been bound.
        if (data == null) {
            return;
        }

        refreshBackground();
    }

    @Override
    public void onDetach(ViewGroup parentView) {
        AdvertiseManager.register(this);
        startCountdown();
    }

}
