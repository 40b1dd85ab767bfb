/*
 * Renders a watch-ad prompt in one of two panels: panelType2 with a star message when showType is
 * 2, otherwise panelType1 with a (current/max) title and a cooldown mask. The holder is the click
 * listener for both panels, and onExpose reports the bound ad's link. startCountdown is reached
 * from onAttach, reattach, onAllColdDown and mode changes. It picks the light or dark clip as the
 * mask background and runs one ValueAnimator whose ticks reshape that clip in updateCountdown.
 * onDetach cancels the animator, hides the mask and unregisters from the cold-down manager.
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

import com.tormelin.advertise.app.AdvertiseColdDownManager;
import com.tormelin.advertise.app.RewardAdvertiseTimeHelper;
import com.tormelin.beandata.response.AdmobAdDto20018;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.common.view.SpaceView;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.utils.ActionRepeatControllor;
import com.tormelin.commonlib.view.SpanFactory;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class WatchMultiAdPartDHolder extends WatchMultiAdPartAbsHolder implements AdvertiseColdDownManager.AdvertiseColdDownListener, View.OnClickListener {

    /**
     * 遮罩满进度对应的 level
     */
    public int countdownDuration = 10000;

    private Context context;

    View panelType1;
    View panelType2;

    TextView starMessage;
    SpaceView bg;

    ImageView starIcon;

    SpaceView mask;
    /**
     * The light clip is anchored to the right edge and the dark clip to the left; startCountdown
     * puts one of them on mask according to day mode.
     */
    ClipDrawable lightClip;
    ClipDrawable darkClip;

    TextView message;
    ImageView icon;

    /**
     * Only one instance is kept; startCountdown cancels the previous animator before creating the
     * next.
     */
    ValueAnimator countdownAnimator;

    public WatchMultiAdPartDHolder(ViewStub holder, WatchMultiAdListener listener) {
        super(holder, listener);
        this.context = holder.getContext();
        setExposeEnabled(true);
    }

    @Override
    protected void onViewCreated(View contentHolder) {
        panelType1 = contentHolder.findViewById(R.id.panel_type_1);
        panelType2 = contentHolder.findViewById(R.id.panel_type_2);

        starMessage = contentHolder.findViewById(R.id.star_message);
        bg = contentHolder.findViewById(R.id.bg);
        starIcon = contentHolder.findViewById(R.id.star_icon);

        mask = contentHolder.findViewById(R.id.mask);
        message = contentHolder.findViewById(R.id.message);
        icon = contentHolder.findViewById(R.id.icon);

        panelType2.setOnClickListener(this);
        panelType1.setOnClickListener(this);
        // Runs after every findViewById above because it sets backgrounds on those views.
        applyBackgrounds();
    }

    public void applyBackgrounds() {
        // Precondition: ad data must already be set, since item.showType is read below without a
        // null check.
        AdmobAdDto20018 item = getAdData();

        boolean isWhiteTheme = SettingContent.getInstance().isDayMode();
        int radius = BookReadUtils.dpToPx(15);
        // Type 2 only needs the star message background; every other type builds the panel
        // background and both mask clips.
        if (item.showType == 2) {
            String SUGGEST_WATCH_TYPE_2_CONTENT_BG_COLOR_DAY = "#e6ffecde";
            String SUGGEST_WATCH_TYPE_2_CONTENT_BG_COLOR_NIGHT = "#26fee7d1";
            GradientDrawable panelBgDrawable = GradientDrawableFactory.createRound(context, Color.parseColor(isWhiteTheme ? SUGGEST_WATCH_TYPE_2_CONTENT_BG_COLOR_DAY : SUGGEST_WATCH_TYPE_2_CONTENT_BG_COLOR_NIGHT), radius);
            starMessage.setBackground(panelBgDrawable);
        } else {
            float[] bgRadii = {0, 0, radius, radius, radius, radius, 0, 0};
            GradientDrawable bgDrawable = GradientDrawableFactory.createWithRadii(context, Color.parseColor(isWhiteTheme ? "#e6ffecde" : "#26fee7d1"), bgRadii);
            bg.setBackground(bgDrawable);

            GradientDrawable maskLightDrawable = GradientDrawableFactory.createWithRadii(context, Color.parseColor("#e7e7e7"), bgRadii);
            maskLightDrawable.setUseLevel(true);
            lightClip = new ClipDrawable(maskLightDrawable, Gravity.RIGHT, ClipDrawable.HORIZONTAL);

            GradientDrawable maskDarkDrawable = GradientDrawableFactory.createWithRadii(context, Color.parseColor("#313131"), bgRadii);
            maskDarkDrawable.setUseLevel(true);
            // Only the clips are created here; startCountdown decides which one becomes mask's
            // background.
            darkClip = new ClipDrawable(maskDarkDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        }
        // Hides any mask so that it reappears only when startCountdown runs again.
        mask.setVisibility(View.GONE);
    }

    private void bindContent(AdmobAdDto20018 item) {
        // Clamping to at least 1 keeps a zero maxWatchNum on the plain branch; currentWatchNum 2
        // with maxWatchNum 4 appends "  (2/4)".
        int maxNum = Math.max(item.maxWatchNum, 1);
        int currentNum = item.currentWatchNum;
        boolean dayMode = isDayMode();

        int color = Color.parseColor(dayMode ? "#ff2122" : "#d22a2a");
        if (maxNum > 1) {
            String sText = "  (" + currentNum + "/" + maxNum + ")";
            SpannableString spProgress = SpanFactory.createSpan(context, sText, 0, color, 0);
            message.setText(new SpannableStringBuilder(item.titleFirstLine).append(spProgress));
        } else {
            message.setText(item.titleFirstLine);
        }

        // The star panel shows the same title in the mode color without the count.
        CharSequence titleLeft = SpanFactory.createColoredText(context, item.titleFirstLine, color);
        starMessage.setText(titleLeft);

        boolean isType2 = item.showType == 2;

        // Exactly one panel is visible, matching the branch applyBackgrounds took for this
        // showType.
        panelType1.setVisibility(isType2 ? View.GONE : View.VISIBLE);
        panelType2.setVisibility(isType2 ? View.VISIBLE : View.GONE);

        // Both panels carry the bound data so onClick can read it from whichever panel was tapped.
        panelType1.setTag(R.id.style_click_wrap_data, data);
        panelType2.setTag(R.id.style_click_wrap_data, data);
    }


    @Override
    protected void onBindData(View contentHolder, AdmobAdDto20018 item) {
        bindContent(item);
    }

    @Override
    public void onDetach() {
        // Cancelling stops further ticks, and hiding the mask lifts the frozen check in onClick.
        if (countdownAnimator != null) {
            countdownAnimator.cancel();
            countdownAnimator = null;
        }
        if (mask != null) {
            mask.setVisibility(View.GONE);
        }

        AdvertiseColdDownManager.removeGlobalListener(this);
    }

    public void reattach() {
        // Calls onAttach with no parent, which registers the listener again and restarts the
        // countdown.
        onAttach(null);
    }

    public void startCountdown() {
        AdmobAdDto20018 item = getAdData();
        if (item == null) {
            return;
        }
        // Gating: showType 1, maxWatchNum above 1, at least two watches left (maxWatchNum 4 with
        // currentWatchNum 3 stops), and a last reward younger than coldDownDuration.
        if (item.showType != 1) {
            return;
        }
        if (item.maxWatchNum <= 1) {
            return;
        }
        if (item.currentWatchNum >= item.maxWatchNum - 1) {
            return ;
        }
        // Milliseconds since the last reward on the elapsedRealtime clock, compared below against
        // coldDownDuration.
        long gap = SystemClock.elapsedRealtime() - RewardAdvertiseTimeHelper.lastRewardTime;
        boolean needCountdown = data != null && ((AdmobAdDto20018) data).showType == 1 && gap < coldDownDuration;
        if (!needCountdown) {
            return;
        }
        // The mask gets the mode's clip before the first tick, because updateCountdown reads the
        // clip back through mask.getBackground().
        if (mask != null) {
            mask.setVisibility(View.VISIBLE);
            mask.setBackground(isDayMode() ? lightClip : darkClip);
        }
        // Local remaining milliseconds, distinct from the 10000 level field that updateCountdown
        // reads.
        int countdownDuration = (int) (coldDownDuration - gap);
        if (countdownAnimator != null) {
            countdownAnimator.cancel();
            countdownAnimator = null;
        }
        // Animates from the remaining milliseconds down to 0 over that many milliseconds, so each
        // tick value is roughly the time still left.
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
        mask.setVisibility(View.VISIBLE);
        Drawable drawable = mask.getBackground();
        if (!(drawable instanceof ClipDrawable)) {
            return;
        }
        ClipDrawable clipDrawable = (ClipDrawable) drawable;

        boolean dayMode = isDayMode();
        boolean needRedraw;
        // At zero the level returns to its starting value (full light clip by day, empty dark clip
        // at night), the mask hides and a redraw is forced.
        if (countdownTime <= 0) {
            clipDrawable.setLevel(dayMode ? countdownDuration : 0);
            mask.setVisibility(View.GONE);
            needRedraw = true;
        } else {
            // Converts the stored level back to progress units, since day mode stores the inverse.
            int oldLeve = dayMode ? countdownDuration - clipDrawable.getLevel() : clipDrawable.getLevel();
            // With coldDownDuration 20000 and 5000 ms left, progress is 10000 - 2500 = 7500; day
            // stores 2500 so the light mask covers a quarter from the right, and night stores 7500
            // so the dark mask covers three quarters from the left.
            int nexLevel = countdownDuration - (int) (countdownTime * countdownDuration / coldDownDuration);
            clipDrawable.setLevel(dayMode ? countdownDuration - nexLevel : nexLevel);

            // Redraws only when progress crosses a 200-level (2%) bucket, limiting redraw requests
            // during the animation.
            needRedraw = (oldLeve / 200) != (nexLevel / 200);
        }
        if (needRedraw) {
            //触发重绘
            listener.requestRedraw();
        }
    }

    @Override
    public void onExpose() {
        if (!isShowing()) {
            return;
        }
        if (data == null) {
            return ;
        }
        // Reports the bound ad's ndactionLink only while the holder is showing and data is bound.
        NdAction.reportSaExpose(((AdmobAdDto20018) data).ndactionLink);
    }

    @Override
    public void onAttach(ViewGroup parent) {
        AdvertiseColdDownManager.addGlobalListener(this);
        startCountdown();
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Clicks pass only when ActionRepeatControllor allows this view's hash code with 1000;
        // every exit path calls trackViewOnClick exactly once.
        if (ActionRepeatControllor.isActionAllowed(v.hashCode(), 1000)) {
            AdmobAdDto20018 item = (AdmobAdDto20018) v.getTag(R.id.style_click_wrap_data);
            if (item == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // A visible mask on a showType 1 item means the cooldown is running, so a toast
            // replaces the ad; type 2 clicks are never blocked here.
            if (item.showType == 1 && mask.getVisibility() == View.VISIBLE) {
                ToastHelper.showShortResText(R.string.watch_freezing_toast);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            watchAd(item);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onViewModeChanged() {
        super.onViewModeChanged();
        if (data == null) {
            return ;
        }
        // Restarting after applyBackgrounds puts the clip built for the new mode on mask;
        // otherwise the running animator keeps updating the old clip still set as mask's
        // background.
        boolean counting = countdownAnimator != null && countdownAnimator.isRunning();
        bindContent((AdmobAdDto20018) data);
        applyBackgrounds();
        if (counting) {
            startCountdown();
        }
    }

    @Override
    public void onAllColdDown() {
        // Re-checks the cooldown against the latest lastRewardTime whenever the manager calls
        // back.
        startCountdown();
    }
}
