/*
 * Shows a small task badge at the top right of the reading page, using one of two lazily inflated
 * ViewStub layouts: a plain task that opens a link, and a timed task whose background fills left
 * to right as a progress bar. Callers bind data through bindNormalTask or bindTimerTask; each
 * inflates on first use and stores the data as a view tag, which the click listeners and theme
 * methods read back later. Each bind measures the badge and writes its width into the shared
 * DisplayInfoHelper right-area width, flagging the given TextDraw for relayout when that width
 * changes. One exposure flag is shared by both badges, so at most one exposure report is sent per
 * helper. The timed badge switches to an orange completed style when its fill reaches full or when
 * needSeconds is zero or less.
 */
package com.tormelin.bookread.text.advertise;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.advertise.app.FirebaseLogConst;
import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.beandata.read.Response_500431;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.textpanel.DisplayInfoHelper;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TypesetConfig;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.common.ViewModeWorker;
import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionExecutor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.content.response.ReadPageActivityInfo;

import java.util.ArrayList;

public class ReadRightTopAdHelper {
    private BaseActivity activity;
    private ViewStub normalTaskStub;
    private ViewStub timerTaskStub;

    private View normalTaskView;
    private View timerTaskView;
    /**
     * Upper layer of the timer background; its level (0 to 10000) sets how much of the width is
     * drawn. It is set to null once the completed style is applied, which also makes later theme
     * passes skip the fill animation.
     */
    private ClipDrawable progressDrawable;
    /**
     * Kept so a new theme pass can cancel a running fill before starting another, rather than
     * letting two animators write the same level.
     */
    private ValueAnimator progressAnimator;
    /**
     * Remembered from bindTimerTask so the click listener, which has no TextDraw argument, can
     * request a relayout after collapsing the badge.
     */
    private TextDraw timerTextDraw;
    /**
     * Shared by both badges: only the first visible bind of either one reports exposure.
     */
    private boolean reportedExposure = false;

    public ReadRightTopAdHelper(BaseActivity activity, ViewStub normalTaskStub, ViewStub timerTaskStub) {
        this.activity = activity;
        this.normalTaskStub = normalTaskStub;
        this.timerTaskStub = timerTaskStub;
    }

