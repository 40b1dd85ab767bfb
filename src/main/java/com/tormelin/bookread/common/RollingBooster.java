/*
 * Builds and drives a bottom panel for auto-scroll reading: speed labels, seek-bar callbacks,
 * scroll-mode tabs and exit buttons, inflated lazily into a FrameLayout or RelativeLayout host.
 * show inflates on first use via initViews, repaints via applyTheme, then either hides the panel
 * or makes it visible through updateScrollModeTabs. toggle chooses between dismiss, show and
 * showWithAutoScroll. User actions write speed and mode into the SettingContent singleton and are
 * reported through OnRollingListener. Views, animations and the tabs array are shared by these
 * methods, so initViews must run before any handler or theme pass touches them.
 */
package com.tormelin.bookread.common;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.commonlib.utils.StringUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class RollingBooster {
    /**
     * Read only by toggle.
     */
    private boolean autoStart;
    /**
     * Highest speed step; the accepted range is 0 to MAX_PROGRESS_LEVEL + 1, that is 0..100, which
     * both updateSpeedText and the rapid label enforce.
     */
    private static final int MAX_PROGRESS_LEVEL = 99;
    private Activity activity;
    /**容器*/
    private ViewGroup container;
    private View rollingView;
    /**
     * Filled by initViews and updateScrollModeTabs. A tab's index here is the mode value that
     * scrollModeClickListener reports.
     */
    private TextView[] tabs = new TextView[3];
    /**屏幕速度标签*/
    private TextView percentText;
    /**标签窗之间的操作区域*/
    private View opeatPanel;
    /**文本退出*/
    private TextView closeText;
    /**按钮退出*/
    private TextView closeButton;
    /**慢滚动按钮*/
    private TextView slowLabel;
    /**快滚动按钮*/
    private TextView rapidLabel;
    private TextView progressText;
    private TextView middleTab;
    private TextView leftTab;
    private TextView rightTab;
    /**动画*/
    private Animation hideAnim;
    private Animation showAnim;
    private int state;
    private OnRollingListener listener;
    /**
     * Theme mode last painted by applyTheme; starting at -1 makes the first pass repaint for any
     * mode other than -1.
     */
    private int lastScrollMode = -1;
    private LinearLayout mainPane;
    /**
     * Divider views recoloured per theme; applyTheme checks only line1 before colouring all three.
     */
    View line1;
    View line4;
    View line2;

    /**
     * Only stores references; nothing is inflated until the first show or showWithAutoScroll.
     */
    private RollingBooster(Activity activity, ViewGroup layoutShell) {
        this.activity = activity;
        this.container = layoutShell;
    }

    private void inflateView() {
        // Inflation failures are logged and leave rollingView null, so the later steps that test
        // rollingView skip all view setup.
        try {
            rollingView = View.inflate(activity, R.layout.layout_rolling, null);
        } catch (Throwable e) {
            Log.printThrowable(e);
        }

        // The panel is pinned to the bottom at full width; a container that is neither FrameLayout
        // nor RelativeLayout gets no view added, though rollingView stays set.
        if (rollingView != null) {
            if (container instanceof FrameLayout) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM;
                container.addView(rollingView, params);
            } else if (container instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                container.addView(rollingView, params);
            }
        }
    }

    /**
     * Null-safe, so it also serves as an "inflated and shown" test.
     */
    private boolean isViewVisible(View v) {
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    public void show(PointF point) {
        show(point, true);
    }

    public void show(PointF point, boolean isToast) {
        if (rollingView == null) {
            initViews();
        }

        applyTheme();
        // When already visible, show closes the panel for taps outside it. point.y is compared
        // with a screen-coordinate y, so callers pass screen coordinates. Example: panel top at
        // y=1500, a tap at y=900 hides it, a tap at y=1600 keeps it open.
        if (isViewVisible(rollingView)) {
            int[] vxy = new int[2];
            opeatPanel.getLocationOnScreen(vxy);
            // Hide when there is no touch point or it lies above the operation panel
            if (point == null || point.y < vxy[1]) {
                hide();
            }
        } else {
            // Not visible: updateScrollModeTabs makes it visible with showAnim and refreshes the
            // speed and tabs.
            updateScrollModeTabs();
        }
    }

    /**
     * Hides the panel and hands its view to onRollingShow, leaving any visible change to the
     * listener; does nothing off the main thread or while the activity is finishing.
     */
    public void showWithAutoScroll(boolean showToast, boolean prepareAuto) {
        if (canShow()) {
            if (rollingView == null) {
                initViews();
            }
            hide();
            if (listener != null) {
                listener.onRollingShow(rollingView, showToast, prepareAuto);
            }
        }
    }

    /**
     * Reports onRollingHide even if the panel was already hidden, but does nothing before the
     * first inflation.
     */
    public void dismiss(boolean hideToast) {
        if (rollingView != null) {
            hide();
            if (listener != null) {
                listener.onRollingHide(rollingView, hideToast);
            }
        }
    }

    /**
     * No-op when hidden, so the show paths can call it freely; the view goes GONE before the hide
     * animation starts.
     */
    private void hide() {
        if (isViewVisible(rollingView)) {
            rollingView.setVisibility(View.GONE);
            rollingView.startAnimation(hideAnim);
        }
    }

    /**
     * Guards every path that fires onRollingShow or commits the speed with the final flag true.
     */
    private boolean canShow() {
        return (activity != null) && !activity.isFinishing() && BookReadUtils.isOnMainThread();
    }

    private void initViews() {
        inflateView();
        if (rollingView != null) {
            // Looked up through the container, which finds it once inflateView has attached
            // rollingView there.
            opeatPanel = container
                    .findViewById(R.id.panel_booster_opeat);

            percentText = (TextView) rollingView
                    .findViewById(R.id.txt_percent);

            rollingView
                    .findViewById(R.id.btn_rolling_exit)
                    .setOnClickListener(exitClickListener);
            rollingView
                    .findViewById(R.id.rl_rolling_exit)
                    .setOnClickListener(exitClickListener);

            slowLabel = (TextView) rollingView
                    .findViewById(R.id.label_slow);
            slowLabel.setOnClickListener(speedClickListener);
            rapidLabel = (TextView) rollingView
                    .findViewById(R.id.label_rapid);
            rapidLabel.setOnClickListener(speedClickListener);

            middleTab = (TextView) rollingView.findViewById(R.id.bt_scroll_mid);
            leftTab = (TextView) rollingView.findViewById(R.id.bt_scroll_left);
            rightTab = (TextView) rollingView.findViewById(R.id.bt_scroll_right);
            leftTab.setTag(0);
            rightTab.setTag(1);

            // Same order as updateScrollModeTabs uses for the current turn-page mode.
            if (SettingContent.getInstance().getTurnPageMode() == 0) {
                tabs[0] = leftTab;
                tabs[1] = middleTab;
                tabs[2] = rightTab;
            } else {
                tabs[0] = leftTab;
                tabs[1] = rightTab;
                tabs[2] = middleTab;
            }

            leftTab.setOnClickListener(scrollModeClickListener);
            rightTab.setOnClickListener(scrollModeClickListener);
            middleTab.setOnClickListener(scrollModeClickListener);

            this.progressText = (TextView) this.rollingView.findViewById(R.id.progress);

            // Initial selection: scroll model 1 selects the right tab, any other value the left;
            // updateScrollModeTabs recomputes it from settings whenever the panel is shown.
            int scrollType = BookReadUtils.getScrollModel();
            if (scrollType == 1) {
                rightTab.setSelected(true);
                leftTab.setSelected(false);
            } else {
                rightTab.setSelected(false);
                leftTab.setSelected(true);
            }
            //主面板
            mainPane = (LinearLayout) rollingView.findViewById(R.id.main_pane);
            line1 = rollingView.findViewById(R.id.line);
            line4 = rollingView.findViewById(R.id.line4);
            line2 = rollingView.findViewById(R.id.line2);
            //退出按钮
            closeButton = (TextView) rollingView.findViewById(R.id.btn_rolling_exit);
            closeText = (TextView) rollingView.findViewById(R.id.text_rolling_exit);
        }

        // Loaded outside the rollingView check, so both animations exist even when inflation
        // failed.
        hideAnim = AnimationUtils.loadAnimation(activity,
                R.anim.hide_anim);
        showAnim = AnimationUtils.loadAnimation(activity,
                R.anim.show_anim);

        // The fixed 150 ms overrides whatever duration the animation resources declare, so show
        // and hide run equally long.
        int durationMillis = 150;
        hideAnim.setDuration(durationMillis);
        showAnim.setDuration(durationMillis);
    }

    /**
     * Repaints only when the theme mode differs from lastScrollMode, so repeated calls are cheap.
     * The mode is recorded even while the views are still null, so the first call must come after
     * initViews for them to be painted; show keeps that order. Day mode uses resource colours and
     * selectors; night mode uses the night DayNight drawables and a fixed translucent white text
     * colour.
     */
    public void applyTheme() {
        boolean dirty = lastScrollMode != SettingContent.getInstance()
                .getThemeMode();
        if (dirty) {
            lastScrollMode = SettingContent.getInstance()
                    .getThemeMode();
        }
        if (dirty) {
            boolean day = SettingContent.getInstance()
                    .isDayMode();

            if (container != null) {
                if (closeText != null) {
                    closeText.setTextColor(day ? activity.getResources()
                            .getColor(R.color.text_color_selector)
                            : Color.parseColor("#64ffffff"));
                }

                if (opeatPanel != null) {
                    // The same 10dp padding in both themes, converted to pixels for the current
                    // density.
                    final int padding = BookReadUtils.dpToPxInt(10.0F);
                    opeatPanel.setPadding(padding, 0, padding, 0);
                }

                if (percentText != null) {
                    percentText.setBackgroundDrawable(DayNight.getDrawable("tv_percent_bg",
                            day));
                }

                if (slowLabel != null) {
                    Drawable drawable;
                    drawable = DayNight.getDrawable("speed_slow", day);
                    slowLabel.setBackgroundDrawable(DayNight.getDrawable("texter_speed_slow_bg_selector", day));
                    slowLabel.setCompoundDrawablesWithIntrinsicBounds(
                            drawable, null, null, null);
                    slowLabel.setTextColor(day ? activity.getResources().getColor(R.color.text_color_selector) : Color.parseColor("#64ffffff"));
                }
                if (rapidLabel != null) {
                    Drawable drawable;
                    drawable = DayNight.getDrawable("speed_fast", day);
                    rapidLabel.setBackgroundDrawable(DayNight.getDrawable("texter_speed_fast_bg_selector", day));
                    rapidLabel.setCompoundDrawablesWithIntrinsicBounds(
                            drawable, null, null, null);
                    rapidLabel.setTextColor(day ? activity.getResources().getColor(R.color.text_color_selector) : Color.parseColor("#64ffffff"));
                }
                if (leftTab != null) {
                    leftTab.setBackgroundDrawable(DayNight.getDrawable("bg_tab_left_selector", day));
                    // Day mode keeps the selector so selected and unselected tabs differ in
                    // colour; night mode sets one flat colour for every state.
                    final ColorStateList colorStateList = activity.getResources().getColorStateList(R.color.dn_day_reader_scroll_model_selector);
                    if (day) {
                        leftTab.setTextColor(colorStateList);
                    } else {
                        leftTab.setTextColor(Color.parseColor("#64ffffff"));
                    }
                }
                if (rightTab != null) {
                    rightTab.setBackgroundDrawable(DayNight.getDrawable("bg_tab_right_selector", day));
                    final ColorStateList colorStateList = activity.getResources().getColorStateList(R.color.dn_day_reader_scroll_model_selector);
                    if (day) {
                        rightTab.setTextColor(colorStateList);
                    } else {
                        rightTab.setTextColor(Color.parseColor("#64ffffff"));
                    }
                }

                if (middleTab != null) {
                    middleTab.setBackgroundDrawable(DayNight.getDrawable("bg_tab_middle_selector", day));
                    final ColorStateList colorStateList = activity.getResources().getColorStateList(R.color.dn_day_reader_scroll_model_selector);
                    if (day) {
                        middleTab.setTextColor(colorStateList);
                    } else {
                        middleTab.setTextColor(Color.parseColor("#64ffffff"));
                    }
                }
                // Panel background and divider colours switch between the uniform day colours and
                // the night colours.
                if (day) {
                    if (mainPane != null) {
                        mainPane.setBackgroundColor(mainPane.getResources().getColor(R.color.uniform_background));
                    }
                    if (line1 != null) {
                        line1.setBackgroundColor(line1.getResources().getColor(R.color.uniform_line));
                        line4.setBackgroundColor(line1.getResources().getColor(R.color.uniform_line));
                        line2.setBackgroundColor(line1.getResources().getColor(R.color.uniform_line));
                    }
                } else {
                    if (mainPane != null) {
                        mainPane.setBackgroundColor(mainPane.getResources().getColor(R.color.night_main_color));
                    }
                    if (line1 != null) {
                        line1.setBackgroundColor(line1.getResources().getColor(R.color.night_textread_line));
                        line4.setBackgroundColor(line1.getResources().getColor(R.color.night_textread_line));
                        line2.setBackgroundColor(line1.getResources().getColor(R.color.night_textread_line));
                    }
                }
            }

            // closeButton is assigned in initViews exactly when rollingView is non-null, so this
            // check guards it.
            if (rollingView != null) {
                closeButton.setBackgroundDrawable(DayNight.getDrawable("text_scroll_close_selector", day)); //响应按下状体
            }

        }
    }

    private View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            int id = v.getId();
            // Only the two exit views are wired to this listener; both hide and report
            // onRollingHide with hideToast true, and analytics tracking runs for every click.
            if (id == R.id.rl_rolling_exit || id == R.id.btn_rolling_exit) {
                hide();
                if (listener != null) {
                    listener.onRollingHide(rollingView, true);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Drag updates are saved with the flag false; on release the stored speed is saved again with
     * true, so the final value is committed once per drag.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        @SensorsDataInstrumented
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (canShow()) {
                SettingContent
                        .getInstance()
                        .setScrollSpeed(
                                SettingContent
                                        .getInstance()
                                        .getClickScrollType(),
                                SettingContent
                                        .getInstance()
                                        .getScrollSpeed(),
                                true);
                if (listener != null) {
                    listener.onTouchEnd();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (listener != null) {
                listener.onTouchStart();
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int percent,
                                      boolean fromUser) {
            // Only user drags are saved, but the listener and labels follow every progress change,
            // including programmatic ones.
            if (fromUser) {
                SettingContent
                        .getInstance()
                        .setScrollSpeed(
                                SettingContent
                                        .getInstance()
                                        .getClickScrollType(),
                                percent,
                                false);
            }

            if (listener != null) {
                listener.onSpeedChanged(percent);
            }
            updateSpeedText(percent);
        }
    };

    /**
     * Steps the speed by 5 from the value shown in progressText, which must hold a plain integer
     * or Integer.valueOf throws NumberFormatException.
     */
    private View.OnClickListener speedClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Without a listener the click is only tracked and the speed is left unchanged.
            if (listener == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            final int progress = Integer
                    .valueOf(progressText.getText()
                            .toString());
            if (listener != null) {
                listener.onTouchStart();
            }
            int realProgress = 0;
            int id = v.getId();
            if (id == R.id.label_slow) {
                // Slow lowers by 5, floored at 0: 40 becomes 35, 3 becomes 0.
                realProgress = progress <= 5 ? 0
                        : progress - 5;
                SettingContent
                        .getInstance()
                        .setScrollSpeed(
                                SettingContent
                                        .getInstance()
                                        .getClickScrollType(),
                                realProgress,
                                false);
                if (listener != null) {
                    listener.onSpeedChanged(realProgress);
                }
                updateSpeedText(realProgress);
            } else if (id == R.id.label_rapid) {
                // Rapid raises by 5, capped at 100: 93 becomes 98, 97 becomes 100.
                realProgress = progress >= 95 ? MAX_PROGRESS_LEVEL+1
                        : progress + 5;
                SettingContent
                        .getInstance()
                        .setScrollSpeed(
                                SettingContent
                                        .getInstance()
                                        .getClickScrollType(),
                                realProgress,
                                false);
                if (listener != null) {
                    listener.onSpeedChanged(realProgress);
                }
                updateSpeedText(realProgress);
            }

            // Mirrors releasing the seek bar: commits the stored speed with true and ends the
            // touch started above; when canShow fails, onTouchStart gets no matching onTouchEnd.
            if (canShow()) {
                SettingContent
                        .getInstance()
                        .setScrollSpeed(
                                SettingContent
                                        .getInstance()
                                        .getClickScrollType(),
                                SettingContent
                                        .getInstance()
                                        .getScrollSpeed(),
                                true);
                if (listener != null) {
                    listener.onTouchEnd();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * The label shows only 0..100, so 101 leaves it as it was, while progressText always takes the
     * raw number that speedClickListener later reads back.
     */
    private void updateSpeedText(int parcent) {
        if (percentText != null && parcent >= 0 && parcent <= MAX_PROGRESS_LEVEL+1) {
            percentText.setText(StringUtils
                    .format(percentText.getResources()
                                    .getString(R.string.scoll_speed),
                            parcent));
        }

        if (progressText != null) {
            progressText.setText(parcent + "");
        }
    }

    private View.OnClickListener scrollModeClickListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Hides the panel and reports onRollingHide without a toast before the selection is
            // handled.
            dismiss(false);

            // Precondition: initViews has already filled tabs, and a listener is set.
            // The listener is notified, and in turn-page mode 1 the choice is persisted, only when
            // the tapped tab was not already selected. The loop leaves exactly the tapped tab
            // selected.
            for (int i = 0; i < tabs.length; i++) {
                if (v == tabs[i] && !v.isSelected()){
                    if (SettingContent.getInstance().getTurnPageMode() == 1) {
                        // 记录获取模式
                        BookReadUtils.setScrollModel(i);
                    }
                    listener.onScrollModeSelected(i);
                }
                tabs[i].setSelected(v == tabs[i]);
            }
            // Then reopens through showWithAutoScroll with prepareAutoScroll true, which reaches
            // the listener only when canShow passes.
            showAutoScroll(true);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Requires initViews to have run, since every view is used without a null check.
     */
    private void updateScrollModeTabs() {
        if (!isViewVisible(rollingView)) {
            rollingView.setVisibility(View.VISIBLE);
            rollingView.startAnimation(showAnim);
        }

        int percent = SettingContent.getInstance().getScrollSpeed();
        updateSpeedText(percent);
        this.progressText.setText(percent + "");

        // 翻页模式可以修改标签个数及名称
        if (SettingContent.getInstance().getTurnPageMode() == 0) {
            // 0：上下滚屏, 1：左右翻页
            middleTab.setVisibility(View.VISIBLE);
            // Turn-page mode 0 shows three tabs, indexed left, middle, right.
            leftTab.setText(activity.getString(R.string.otherSetting_label_scrollByPels));
            rightTab.setText(activity.getString(R.string.otherSetting_label_scrollByPage));
            middleTab.setText(activity.getString(R.string.otherSetting_label_scrollByLine));

            tabs[0] = leftTab;
            tabs[1] = middleTab;
            tabs[2] = rightTab;

            // Selection follows the click scroll type: 1 selects the middle tab, 2 the right.
            int clickScrollType = SettingContent.getInstance().getClickScrollType();
            for (int i = 0; i < tabs.length; i++) {
                tabs[i].setSelected(clickScrollType == i);
            }
        } else {
            // Other modes hide the middle tab and keep it last in tabs, so only indices 0 and 1
            // can be tapped; selection comes from BookReadUtils.getScrollModel, the value the tab
            // handler stores in mode 1.
            middleTab.setVisibility(View.GONE);
            leftTab.setText(activity.getString(R.string.turn_page_sim_model));
            rightTab.setText(activity.getString(R.string.lr_scrollByLine_model));

            tabs[0] = leftTab;
            tabs[1] = rightTab;
            tabs[2] = middleTab;

            int scrollType = BookReadUtils.getScrollModel();
            for (int i = 0; i < tabs.length; i++) {
                tabs[i].setSelected(scrollType == i);
            }
        }
    }

    public void setOnRollingListener(OnRollingListener listener) {
        this.listener = listener;
    }

    /**
     * Static factory; no view is built here, only on the first show.
     */
    public static RollingBooster create(Activity activity, ViewGroup layoutShell) throws Throwable {
        return new RollingBooster(activity, layoutShell);
    }

    public boolean isShowing() {
        return isViewVisible(rollingView);
    }

    /** Whether auto-scroll starts by itself once the panel is shown. */
    public void setAutoStart(boolean autoStart) {
        // true makes toggle open through showWithAutoScroll instead of show.
        this.autoStart = autoStart;
    }

    /** Shows the panel at the point, or hides it when it is shown. */
    public void toggle(PointF point, boolean showToast) {
        // A visible panel is always dismissed; otherwise autoStart decides whether the listener or
        // the panel itself takes over.
        if (isShowing()) {
            dismiss(showToast);
        } else if (autoStart) {
            showWithAutoScroll(showToast, false);
        } else {
            show(point, showToast);
        }
    }

    public static interface OnRollingListener {
        void onRollingShow(View view, boolean showToast, boolean autoScroll);

        void onRollingHide(View view, boolean hideToast);

        void onSpeedChanged(int speed);

        void onTouchStart();

        void onTouchEnd();

        /**
         * 选择了滚动方式
         *
         * @param scrollMode 滚动模式
         */
        void onScrollModeSelected(int scrollMode);

    }

    public void showAutoScroll(boolean prepareAutoScroll) {
        showWithAutoScroll(true, prepareAutoScroll);
    }

    /**
     * Detaches and drops the view and container; since initViews reads the container, the instance
     * must not be shown again afterwards. The listener and the other view fields are kept.
     */
    public void release() {
        if (container != null && rollingView != null) {
            container.removeView(rollingView);
        }
        rollingView = null;
        container = null;

        if (showAnim != null) {
            showAnim = null;
        }

        if (hideAnim != null) {
            hideAnim = null;
        }
    }
}
