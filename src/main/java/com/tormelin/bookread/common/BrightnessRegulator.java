/*
 * Builds a brightness panel docked at the bottom of a host view group and maps a progress value
 * from 0 to 255 onto the activity window's screenBrightness. create checks its arguments and the
 * thread, then inflates the layout and wires up a seek bar, two step buttons and two toggles. Each
 * user change reaches the live window through setActivityBrightness and is stored through
 * saveProgress, either in SettingContent or, when power saving is on, in the current SavePower
 * level. A Handler hides the panel three seconds after the last interaction, and each interaction
 * restarts that timer. Static helpers read and write the system brightness and its auto mode
 * through Settings.System.
 */
package com.tormelin.bookread.common;

import android.app.Activity;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.bookread.BookReadConst;
import com.tormelin.bookread.R;
import com.tormelin.bookread.common.view.ViewHelper;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.setting.power.SavePower;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.commonlib.utils.Log;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 亮度调节。
 */
public class BrightnessRegulator {

    /**
     * 规定最低亮度
     */
    public final static float MIN_BRIGHTNESS_FRACTION = 0.04f;

    /**
     * 手动调节亮度模式
     */
    public final static int MODE_MANUAL = 0;

    /**
     * 自动亮度调节模式
     */
    public final static int MODE_AUTO = 1;

    /**
     * 跟随系统
     */
    public final static int FOLLOW_SYSTEM = -1;

    /**
     * 隐藏面板消息
     */
    private final static int MSG_HIDE_PANEL = 0x663;

    /**
     * 隐藏延时
     */
    private final static int HIDE_DELAY_MS = 3000;

    /**
     * 亮度最小值
     */
    private final static int MIN_BRIGHTNESS = 0;

    /**
     * 亮度最大值
     */
    private final static int MAX_BRIGHTNESS = 255;

    /**
     * 默认的进度
     */
    private final static int DEFAULT_PROGRESS = 25;

    /**
     * 亮度调整步长
     */
    private final static int BRIGHTNESS_STEP = 10;

    /**
     * Same text as the Settings.System key for the brightness mode; isSystemBrightnessMode and
     * setBrightnessMode compare or write MODE_AUTO (1) and MODE_MANUAL (0) under it.
     */
    public static final String BRIGHTNESS_MODE_KEY = "screen_brightness_mode";

    /**
     * Static, so every instance shares it; saveAutoBrightnessState and setAutoBrightness write it.
     */
    private static boolean autoBrightness;

    private Activity activity;
    private ViewGroup layoutShell;
    private SettingContent settings;

    private View rootView; // 装载所有元素的View.

    private View brightnessPanel; // 亮度面板
    private View contentPanel; // 内容面板
    private View operatePanel; // 操作面板

    private SeekBar brightnessBar; // 亮度调整条．
    private Button minishButton; // 亮度递减按钮．
    private Button maxishButton; // 亮度递增按钮．
    private View minishPanel;
    private View maxishPanel;
    private TextView percentText; // 亮度值文本.
    private Button systemBrightButton; // 调整是否随系统亮度按钮
    private View systemBrightPanel; // 调整是否随系统亮度容器
    private Button touchChangeButton; // 调整是否开启滑动亮度调整
    private View touchChangePanel;

    private View spLine;  // 分割线
    private View spLine2;
    /**
     * Cached top of the brightness panel; it stays 0 until getPanelTop sees a laid-out panel with
     * a positive top.
     */
    private int panelTop;

    private Animation showAnimation;
    private Animation hideAnimation;

    /**
     * Posts the delayed MSG_HIDE_PANEL; release sets it to null, so later hides must check it
     * first.
     */
    private Handler hideHandler;

    private boolean forceDayMode;
    private int savedProgress = -1;

    private OnBrightnessListener listener;