    /**
     * Inflates at most once; a null stub means no normal badge can be shown.
     */
    private void inflateNormalTask() {
        if (normalTaskStub == null) {
            return;
        }
        if (normalTaskView == null) {
            normalTaskView = normalTaskStub.inflate();
            ViewGroup.LayoutParams layoutParams = normalTaskView.getLayoutParams();
            // Top margin is the page's top padding plus 3dp; for example, a padding of 48 px and
            // dpToPx(3) of 9 gives a margin of 57 px.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = TypesetConfig.getPagePadding()[1] + BookReadUtils.dpToPx(3);
            }

            normalTaskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is set by bindNormalTask, so a click before any bind finds null and
                    // does nothing.
                    ReadPageActivityInfo data = (ReadPageActivityInfo)view.getTag(R.id.style_click_wrap_data);
                    if (data == null)
                        return;
                    NdActionExecutor.create(activity).handleUrl(data.link);
                }
            });
        }
    }

    private void inflateTimerTask() {
        if (timerTaskStub == null) {
            return;
        }
        if (timerTaskView == null) {
            timerTaskView = timerTaskStub.inflate();
            ViewGroup.LayoutParams layoutParams = timerTaskView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = TypesetConfig.getPagePadding()[1] + BookReadUtils.dpToPx(3);
            }

            // Both background layers are selectors built from a day and a night colour;
            // applyTimerTaskTheme calls setSelected(!isDayMode) on this view.
            Drawable white = GradientDrawableFactory.createRoundRect(activity, Color.parseColor("#80ffffff"), BookReadUtils.dpToPx(9));
            Drawable black = GradientDrawableFactory.createRoundRect(activity, Color.parseColor("#d9262626"), BookReadUtils.dpToPx(9));
            Drawable drawable = GradientDrawableFactory.createSelector(white, black);

            Drawable progress_white = GradientDrawableFactory.createRoundRect(activity, Color.parseColor("#CCDBD8D8"), BookReadUtils.dpToPx(9));
            Drawable progress_black = GradientDrawableFactory.createRoundRect(activity, Color.parseColor("#7f373737"), BookReadUtils.dpToPx(9));
            Drawable progress = GradientDrawableFactory.createSelector(progress_white, progress_black);

            // A horizontal ClipDrawable with left gravity draws nothing at level 0, the left half
            // at 5000 and the full width at 10000. Because it is the second layer, the fill is
            // drawn over the base colour.
            progressDrawable = new ClipDrawable(progress, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{drawable, progressDrawable});
            timerTaskView.setBackground(layerDrawable);

            timerTaskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Response_500431.SpecialTask data = (Response_500431.SpecialTask)view.getTag(R.id.style_click_wrap_data);
                    if (data == null)
                        return;

                    // Clicks are ignored while seconds remain, so only a completed task opens its
                    // link.
                    if(data.needSeconds > 0) {
                        return;
                    }

                    NdActionExecutor.create(activity).handleUrl(data.link);
                    // 完成时跳转后没有倒计时也可以收起了
                    timerTaskView.setVisibility(View.GONE);
                    // Clearing the right-area width and requesting relayout lets the text reclaim
                    // the space the collapsed badge used.
                    if (DisplayInfoHelper.getInstance().getRightAreaWidth() != 0) {
                        DisplayInfoHelper.getInstance().setRightAreaWidth(0);
                        if (timerTextDraw != null) {
                            timerTextDraw.setNeedRelayout(true);
                        }
                    }
                    // With the stub cleared, bindTimerTask returns early and the badge stays
                    // hidden until setStubs supplies a non-null stub; the already inflated view is
                    // then reused.
                    timerTaskStub = null;
                }
            });
        }
    }

    /**
     * Runs from the fill animator when the level reaches 10000. It replaces the whole layered
     * background, dropping the progress layer, with the orange completed selector. It also
     * recolours the text, adds a go arrow and swaps in the completed icon.
     */
    private void applyTimerCompletedStyle() {
        Drawable completeNormalTimerTaskWhite = GradientDrawableFactory.createRoundRect(activity, Color.parseColor("#FF7D26"), BookReadUtils.dpToPx(9));
        Drawable completeNormalTimerTaskBlack = GradientDrawableFactory.createRoundRect(activity, Color.parseColor("#834013"), BookReadUtils.dpToPx(9));
        Drawable completeNormalTimerTaskDrawable = GradientDrawableFactory.createSelector(completeNormalTimerTaskWhite, completeNormalTimerTaskBlack);
        timerTaskView.setBackground(completeNormalTimerTaskDrawable);
        TextView textView = (TextView) timerTaskView.findViewById(R.id.info);
        textView.setTextColor(Color.parseColor(SettingContent.getInstance().isDayMode() ? "#FFFFFF" : "#96ffffff"));
        Context context = textView.getContext();
        Drawable rightIcon = context.getResources().getDrawable(SettingContent.getInstance().isDayMode() ? R.drawable.read_time_special_go : R.drawable.read_time_special_go_night);
        // The arrow is a square half the text size; a 36 px text size gives 18 by 18 bounds.
        rightIcon.setBounds(0, 0,
                (int)textView.getTextSize() / 2, (int)textView.getTextSize() / 2);
        textView.setCompoundDrawables(null, null, rightIcon, null);
        textView.setCompoundDrawablePadding(DimenUtils.dpToPx(3));

        ImageView iconView = (ImageView)timerTaskView.findViewById(R.id.icon);
        // Icon loading failures are only logged, so styling of the rest of the badge is not
        // interrupted.
        try {
            iconView.setImageResource(SettingContent.getInstance().isDayMode() ? R.drawable.read_time_right_top_complete_icon : R.drawable.read_time_right_top_complete_icon_night);
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * A null stub hides a badge that is already inflated; a non-null stub does not show anything
     * by itself, since visibility is set again only on the next bind.
     */
    public void setStubs(ViewStub normalTaskStub, ViewStub timerTaskStub) {
        this.normalTaskStub = normalTaskStub;
        this.timerTaskStub = timerTaskStub;

        if (normalTaskStub == null && normalTaskView != null) {
            normalTaskView.setVisibility(View.GONE);
        }

        if (timerTaskStub == null && timerTaskView != null) {
            timerTaskView.setVisibility(View.GONE);
        }
    }

    /**
     * Null data hides an inflated badge and gives back its reserved width. Non-null data with no
     * stub does nothing.
     */
    public void bindNormalTask(ReadPageActivityInfo data, TextDraw textDraw) {
        if (data == null) {
            if (normalTaskView != null) {
                normalTaskView.setVisibility(View.GONE);
                if (DisplayInfoHelper.getInstance().getRightAreaWidth() != 0) {
                    DisplayInfoHelper.getInstance().setRightAreaWidth(0);
                    textDraw.setNeedRelayout(true);
                }
            }
            return;
        }

        if (normalTaskStub == null) {
            return;
        }

        if (normalTaskView == null) {
            inflateNormalTask();
        }

        int readStyle = SettingContent.getInstance().getReadStyle();
        // The badge is hidden only when the read style is 1 and the status bar is hidden; every
        // other combination shows it.
        boolean visible = (readStyle != 1 || SettingContent.getInstance().isShowStatusBar());
        normalTaskView.setVisibility(visible ? View.VISIBLE : View.GONE);
        normalTaskView.setTag(R.id.style_click_wrap_data, data);

        if (visible) {
            // This screen event is logged on every visible bind, unlike the one-time exposure
            // report below.
            FirebaseLogConst.logEvent(FirebaseLogConst.showScreenEvent, "page_task_reward");
            if(!reportedExposure) {
                reportedExposure = true;
                try {
                    // The track data comes from the link's TrackPosition parameter. If parsing
                    // fails, the error is logged but the flag stays set, so no retry happens.
                    NdAction.Entity entity = NdAction.Entity.parse(data.link);
                    String trackJson = entity.getParam("TrackPosition");
                    AnalyticsSa.trackExposure(trackJson, new ArrayList<>());
                } catch (Throwable e) {
                    Log.e(e);
                }
            }

            TextView textView = (TextView) normalTaskView.findViewById(R.id.info);
            textView.setVisibility(!StringUtil.isEmpty(data.info) ? View.VISIBLE : View.GONE);
            textView.setText(data.info);

            // Theme is applied after the tag is set because applyNormalTaskTheme reads its data
            // from that tag.
            applyNormalTaskTheme();
        }

        int width = 0;
        if (visible) {
            // An UNSPECIFIED measure gives the badge's natural width even before layout. A hidden
            // badge counts as 0. For example, a measured 180 against a stored 0 sets 180 and
            // requests relayout, and binding again at 180 changes nothing.
            normalTaskView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = normalTaskView.getMeasuredWidth();
        }
        if (width != DisplayInfoHelper.getInstance().getRightAreaWidth()) {
            DisplayInfoHelper.getInstance().setRightAreaWidth(width);
            textDraw.setNeedRelayout(true);
        }
    }

    /**
     * Does nothing until the view is inflated and bound, since the icon URLs come from the tagged
     * data.
     */
    public void applyNormalTaskTheme() {
        if (normalTaskView == null) {
            return;
        }

        ReadPageActivityInfo data = (ReadPageActivityInfo)normalTaskView.getTag(R.id.style_click_wrap_data);
        if (data == null) {
            return;
        }

        boolean isDayMode = SettingContent.getInstance().isDayMode();
        // Mode 0 is passed for day and 1 for night.
        ViewModeWorker.applyModeRecursive(normalTaskView, isDayMode ? 0 : 1);
        normalTaskView.setBackground(GradientDrawableFactory.createRoundRect(activity, Color.parseColor(isDayMode ? "#99ffffff" : "#d9262626"), BookReadUtils.dpToPx(9)));

        TextView textView = (TextView) normalTaskView.findViewById(R.id.info);
        ImageView icon = (ImageView) normalTaskView.findViewById(R.id.icon);

        // The icon URL is chosen per mode; an empty one hides the ImageView, but it is still
        // handed to the loader.
        String coverIcon = SettingContent.getInstance().isDayMode() ? data.iconWhite : data.iconBlack;
        icon.setVisibility(StringUtil.isEmpty(coverIcon) ? View.GONE : View.VISIBLE);
        DrawablePulloverFactory.getInstance().pullForImageView(coverIcon, icon);
    }

    public void applyTimerTaskTheme() {
        if (timerTaskView == null) {
            return;
        }

        Response_500431.SpecialTask data = (Response_500431.SpecialTask)timerTaskView.getTag(R.id.style_click_wrap_data);
        if (data == null) {
            return;
        }

        boolean isDayMode = SettingContent.getInstance().isDayMode();
        ViewModeWorker.applyModeRecursive(timerTaskView, isDayMode ? 0 : 1);
        timerTaskView.setSelected(!isDayMode);

        // Skipped once completion has nulled the drawable, so a finished badge keeps its completed
        // background.
        if(progressDrawable != null) {
            try {
                // current is the fraction of time still remaining; 30 of 120 seconds gives 0.25,
                // so the target fill is 0.75.
                float current = data.needSeconds * 1.0f / data.totalSeconds;
                // When FrameLibConst.sdkReady is set, the fill runs to full over 5000 ms;
                // otherwise it runs to 1 - current over 500 ms. Starting from the drawable's
                // present level lets each pass continue from what is already drawn.
                int ms = FrameLibConst.sdkReady ? 5000 : 500;
                float from = progressDrawable.getLevel() / 10000.0f;
                float to = FrameLibConst.sdkReady ? 1.0f : 1.0f - current;
                if (progressAnimator != null) {
                    progressAnimator.cancel();
                }
                ValueAnimator animation = ValueAnimator.ofFloat(from, to);
                progressAnimator = animation;
                animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Object value = animation.getAnimatedValue();
                        if(value instanceof Float) {
                            Float fraction = (Float)value;
                            if(progressDrawable != null) {
                                // The +1 means a fraction of 0.9999 already gives 10000 and counts
                                // as complete; a value of 0 still shows level 1.
                                progressDrawable.setLevel((int)(10000 * fraction) + 1);
                                if(progressDrawable.getLevel() >= 10000) {
                                    applyTimerCompletedStyle();
                                    // After this, later updates from the same animator find null
                                    // and stop changing the level.
                                    progressDrawable = null;
                                }
                            }
                        }
                    }
                });
                animation.setDuration(ms);
                animation.start();
            } catch (Exception e) {
                Log.e(e);
            }
        }

        ImageView iconView = (ImageView)timerTaskView.findViewById(R.id.icon);
        try {
            // The in-progress icon is used while seconds remain, and the completed icon at zero or
            // below; each has a day and a night variant.
            int resId = data.needSeconds > 0 ?
                    (isDayMode ? R.drawable.read_time_right_top_icon : R.drawable.read_time_right_top_icon_night) :
                    (isDayMode ? R.drawable.read_time_right_top_complete_icon : R.drawable.read_time_right_top_complete_icon_night);
            iconView.setImageResource(resId);
        } catch (Throwable e) {
            Log.e(e);
        }

        TextView textView = (TextView) timerTaskView.findViewById(R.id.info);
        // Completed tasks get a go arrow and light text, matching applyTimerCompletedStyle.
        // In-progress tasks clear the arrow and use grey text, so a reused view does not keep a
        // stale arrow.
        if (data.needSeconds <= 0) {
            Context context = textView.getContext();
            Drawable rightIcon = context.getResources().getDrawable(isDayMode ? R.drawable.read_time_special_go : R.drawable.read_time_special_go_night);
            rightIcon.setBounds(0, 0,
                    (int)textView.getTextSize() / 2, (int)textView.getTextSize() / 2);
            textView.setCompoundDrawables(null, null, rightIcon, null);
            textView.setCompoundDrawablePadding(DimenUtils.dpToPx(3));
            textView.setTextColor(Color.parseColor(isDayMode ? "#FFFFFF" : "#96ffffff"));
        } else {
            textView.setCompoundDrawables(null, null, null, null);
            textView.setCompoundDrawablePadding(0);
            textView.setTextColor(Color.parseColor(isDayMode ? "#FF666666" : "#FF484848"));
        }

        //完成状态
        if (data.needSeconds <= 0) {
            // This replaces the layered background straight away, without waiting for the fill
            // animation to reach full.
            Drawable completeTimerTaskWhite = GradientDrawableFactory.createRoundRect(activity, Color.parseColor("#FF7D26"), BookReadUtils.dpToPx(9));
            Drawable completeTimerTaskBlack = GradientDrawableFactory.createRoundRect(activity, Color.parseColor("#834013"), BookReadUtils.dpToPx(9));
            Drawable completeTimerTaskDrawable = GradientDrawableFactory.createSelector(completeTimerTaskWhite, completeTimerTaskBlack);
            timerTaskView.setBackground(completeTimerTaskDrawable);
        }
    }

    /**
     * Unlike bindNormalTask, null data leaves an existing badge untouched. A status of -1 or a
     * cleared stub also returns before anything changes.
     */
    public void bindTimerTask(Response_500431.SpecialTask data, TextDraw textDraw) {
        if (data == null) {
            return;
        }

        if (data.specialTaskStatus == -1) {
            return;
        }

        if (timerTaskStub == null) {
            return;
        }

        // Stored before inflation so the click listener can later request a relayout on this
        // TextDraw.
        timerTextDraw = textDraw;
        if (timerTaskView == null) {
            inflateTimerTask();
        }

        int readStyle = SettingContent.getInstance().getReadStyle();
        boolean visible = (readStyle != 1 || SettingContent.getInstance().isShowStatusBar());
        timerTaskView.setVisibility(visible ? View.VISIBLE : View.GONE);
        timerTaskView.setTag(R.id.style_click_wrap_data, data);

        if (visible) {
            // Uses the same flag as the normal badge, so a prior normal-badge exposure suppresses
            // this one.
            if (!reportedExposure) {
                reportedExposure = true;
                try {
                    NdAction.Entity entity = NdAction.Entity.parse(data.link);
                    String trackJson = entity.getParam("TrackPosition");
                    AnalyticsSa.trackExposure(trackJson, new ArrayList<>());
                } catch (Throwable e) {
                    Log.e(e);
                }
            }

            TextView textView = (TextView) timerTaskView.findViewById(R.id.info);
            textView.setVisibility(!StringUtil.isEmpty(data.title) ? View.VISIBLE : View.GONE);
            textView.setText(data.title);

            // Runs after the tag is set because applyTimerTaskTheme reads needSeconds and
            // totalSeconds from it.
            applyTimerTaskTheme();
        }

        int width = 0;
        if (visible) {
            // Same width rule as the normal badge: a hidden badge reserves 0, and relayout is
            // requested only when the stored width differs.
            timerTaskView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = timerTaskView.getMeasuredWidth();
        }
        if (width != DisplayInfoHelper.getInstance().getRightAreaWidth()) {
            DisplayInfoHelper.getInstance().setRightAreaWidth(width);
            textDraw.setNeedRelayout(true);
        }
    }
}