    /**
     * Instance field initializers, including the listeners declared further down, run before this
     * body, so initViews can attach them. The handler is only assigned after initViews, which is
     * harmless because the programmatic setProgress there reports fromUser false and schedules
     * nothing.
     */
    private BrightnessRegulator(Activity act, ViewGroup parent) {
        activity = act;
        this.layoutShell = parent;
        initViews();

        // The no-argument Handler binds to the looper of the calling thread; create has already
        // required that thread to be the main one, so hides run on the UI thread.
        hideHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_HIDE_PANEL:
                        hidePanel();
                        break;

                    default:
                        super.handleMessage(msg);
                }
            }

        };
    }

    /**
     * 根据提供的 Activity 及 ViewGroup 创建亮度调整面板Helper类。
     *
     * @param act            Activity.
     * @param layoutShellRes ViewGroup.
     * @return
     * @throws Throwable
     */
    public static BrightnessRegulator create(Activity act,
                                             ViewGroup layoutShellRes) throws Throwable {
        if (act == null)
            throw new IllegalArgumentException(
                    "The argument of activity is null");
        if (layoutShellRes == null)
            throw new IllegalArgumentException("The argument of view is null");

        // Building views and a Handler needs the UI thread, so any other thread fails here instead
        // of later.
        if (!BookReadUtils.isOnMainThread()) {
            throw new RuntimeException(
                    "BrightnessRegulator need to running in main thread!");
        }

        return new BrightnessRegulator(act, layoutShellRes);
    }

    /**
     * 设置窗口亮度
     *
     * @param progress
     */
    public static void setWindowBrightness(Activity activity, int progress) {
        // Converts the 0–255 progress through toWindowBrightness and writes it into the window
        // attributes. Any exception is logged and the window keeps its previous brightness.
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow()
                        .getAttributes();

                lp.screenBrightness = toWindowBrightness(progress, false);

                activity.getWindow().setAttributes(lp);
            } catch (Exception ex) {
                Log.printStackTrace(ex);
            }
        }
    }

    /**
     * 还原亮度
     *
     * @param activity
     */
    public static void restoreBrightness(Activity activity) {
        // Re-applies the app's brightness choice: the system default when follow-system is on,
        // otherwise the current power-save level or the stored manual brightness.
        if (activity != null) {
            if (SettingContent.getInstance().isFollowSystemBrightness()) {
                setActivityBrightness(activity, FOLLOW_SYSTEM);
            } else {
                if (SettingContent.getInstance().getSavePowerMode() == SavePower.MODE_SAVE_POWER) {
                    SavePower.getInstance().refresh();
                    SavePower.applyCurrentBrightness(activity);
                } else {
                    SavePower.applyBrightness(activity, SettingContent.getInstance().getBrightness());
                }
            }
        }
    }

    /**
     * 保存进度，不改变屏幕亮度
     *
     * @param progress
     */
    public void setProgress(int progress) {
        // Only persists the value; the window brightness, the seek bar and the label are left
        // unchanged.
        saveProgress(progress);
    }

    public void setForceDayMode(boolean dayMode) {
        this.forceDayMode = dayMode;
    }

    public void setOnBrightnessListener(OnBrightnessListener listener) {
        this.listener = listener;
    }

    public boolean isPanelVisible() {
        // A null panel counts as hidden.
        return brightnessPanel != null
                && brightnessPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * showPanel and hidePanel report through onPanelShown and onPanelHidden.
     */
    public interface OnBrightnessListener {
        void onPanelTouched(View view);

        void onBrightnessChanged(View view, int progress);

        void onReset();

        void onPanelShown(View view);

        // 亮度面板隐藏
        void onPanelHidden(View view);
    }

    /**
     * 获取当前进度
     *
     * @return
     */
    private int getCurrentProgress() {
        // Reads the value that saveProgress writes, so both methods must pick the same slot.
        int progress;

        // In power-save mode, levels 0, 1 and 3 each have their own stored value; any other level,
        // 2 included, reads the level-zero value.
        if (settings.getSavePowerMode() == SavePower.MODE_SAVE_POWER) {
            switch (SavePower.getInstance().getBrightnessLevel()) {
                case 0:
                    progress = SavePower.getInstance().getLevelZeroBrightness();
                    break;
                case 1:
                    progress = SavePower.getInstance().getLevelOneBrightness();
                    break;
                case 3:
                    progress = SavePower.getInstance().getLevelThreeBrightness();
                    break;
                default:
                    progress = SavePower.getInstance().getLevelZeroBrightness();
                    break;
            }
        } else {
            progress = settings.getBrightness();
        }

        return progress;
    }

    /**
     * 保存进度
     *
     * @param progress
     */
    private void saveProgress(int progress) {
        // This local shadows the field, but both refer to the same SettingContent singleton.
        SettingContent settings = SettingContent.getInstance();

        // Mirrors getCurrentProgress slot for slot, so a value written here is the one read back
        // there.
        if (settings.getSavePowerMode() == SavePower.MODE_SAVE_POWER) {
            switch (SavePower.getInstance().getBrightnessLevel()) {
                case 0:
                    SavePower.getInstance().setLevelZeroBrightness(progress);
                    break;
                case 1:
                    SavePower.getInstance().setLevelOneBrightness(progress);
                    break;
                case 3:
                    SavePower.getInstance().setLevelThreeBrightness(progress);
                    break;
                default:
                    SavePower.getInstance().setLevelZeroBrightness(progress);
                    break;
            }
            // The level values only persist after this save call; the manual branch relies on
            // setBrightness instead.
            SavePower.getInstance().save();
        } else {
            settings.setBrightness(progress);
        }
    }

    /**
     * While a drag is in progress, only the window and the labels change; the value is persisted
     * once, when the touch ends.
     */
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        @SensorsDataInstrumented
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Persists the final position and restarts the three-second hide timer, which
            // onProgressChanged cancelled during the drag.
            saveProgress(seekBar.getProgress());
            scheduleHide();
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Programmatic setProgress calls, such as those from the step buttons, arrive with
            // fromUser false and are ignored, so a change is not applied twice.
            if (fromUser) {
                // Stops the pending hide so the panel cannot disappear in the middle of a drag.
                hideHandler.removeMessages(MSG_HIDE_PANEL);

                setActivityBrightness(activity, progress);

                updateButtons(progress);

                updatePercentText(progress);
            }
        }
    };

    private final View.OnClickListener minishListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Steps down from the stored value, not from the bar's position; for example 5 − 10 =
            // −5, which is clamped to 0.
            int progress = getCurrentProgress() - BRIGHTNESS_STEP;
            if (progress <= 0) {
                progress = MIN_BRIGHTNESS;
            }
            saveProgress(progress);

            if (brightnessBar != null) {
                // Keeps the bar in step with the stored value; the resulting onProgressChanged has
                // fromUser false and does nothing.
                brightnessBar.setProgress(progress);
            }

            setActivityBrightness(activity, progress);
            updateButtons(progress);
            updatePercentText(progress);
            scheduleHide();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    };

    private final View.OnClickListener maxishListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // For example 250 + 10 = 260, which is clamped to 255.
            int progress = getCurrentProgress() + BRIGHTNESS_STEP;
            if (progress >= MAX_BRIGHTNESS) {
                progress = MAX_BRIGHTNESS;
            }
            saveProgress(progress);

            if (brightnessBar != null) {
                brightnessBar.setProgress(progress);
            }

            setActivityBrightness(activity, progress);
            updateButtons(progress);
            updatePercentText(progress);
            scheduleHide();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    };

    /**
     * 设置Activity窗口亮度
     *
     * @param activity
     * @param progress
     */
    public static void setActivityBrightness(Activity activity, int progress) {
        // Same conversion as setWindowBrightness; FOLLOW_SYSTEM (−1) becomes
        // BRIGHTNESS_OVERRIDE_NONE, so the window falls back to the system brightness.
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow()
                        .getAttributes();

                lp.screenBrightness = toWindowBrightness(progress, true);

                activity.getWindow().setAttributes(lp);
            } catch (Exception ex) {
                Log.printStackTrace(ex);
            }
        }
    }

    /**
     * 设置跟随系统亮度
     *
     * @param activity
     * @param isFollowSystemBrightness
     */
    public static void applyFollowSystem(Activity activity, boolean isFollowSystemBrightness) {
        // When true, the window override is simply dropped. When false, the app's own value is
        // re-applied, after recording the system auto mode and the current window brightness.
        if (isFollowSystemBrightness) {
            setActivityBrightness(activity, FOLLOW_SYSTEM);
            noOp();
        } else {
            // Stores the system auto or manual mode in the shared static field before the app
            // overrides the window.
            saveAutoBrightnessState();

            // 获取原窗口亮度并记录
            int winBrightness = SavePower.getWindowBrightness(activity);
            // Records the window brightness that is in effect before the app's value replaces it.
            SavePower.getBrightnessRecorder().setWindowBrightness(winBrightness);
            // 还原原来的屏幕亮度
            if (SettingContent.getInstance().getSavePowerMode() == SavePower.MODE_SAVE_POWER) {
                SavePower.getInstance().refresh();
                SavePower.applyCurrentBrightness(activity);
            } else {
                SavePower.applyBrightness(activity, SettingContent.getInstance().getBrightness());
            }
        }
    }

    /**
     * 更新View上的Button背景及其状态。
     *
     * @param progress
     */
    private void updateButtons(int progress) {
        // Both buttons must exist, otherwise nothing is changed.
        if (maxishButton == null || minishButton == null) {
            return;
        }

        // At 0 the decrement button is shown selected and disabled; at 255 the increment button
        // is. Any value in between enables both.
        if (progress <= MIN_BRIGHTNESS) {
            minishButton.setSelected(true);
            minishButton.setEnabled(false);
            maxishButton.setSelected(false);
            maxishButton.setEnabled(true);
        } else if (progress >= MAX_BRIGHTNESS) {
            maxishButton.setSelected(true);
            maxishButton.setEnabled(false);
            minishButton.setSelected(false);
            minishButton.setEnabled(true);
        } else {
            maxishButton.setSelected(false);
            maxishButton.setEnabled(true);

            minishButton.setSelected(false);
            minishButton.setEnabled(true);
        }
    }

    private void updatePercentText(int progress) {
        if (percentText != null) {
            try {
                // Scales 0–255 to a whole percent, truncating; for example 128 → 50.19… → "50%",
                // and 255 → "100%".
                percentText.setText((int) ((progress / 255.0) * 100) + "%");
            } catch (StackOverflowError ex) {
                Log.printStackTrace(ex);
            }
        }
    }

    /**
     * 设置操作按钮面板的可用状态
     *
     * @param enabled
     */
    private void setPanelsEnabled(boolean enabled) {
        // Used by the follow-system toggle so the manual controls are greyed out while the system
        // brightness is in charge.
        if (operatePanel != null) {
            operatePanel.setEnabled(enabled);
        }

        if (maxishButton != null) {
            maxishButton.setEnabled(enabled);
        }
        if (minishPanel != null) {
            minishPanel.setEnabled(enabled);
        }

        if (minishButton != null) {
            minishButton.setEnabled(enabled);
        }
        if (maxishPanel != null) {
            maxishPanel.setEnabled(enabled);
        }

        if (brightnessBar != null) {
            brightnessBar.setEnabled(enabled);
            // After the enabled state changes, the bar is handed to ViewHelper.refreshProgress.
            ViewHelper.refreshProgress(brightnessBar);
        }
    }

    /**
     * 初始化View。
     */
    private void initViews() {
        // Everything here is looked up under rootView, so inflateLayout must run first.
        this.forceDayMode = false;
        settings = SettingContent.getInstance();
        inflateLayout();

        brightnessPanel = rootView.findViewById(R.id.panel_brightness);
        // The panel starts hidden; showPanel reveals it.
        brightnessPanel.setVisibility(View.GONE);

        contentPanel = brightnessPanel.findViewById(R.id.panel_bright_content);
        operatePanel = brightnessPanel.findViewById(R.id.panel_bright_opeat);

        brightnessBar = (SeekBar) rootView.findViewById(R.id.bar_brightness);
        brightnessBar.setOnSeekBarChangeListener(seekBarListener);
        // Starts the bar at the stored value; the listener is already attached, but this call is
        // not from the user, so it only moves the thumb.
        brightnessBar.setProgress(getCurrentProgress());

        // Passes the same seek listener to ViewHelper.setEdgeTouchListener for the bar.
        ViewHelper.setEdgeTouchListener(brightnessBar, seekBarListener);

        minishButton = (Button) rootView.findViewById(R.id.btn_minish_brightness);
        minishButton.setOnClickListener(minishListener);
        minishPanel = rootView.findViewById(R.id.panel_minish_brightness);
        minishPanel.setOnClickListener(minishListener);

        maxishButton = (Button) rootView.findViewById(R.id.btn_maxish_brightness);
        maxishButton.setOnClickListener(maxishListener);
        maxishPanel = rootView.findViewById(R.id.panel_maxish_brightness);
        maxishPanel.setOnClickListener(maxishListener);

        // Sets the starting button state for the stored value, for example disabling decrement
        // when it is 0.
        updateButtons(getCurrentProgress());

        percentText = (TextView) rootView.findViewById(R.id.txt_percent);

        systemBrightButton = (Button) rootView.findViewById(R.id.btn_system_bright);
        systemBrightButton.setOnClickListener(switchListener);
        systemBrightButton.setSelected(SettingContent.getInstance().isFollowSystemBrightness());
        systemBrightPanel = rootView.findViewById(R.id.panel_system_bright);
        systemBrightPanel.setOnClickListener(switchListener);

        touchChangeButton = (Button) rootView.findViewById(R.id.btn_bright_touch_chg);
        touchChangeButton.setOnClickListener(switchListener);
        touchChangeButton.setSelected(SettingContent.getInstance().isFollowSystemBrightness());
        touchChangePanel = rootView.findViewById(R.id.panel_bright_touch_chg);
        touchChangeButton.setSelected(SettingContent.getInstance().isTouchBrightnessChange());
        touchChangePanel.setOnClickListener(switchListener);

        spLine = rootView.findViewById(R.id.sp_line);
        spLine2 = rootView.findViewById(R.id.sp_line2);

        hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.hide_anim);
        showAnimation = AnimationUtils.loadAnimation(activity, R.anim.show_anim);

        // Replaces whatever duration the animation resources define with 150 ms.
        hideAnimation.setDuration(150L);
        showAnimation.setDuration(150L);

    }

    /**
     * If inflation throws, the error is logged and rootView stays null.
     */
    private void inflateLayout() {
        try {
            rootView = View.inflate(activity, R.layout.layout_brightness, null);
        } catch (Throwable e) {
            Log.printStackTrace(e);
        }
        if (rootView != null) {
            // Docks the panel at the bottom for a FrameLayout or a RelativeLayout host; for any
            // other kind of ViewGroup the view is inflated but never added.
            if (layoutShell instanceof FrameLayout) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                layoutParams.gravity = Gravity.BOTTOM;
                layoutShell.addView(rootView, layoutParams);
            } else if (layoutShell instanceof RelativeLayout) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutShell.addView(rootView, layoutParams);
            }
        }
    }

    private void scheduleHide() {
        // 隐藏面板
        if (hideHandler.hasMessages(MSG_HIDE_PANEL)) {
            hideHandler.removeMessages(MSG_HIDE_PANEL);
        }

        hideHandler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, HIDE_DELAY_MS);
    }

    // 系统按钮亮度调整
    private final View.OnClickListener switchListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The button and its surrounding panel share this listener, so a tap on either toggles
            // the same setting.
            final int vid = v.getId();
            if ((vid == R.id.btn_system_bright || vid == R.id.panel_system_bright)
                    && systemBrightButton != null) {
                // 是否跟随系统亮度按钮
                boolean selected = !systemBrightButton.isSelected();

                systemBrightButton.setSelected(selected);
                // Following the system disables the manual controls, and turning it off enables
                // them again.
                setPanelsEnabled(!selected);
                SettingContent.getInstance().setFollowSystemBrightness(selected);

                // 设置是否为跟随系统亮度状态
                applyFollowSystem(activity, selected);

                // Drops the pending hide, so the panel stays open until something calls
                // scheduleHide or hidePanel again.
                if (hideHandler.hasMessages(MSG_HIDE_PANEL)) {
                    hideHandler.removeMessages(MSG_HIDE_PANEL);
                }

            } else if ((vid == R.id.panel_bright_touch_chg || vid == R.id.btn_bright_touch_chg)
                    && touchChangeButton != null) {
                // This toggle only flips and persists the preference; nothing else changes here.
                boolean selected = !touchChangeButton.isSelected();
                touchChangeButton.setSelected(selected);
                SettingContent.getInstance().setTouchBrightnessChange(selected);
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * 获取亮度面板顶部位置
     *
     * @return 所在的高度位置。
     */
    public int getPanelTop() {
        // getTop is 0 before layout, so the lookup is retried until a positive value can be
        // cached.
        if (panelTop <= 0) {
            if (brightnessPanel != null) {
                panelTop = brightnessPanel.getTop();
            }
        }
        return panelTop;
    }

    public void hidePanelIfAbove(PointF rawXY) {
        // A null point hides the panel unconditionally; otherwise a touch with a y smaller than
        // the panel's top hides it.
        if (rawXY == null || rawXY.y < getPanelTop()) {
            hidePanel();
        }
    }

    public void cancelHide() {
        // Safe to call after release, because it checks the handler for null.
        if (hideHandler != null && hideHandler.hasMessages(MSG_HIDE_PANEL)) {
            hideHandler.removeMessages(MSG_HIDE_PANEL);
        }
    }

    /** Shows the panel; it hides itself again a while after the last touch. */
    public void showPanel() {
        // Does nothing once the activity is finishing or released, or when called off the main
        // thread.
        if (!canShowPanel() || brightnessPanel == null) {
            return;
        }
        // The show animation runs only on a hidden-to-visible change, but the listener and the
        // timer are refreshed on every call.
        if (!isPanelVisible()) {
            brightnessPanel.setVisibility(View.VISIBLE);
            if (showAnimation != null) {
                brightnessPanel.startAnimation(showAnimation);
            }
        }
        if (listener != null) {
            listener.onPanelShown(brightnessPanel);
        }
        // Each show restarts the auto-hide countdown.
        scheduleHide();
    }

    public void hidePanel() {
        // The pending message is cleared even when the method then returns early.
        if (hideHandler != null && hideHandler.hasMessages(MSG_HIDE_PANEL)) {
            hideHandler.removeMessages(MSG_HIDE_PANEL);
        }

        // The same guard as showPanel; after release, activity is null, so this returns.
        if (!canShowPanel()) {
            return;
        }

        if (brightnessPanel != null) {
            if (isPanelVisible()) {
                // Visibility is set to GONE before the hide animation starts; startAnimation still
                // runs on the now-gone view.
                brightnessPanel.setVisibility(View.GONE);
                if (hideAnimation != null) {
                    brightnessPanel.startAnimation(hideAnimation);
                }
            }
            if (listener != null) {
                listener.onPanelHidden(brightnessPanel);
            }
        }
    }

    public static void noOp() {

    }

    public static void saveAutoBrightnessState() {
        autoBrightness = isSystemBrightnessMode();
    }

    private boolean canShowPanel() {
        // A null or finishing activity, or a call off the main thread, blocks any panel change.
        return activity != null && !activity.isFinishing()
                && BookReadUtils.isOnMainThread();
    }

    /**
     * 回收BrightnessRegulator部分引用
     */
    public void release() {
        // Detaches the panel from its host and clears the references, after which showPanel and
        // hidePanel no longer act.
        if (layoutShell != null && rootView != null) {
            layoutShell.removeView(rootView);
        }
        rootView = null;
        layoutShell = null;
        if (hideHandler != null) {
            // Discards any queued hide so it cannot run after release.
            hideHandler.removeCallbacksAndMessages(null);
            hideHandler = null;
        }
        if (showAnimation != null) {
            showAnimation = null;
        }
        if (hideAnimation != null) {
            hideAnimation = null;
        }
        if (activity != null) {
            activity = null;
        }
    }

    public static int getSystemBrightness() {
        // Returns 0 when the setting cannot be read.
        int systemBrightnessVal = 0;
        try {
            systemBrightnessVal = Settings.System.getInt(BookReadConst.getContext()
                    .getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return systemBrightnessVal;
    }

    public static void setSystemBrightness(Activity activity, int brightness) {
        try {
            // Writing Settings.System needs the write-settings permission; failures such as a
            // SecurityException are logged and ignored.
            Settings.System.putInt(
                    activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS,
                    brightness
            );
            // 通知亮度变化
            Uri uri = Settings.System.getUriFor(
                    Settings.System.SCREEN_BRIGHTNESS);
            // Notifies observers of the brightness URI that the value changed.
            activity.getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }

    /**
     * 根据当前亮度调节模式（自动或手动）判断
     *
     * @return true:自动调节 false:手动调节
     */
    public static boolean isSystemBrightnessMode() {
        boolean systemBrightnessMode = false;
        try {
            // The result is true only when the stored mode equals MODE_AUTO; a read failure gives
            // false.
            systemBrightnessMode = Settings.System.getInt(BookReadConst.getContext()
                    .getContentResolver(), BRIGHTNESS_MODE_KEY) == MODE_AUTO;
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return systemBrightnessMode;
    }

    public static void setBrightnessMode(boolean isAuto) {
        try {
            // Writes 1 for automatic and 0 for manual, then notifies observers of that key.
            Settings.System.putInt(
                    BookReadConst.getContext().getContentResolver(),
                    BRIGHTNESS_MODE_KEY,
                    isAuto ? MODE_AUTO : MODE_MANUAL
            );

            // 通知亮度模式变化
            Uri uri = Settings.System.getUriFor(BRIGHTNESS_MODE_KEY);
            BookReadConst.getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }

    public void setAutoBrightness(boolean isAuto) {
        // Updates the shared static flag and the follow-system button's selected state, but does
        // not persist anything or change the window.
        autoBrightness = isAuto;
        systemBrightButton.setSelected(isAuto);
    }

    public void setFollowSystem(boolean isSys) {
        // Persists the choice first, then applies it to the window; unlike the toggle, it leaves
        // the buttons and panels untouched.
        SettingContent.getInstance().setFollowSystemBrightness(isSys);
        // 设置是否为跟随系统亮度状态
        applyFollowSystem(activity, isSys);
    }

    public int getProgress() {
        return getCurrentProgress();
    }

    /**
     * Applies a value to the window and labels without saving it or moving the seek bar.
     */
    public void applyBrightness(int progress) {
        setActivityBrightness(activity, progress);

        updateButtons(progress);

        updatePercentText(progress);
    }

    /**
     * 格式化亮度
     *
     * @param brightness
     * @param isReverse
     * @return [0.04,1] 之间的亮度值（1为最亮），-1时表示跟随系统亮度
     */
    public static float toWindowBrightness(int brightness, boolean isReverse) {
        float windowBrightness;
        // The FOLLOW_SYSTEM check happens before clamping, so −1 is not turned into 0.
        if (brightness == FOLLOW_SYSTEM) {
            windowBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            // Out-of-range input is clamped, for example 300 → 255 and −5 → 0.
            if (brightness > MAX_BRIGHTNESS) {// 避免超过最大亮度
                brightness = MAX_BRIGHTNESS;
            } else if (brightness < MIN_BRIGHTNESS) {// 避免超过最小亮度
                brightness = MIN_BRIGHTNESS;
            }

            // For example 128 → 0.502 and 255 → 1.0; 5 → 0.0196, which the floor below raises to
            // 0.04.
            windowBrightness = brightness / 255.0f;

            // 最小亮度
            if (windowBrightness < MIN_BRIGHTNESS_FRACTION) {
                windowBrightness = MIN_BRIGHTNESS_FRACTION;
            }

        }
        return windowBrightness;
    }
}
