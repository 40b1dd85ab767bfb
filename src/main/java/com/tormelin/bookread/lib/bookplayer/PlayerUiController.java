/*
 * Runs the listen-to-book (text-to-speech) mode of a text viewer: it lazily inflates a settings
 * panel, wires its engine, speaker, speed, timer and exit controls, and forwards user actions to a
 * TtsBookPlayer. Playback starts through startListenPlay, which creates the player if needed,
 * requests audio focus and calls startPlay; startPlay attaches an engine, fills PlayData from the
 * TextDraw and starts speaking. The TtsListener field receives progress and completion callbacks,
 * moves the highlight, turns pages and chains speech onto the next chunk. A Handler bound to the
 * constructing thread carries delayed messages for progress polling and panel auto-hide. State
 * such as player, textDraw, activity, panelHidden and pausedByFocus is shared by all these paths;
 * exitListenMode and release tear down the player, queued messages and references, and many
 * methods check those fields for null.
 */
package com.tormelin.bookread.lib.bookplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.bookread.EyestrainHelper;
import com.tormelin.bookread.R;
import com.tormelin.bookread.TextReaderActivity;
import com.tormelin.bookread.common.BrightnessRegulator;
import com.tormelin.bookread.common.DayNight;
import com.tormelin.bookread.common.view.AlertDialog;
import com.tormelin.bookread.lib.util.Utils;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.setting.read.AbsReadViewHolder;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.tts.TtsFactory;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.bookread.util.DimenUtil;
import com.tormelin.common.ViewModeWorker;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.dialog.DialogUtil;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.tts.TtsApi;
import com.tormelin.tts.TtsError;
import com.tormelin.tts.TtsListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 听书界面控制
 */
public class PlayerUiController implements ITTSInitedFinish, PlayerController {

    private static final int NOTIFY_ID = 200011;

    /**
     * Request code passed to startActivityForResult when the system TTS settings screen is opened;
     * handleActivityResult matches on it to reshow the panel and possibly restart speech.
     */
    private static final int REQUEST_TTS_SETTINGS = 32;

    /**
     * Text view that supplies the text to speak through fillPlayData, draws the play highlight and
     * turns pages; set by bindTextDraw or setTextDraw and cleared by release.
     */
    private TextDraw textDraw;
    private TextViewerActivity activity;
    private View topLayout;

    private TextView percentText;
    public TextView remainTimeView;
    private TextView speedText;
    /**
     * Starts as a dp value and is converted to pixels once in the constructor.
     */
    private int defaultWidth = 110;
    /**
     * When true, hideListenPanel leaves the panel visible; the play button sets it and resetState
     * clears it.
     */
    private boolean keepPanel = false;

    /**
     * Reading position stored by setShowPercent, copied from textDraw each time the panel is
     * shown.
     */
    private float showPercent = 0;

    /**
     * 是否灭屏状态
     */
    private boolean screenDimmed = false;
    /**
     * 是否退出听模式，即是否显示了听UI
     */
    private boolean panelHidden = false;
    /**
     * 退出听模式确认对话框
     */
    private Dialog exitDialog = null;
    /**
     * Read and cleared by resumePendingPlay; when set, that call reshows the panel and republishes
     * engine info.
     */
    private boolean pendingResume = false;

    /**
     * 记录是否需要拦截分发
     */
    private boolean dispatchHideEnabled = true;

    /**
     * Loaded from BookPlayerHelper.getSimulateType in the constructor and again on each
     * play-button tap.
     */
    private int speedIndex = 1;

    /**
     * Cleared by onTtsInitFailed.
     */
    private boolean pendingRefresh = false;

    /**
     * Inflated settings panel; it stays null until initListenSettingView first runs, and several
     * methods use that null to tell whether the panel exists yet.
     */
    private View listenSettingView = null;
    private LinearLayout exitReadLayout = null;
    private LinearLayout bottomLayout = null;
    private TextView speedTitleView = null;
    private TextView timeTipView;

    private RecyclerView ttsListView;
    private TtsShowAdapter ttsAdapter;
    private RecyclerView speakerListView;
    private TtsSpeakerAdapter speakerAdapter;

    private TextView exitTextView;
    private View dividerTop;
    private View dividerMiddle;
    private View dividerBottom;

    private LinearLayout topBarLayout = null;

    private View blackLayer = null;

    private Button leftButton = null;
    private Button rightButton = null;
    /**
     * Six slots filled by initTimerViews from views with ids time_0, time_1 and so on;
     * selectTimerView touches every slot, so all six must be filled before it runs.
     */
    private TextView[] timerViews = new TextView[6];

    private SeekBar speedSeekBar = null;

    private View speedLayout = null;

    private SeekBar progressSeekBar = null;

    private int playedCount = 0;
    /**
     * Set when a MSG_TIMER_TICK message is handled; exitListenMode saves play mode 2 when it is
     * set, and switchTtsApi clears it.
     */
    private boolean interrupted = false;

    private MediaPlayer.OnCompletionListener completionListener = null;
    /**
     * Created once by initHandler; every delayed UI message below goes through it.
     */
    private Handler messageHandler = null;
    private TtsBookPlayer player;

    private PlayListener playListener;

    /**
     * Message codes for messageHandler; removeScheduledMessages clears all eight at once.
     */
    private static final int MSG_PROGRESS = 0;
    private static final int MSG_PLAY_CHECK = 1;
    private static final int MSG_SPEAK_STEP = 2;
    private static final int MSG_TIMER_TICK = 3;
    private static final int MSG_AUTO_HIDE = 4;
    private static final int MSG_CANCEL_HIDE = 5;
    private static final int MSG_RESUME_CHECK = 6;
    private static final int MSG_RESTART = 7;
    public static final int PLAY_STATE_SPEAKING = 2;

    private static boolean sInitialized = false;

    /**
     * Remembers whether the player was in state 2 when the TTS settings screen opened, so
     * handleActivityResult knows whether to start it again.
     */
    private boolean resumeAfterSettings;

    /**
     * The no-argument Handler inside initHandler binds to the calling thread's Looper, so the
     * controller must be built on a thread that has one, normally the main thread.
     */
    public PlayerUiController(TextViewerActivity textViewerActivity,
                              PlayListener playListener) {
        this.activity = textViewerActivity;
        this.playListener = playListener;
        // The handler is created before resetState so anything resetState triggers can already
        // post messages.
        initHandler();
        this.textDraw = textDraw;
        this.playListener = playListener;
        BookPlayerHelper.migrateLegacySettings(activity);
        // Converts the initial 110 dp into pixels; for example at density 3.0 it becomes 330.
        defaultWidth = BookReadUtils.dpToPx(defaultWidth);

        speedIndex = BookPlayerHelper.getSimulateType();
        // Marks the panel hidden and builds the listen UI only when the activity already reports
        // listen mode on.
        resetState();
    }

    /**
     * Selects only the given view and deselects the rest by identity, so a view not in the array
     * leaves every timer deselected.
     */
    private void selectTimerView(View v) {
        for (TextView textView : timerViews) {
            textView.setSelected(textView == v);
        }
    }

    /**
     * For each entry i of listener_timers, finds the view whose id is named time_i inside the
     * panel, shows the entry text and tags it with the entry parsed as minutes; for example the
     * entry 30 gets tag 30, and tapping it calls setTimer(1800).
     */
    private void initTimerViews(int timeIdx) {

        String[] listenerTimers = activity.getResources().getStringArray(
                R.array.listener_timers);
        int viewId = 0;
        int tag = 0;
        for (int i = 0; i < listenerTimers.length; i++) {

            // The id is resolved by name at runtime, so the layout must name its timer views
            // time_0 upward to match the array order.
            viewId = activity.getResources().getIdentifier("time_" + i, "id",
                    activity.getPackageName());
            TextView textView = listenSettingView.findViewById(viewId);
            timerViews[i] = textView;
            textView.setText(listenerTimers[i]);
            tag = 0;

            // A label that is not a number keeps tag 0, which setTimer treats as cancelling the
            // timer because it passes 0 seconds.
            try {
                tag = Integer.valueOf(listenerTimers[i]);
            } catch (Throwable ignored) {
            }

            textView.setTag(tag);
            textView.setOnClickListener(timerClickListener);
        }

        // An in-range saved index selects that entry and resumes the activity's timer; any other
        // value, including -1 after exitListenMode, selects the last slot.
        if (timeIdx >= 0 && timeIdx < listenerTimers.length) {
            selectTimerView(timerViews[timeIdx]);
            if (activity != null) {
                activity.resumeListenTimer();
            }
        } else {
            // 取最后一个
            selectTimerView(timerViews[timerViews.length - 1]);
        }
    }

    /**
     * Picks the day or night selector and text colors; null slots are skipped, so this can run
     * before initTimerViews fills the array.
     */
    private void updateTimerColors() {
        int timerItemRes = SettingContent.getInstance().isDayMode() ? R.drawable.listener_timer_item_selector
                : R.drawable.night_listener_timer_item_selector;

        ColorStateList timerTextColors = SettingContent.getInstance().isDayMode() ? activity
                .getResources().getColorStateList(
                        R.color.listener_timer_text_color) : activity
                .getResources().getColorStateList(
                        R.color.night_listener_timer_text_color);

        for (TextView timer : timerViews) {
            if (timer != null) {
                timer.setBackgroundResource(timerItemRes);
                timer.setTextColor(timerTextColors);
            }
        }
    }

    /**
     * Builds a dialog with a numeric single-line EditText; both buttons hide the soft keyboard and
     * dismiss the dialog, and the dialog is only shown while the activity is alive.
     */
    private void showTimingDialog() {
        if (activity != null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setTitle(R.string.read_timing_title);

            LinearLayout container = new LinearLayout(activity);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setGravity(Gravity.CENTER);

            container.setPadding(BookReadUtils.dpToPx(5), BookReadUtils.dpToPx(10),
                    BookReadUtils.dpToPx(5), BookReadUtils.dpToPx(10));

            final EditText timeEdit = new EditText(activity);

            timeEdit.setBackgroundResource(R.drawable.search_word);
            timeEdit.setText("");
            timeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            timeEdit.setMaxLines(1);
            timeEdit.setTextColor(activity.getResources().getColor(
                    R.color.common_black));
            timeEdit.setTextSize(18);
            timeEdit.setGravity(Gravity.CENTER);

            container.addView(timeEdit);

            builder.setView(container);

            builder.setPositiveButton(R.string.confirm,
                    new DialogInterface.OnClickListener() {

                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            if (timeEdit != null) {
                                DimenUtil.hideSoftInput(timeEdit);
                            }

                            dialog.dismiss();

                            onThemeIdle();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });

            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {

                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            if (timeEdit != null) {
                                DimenUtil.hideSoftInput(timeEdit);
                            }

                            if (activity != null
                                    && activity instanceof TextViewerActivity) {
                            }

                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });

            // The local copy is checked for finishing or destroyed, because showing a dialog on a
            // dead activity window throws.
            Activity activity = this.activity;
            if (activity != null && !activity.isFinishing()
                    && !activity.isDestroyed())
                builder.createAndShow();

            // Asks for the soft keyboard on the edit field after the dialog is shown.
            BookReadUtils.showSoftInputIfAccepting(timeEdit);

        }

    }

    /**
     * Builds the exit confirmation once and reuses it on later calls; confirming exits listen
     * mode, then reports onPrevious and onComplete to the listener.
     */
    private void showExitDialog() {

        if (exitDialog == null) {

            final DialogUtil dialogUtil = new DialogUtil(activity,
                    R.string.title_listen_dialog,
                    R.string.confirm_exit_listenmode, R.string.cancel,
                    R.string.confirm);

            dialogUtil
                    .setClickListener(new DialogUtil.ClickListenerInterface() {

                        @Override
                        public void onButton1Click() {
                        }

                        @Override
                        public void onButton2Click(boolean showTipChecked) {
                            exitListenMode();
                            playListener.onPrevious();

                            dialogUtil.dismiss();

                            playListener.onComplete();

                            // A checked box saves the skip flag, so onKeyBack later exits directly
                            // without this dialog.
                            if (showTipChecked) {
                                Utils.skipExitConfirm();
                            }
                        }

                    });

            exitDialog = dialogUtil;

        }
        Activity activity = this.activity;
        if (activity != null && !activity.isFinishing()
                && !activity.isDestroyed())
            exitDialog.show();
    }

    /**
     * Calls play() when starting from newly filled data and start() when resuming; on resume it
     * also restarts the activity's listen timer if one is selected.
     */
    private void startPlayAndSetFocus(boolean isBegin) {
        com.tormelin.bookread.lib.util.Log.d("======================startPlayAndSetFocus=");
        if (null != player) {
            if (isBegin) {
                player.play();
            } else {
                player.start();
                if (activity != null && activity.getListenTimerIndex() >= 0) {
                    activity.resumeListenTimer();
                }
            }
        }
    }

    /**
     * Called through the player's info listener; it does nothing until the panel is inflated. The
     * engine list appears only with more than one engine, and the speaker list only when the info
     * carries a non-empty speaker list.
     */
    private void updateTtsInfo(TtsBookPlayer.TtsInfo ttsInfo) {
        if (null == listenSettingView) {
            return;
        }

        final int ttsCount = TtsFactory.getApiCount();
        ttsListView.setVisibility(ttsCount > 1 ? View.VISIBLE : View.GONE);
        if (ttsCount > 1) {
            ttsAdapter.setDataArray(TtsFactory.getApis());
            if (null != player) {
                ttsAdapter.setSelectItem(player.getTtsApi());
            }
        }

        final boolean hasSpeaker = ttsInfo.hasSpeakers && null != ttsInfo.speakers && ttsInfo.speakers.size() > 0;
        speakerListView.setVisibility(hasSpeaker ? View.VISIBLE : View.GONE);
        if (hasSpeaker) {
            speakerAdapter.setDataArray(ttsInfo.speakers);
            // The selected speaker is the one whose displayName equals the saved role name,
            // otherwise the first; with speakers A and B and saved name B, B is selected, and with
            // an unknown name A is.
            final String onlineRoleName = BookPlayerHelper.getOnlineRoleName(ttsInfo.type, ttsInfo.available);
            TtsBookPlayer.TtsSpeaker currentSpeaker = ttsInfo.speakers.get(0);
            for (TtsBookPlayer.TtsSpeaker speaker : ttsInfo.speakers) {
                if (speaker.displayName.equals(onlineRoleName)) {
                    currentSpeaker = speaker;
                    break;
                }
            }

            speakerAdapter.setSelectItem(currentSpeaker);
        }

        // The speed row and the system settings entry are each shown according to their own flag
        // in the info.
        speedLayout.setVisibility(ttsInfo.useCustomTtsSetting ? View.VISIBLE : View.GONE);
        offlineSettingView.setVisibility(ttsInfo.useSystemTtsSetting ? View.VISIBLE : View.GONE);
    }

    /**
     * Pauses and clears the highlight, re-saves the current speed, attaches the new engine, then
     * schedules playNextIfActive 800 ms later to resume on it.
     */
    private void switchTtsApi(final TtsApi ttsApi) {
        interrupted = false;
        if (null != player) {
            player.pause();
            if (textDraw != null) {
                textDraw.clearPlayHighlight();
                textDraw.invalidate();
            }
        }
        BookPlayerHelper.setPlaySpeed(BookPlayerHelper.getPlaySpeed());
        if (null != player) {
            player.attachTtsApi(ttsApi);
        }
        onPlayerRefresh();
        scheduleAutoPlay();
    }

    /**
     * A player not in state 0 is reset first, then the new speaker is applied and play() starts
     * speaking again with that voice.
     */
    private void setSpeaker(final TtsBookPlayer.TtsSpeaker speaker) {
        if (null != player) {
            if (null != player && player.getPlayState() != 0) {
                this.player.resetState();
            }
            player.setSpeaker(speaker);
            player.play();
        }

    }

    /**
     * Applies day or night colors and drawables to whichever panel views exist; each view is
     * null-checked because this may run before the panel is inflated.
     */
    private void refreshTheme(boolean isChange) {
        if (activity != null) {

            boolean isDay = SettingContent.getInstance().isDayMode();
            // ViewModeWorker gets mode 0 for day and 1 for night.
            ViewModeWorker.applyViewMode(speakerListView, isDay ? 0 : 1);

            updateTimerColors();

            if (null != progressSeekBar) {
                progressSeekBar.setThumb(DayNight.getDrawable("seekbar_thumb_text", isDay));
            }
            if (null != speedSeekBar) {
                speedSeekBar.setThumb(DayNight.getDrawable("seekbar_thumb_text", isDay));
            }

            if (null != exitReadLayout) {
                exitReadLayout.setBackgroundResource(isDay?R.drawable.bg_buy_or_pay:R.drawable.bg_buy_or_pay_night);
            }
            if (null != speedTitleView) {
                speedTitleView.setTextColor(isDay ? ResourceExtractor.getColor5(R.color.uniform_text_21) : Color.parseColor("#61ffffff"));
            }

            if (null != timeTipView) {
                timeTipView.setTextColor(isDay ? ResourceExtractor.getColor5(R.color.uniform_text_21) : Color.parseColor("#61ffffff"));
            }

            if (remainTimeView != null) {
                remainTimeView.setTextColor(isDay ? ResourceExtractor.getColor5(R.color.uniform_text_21) : Color.parseColor("#61ffffff"));
            }

            if (isDay) {
                if (dividerTop != null) {
                    dividerTop.setBackgroundColor(dividerTop.getResources().getColor(R.color.uniform_line));
                }
                if (dividerMiddle != null) {
                    dividerMiddle.setBackgroundColor(dividerMiddle.getResources().getColor(R.color.uniform_line));
                }
                if (dividerBottom != null) {
                    dividerBottom.setBackgroundColor(dividerBottom.getResources().getColor(R.color.uniform_line));
                }

                if (exitTextView != null) {
                    exitTextView.setTextColor(Color.WHITE);
                }
            } else {
                if (dividerTop != null) {
                    dividerTop.setBackgroundColor(dividerTop.getResources().getColor(R.color.night_textread_line));
                }
                if (dividerMiddle != null) {
                    dividerMiddle.setBackgroundColor(dividerMiddle.getResources().getColor(R.color.night_textread_line));
                }
                if (dividerBottom != null) {
                    dividerBottom.setBackgroundColor(dividerBottom.getResources().getColor(R.color.night_textread_line));
                }
                if (exitTextView != null) {
                    exitTextView.setTextColor(Color.WHITE);
                }
            }
        }

        onThemeIdle();

    }

    /**
     * Only a TextReaderActivity receives the flag; any other activity type is left unchanged.
     */
    private void notifyReaderExtra(boolean isListenBook) {
        if (activity != null && activity instanceof TextReaderActivity) {
            TextReaderActivity reader = (TextReaderActivity) activity;
            reader.setListenBookMode(isListenBook);
        }
    }

    /**
     * Registers an info listener so each publishTtsInfo from the new player refreshes the engine
     * and speaker lists.
     */
    private TtsBookPlayer createPlayer() {
        final TtsBookPlayer result = new TtsBookPlayer(activity);
        result.setInfoUpdateListener(new TtsBookPlayer.TtsInfoUpdateListener() {
            @Override
            public void onTtsInfoUpdated(TtsBookPlayer.TtsInfo ttsInfo) {
                updateTtsInfo(ttsInfo);
            }
        });
        return result;
    }

    //设置或者退出设置更新背景
    private void updateBackground() {
        try {

            if (SettingContent.getInstance().isDayMode()) {
                listenSettingView.setBackgroundResource(R.color.uniform_block);
            } else {
                listenSettingView.setBackgroundResource(R.color.night_main_color);
            }
        } catch (Exception ex) {
            Log.printStackTrace(ex);
        }
    }

    /**
     * Clears every queued message code, including the self-repeating progress poll.
     */
    private void removeScheduledMessages() {
        if (null != messageHandler) {
            messageHandler.removeMessages(MSG_PROGRESS);
            messageHandler.removeMessages(MSG_PLAY_CHECK);
            messageHandler.removeMessages(MSG_SPEAK_STEP);
            messageHandler.removeMessages(MSG_TIMER_TICK);
            messageHandler.removeMessages(MSG_AUTO_HIDE);
            messageHandler.removeMessages(MSG_CANCEL_HIDE);
            messageHandler.removeMessages(MSG_RESUME_CHECK);
            messageHandler.removeMessages(MSG_RESTART);
        }
    }

    /**
     * 复位或初始化状态
     */
    private void resetState() {
        showPercent = 0;
        keepPanel = false;
        panelHidden = true;

        if (activity != null && activity.isListenModeOn()) {
            initListenUi();
        }
    }

    /**
     * 初始化消息处理
     */
    private void initHandler() {
        if (messageHandler != null) {
            return;
        }

        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // While no player exists, every message is dropped, which stops the progress loop
                // after exitListenMode or release.
                if (isPlayerNull()) {
                    return;
                }

                // Removing queued copies of the same code first keeps at most one of each pending,
                // so repeated resumePlay calls cannot stack several one-second progress loops.
                messageHandler.removeMessages(msg.what);

                switch (msg.what) {
                    case MSG_PROGRESS: {
                        // Polls the player and posts itself again after 1000 ms, looping until the
                        // code is removed or the player is gone.
                        refreshPlayer();
                        messageHandler.sendEmptyMessageDelayed(MSG_PROGRESS,
                                1000);

                        break;
                    }

                    case MSG_SPEAK_STEP: {
                        onSpeakCheck();
                        break;
                    }

                    case MSG_TIMER_TICK: {
                        // A timer tick marks playback as interrupted, sets the player to play when
                        // ready and resumes without the audio check.
                        markInterrupted();
                        if (null != player) {
                            player.setPlayWhenReady(true);
                        }
                        startPlay(false, false);
                        break;
                    }

                    case MSG_AUTO_HIDE:
                        hideListenPanel(true);
                        break;
                    case MSG_CANCEL_HIDE:
                        messageHandler.removeMessages(MSG_PROGRESS);
                        messageHandler.removeMessages(MSG_AUTO_HIDE);
                        onTtsInited();
                        break;
                    case MSG_RESUME_CHECK:
                        // Schedules auto-hide after 10 seconds and a progress poll after 2
                        // seconds.
                        messageHandler.sendEmptyMessageDelayed(MSG_AUTO_HIDE, 10 * 1000L);
                        messageHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 2 * 1000L);
                        onTtsInited();
                        break;
                }
            }
        };
    }


    private View offlineSettingView;

    /**
     * ViewStub.inflate can run only once, because the stub replaces itself in the hierarchy, so
     * the null guard around it is required; background and theme are reapplied on every call.
     */
    private void initListenSettingView() {
        if (null == listenSettingView) {
            final ViewStub settingStub = activity
                    .findViewById(R.id.stub_listen_setting);
            listenSettingView = settingStub.inflate();

            topBarLayout = activity
                    .findViewById(R.id.LinearLayouttop1);
            blackLayer = activity.findViewById(R.id.layout_black);

            ttsListView = activity.findViewById(R.id.tts);
            ttsAdapter = new TtsShowAdapter(activity);
            ttsAdapter.setItemClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(final View v) {
                    // The adapter stores the TtsApi in the view tag; tapping the engine already in
                    // use only records the click.
                    TtsApi ttsApi = (TtsApi) v.getTag(R.id.style_click_wrap_data);
                    final TtsApi currApi = player.getTtsApi();
                    if (currApi == ttsApi) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    switchTtsApi(ttsApi);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            ttsListView.setAdapter(ttsAdapter);
            ttsListView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

            topLayout = activity.findViewById(R.id.LinearLayouttop);

            percentText = activity
                    .findViewById(R.id.TextViewPercent);
            speedText = activity
                    .findViewById(R.id.TextViewPercent2);

            speakerListView = activity.findViewById(R.id.speaker);
            speakerAdapter = new TtsSpeakerAdapter(activity);
            speakerListView.setAdapter(speakerAdapter);
            speakerAdapter.setItemClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(final View v) {
                    final TtsBookPlayer.TtsSpeaker speaker = (TtsBookPlayer.TtsSpeaker) v.getTag(R.id.style_click_wrap_data);
                    // The adapter selection is updated and redrawn before setSpeaker restarts
                    // speech, so the list reflects the choice at once.
                    speakerAdapter.setSelectItem(speaker);
                    speakerAdapter.notifyDataSetChanged();
                    setSpeaker(speaker);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            speakerListView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

            speedSeekBar = activity
                    .findViewById(R.id.listen_volume_seekBar);

            speedLayout = activity.findViewById(R.id.ll_speed);

            speedSeekBar.setOnSeekBarChangeListener(speedSeekListener);

            dividerTop = activity
                    .findViewById(R.id.line1);
            dividerMiddle = activity
                    .findViewById(R.id.line2);
            dividerBottom = activity
                    .findViewById(R.id.line3);

            progressSeekBar = activity
                    .findViewById(R.id.listen_progress_seekBar);

            exitReadLayout = activity
                    .findViewById(R.id.layout_exit_read);
            speedTitleView = activity
                    .findViewById(R.id.title_speed);
            exitReadLayout.setOnClickListener(exitReadClickListener);
            // Timer views are set up here because they live inside the panel that has just been
            // inflated.
            initTimerViews(activity.getListenTimerIndex());
            remainTimeView = activity
                    .findViewById(R.id.time_remain);
            exitTextView = activity
                    .findViewById(R.id.exit);
            timeTipView = activity
                    .findViewById(R.id.time_tip);

            // The remaining-time text stays hidden until updateTimeRemain receives a positive
            // value.
            remainTimeView.setVisibility(View.GONE);
            timeTipView.setVisibility(View.VISIBLE);

            offlineSettingView = listenSettingView.findViewById(R.id.offline_setting);
            offlineSettingView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Opens the platform TTS settings screen; a player in state 2 is destroyed
                    // first, and the flag lets handleActivityResult restart it on return.
                    intent.setAction("com.android.settings.TTS_SETTINGS");
                    activity.startActivityForResult(intent, REQUEST_TTS_SETTINGS);
                    if (null != player) {
                        resumeAfterSettings = player.getPlayState() == 2;
                        if (player.getPlayState() == 2) {
                            try {
                                player.destroy();
                            } catch (Exception e) {
                                Log.printStackTrace(e);
                            }
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        updateBackground();
        refreshTheme(false);
    }

    /**
     * Does the same as setTextDraw; both replace the view that play data and highlights come from.
     */
    public void bindTextDraw(final TextDraw v) {
        textDraw = v;
    }

    /**
     * Fills the speed seek bar from the saved speed and shows the top bar; bothHide hides the
     * panel itself while keeping the top bar visible.
     */
    private void showSettingPanel(boolean isInit, boolean bothHide) {

        updateProgress();
        speedSeekBar.setProgress(BookPlayerHelper.getPlaySpeed());

        topBarLayout.setVisibility(View.VISIBLE);
        listenSettingView.setVisibility(bothHide ? View.GONE : View.VISIBLE);
    }

    /**
     * Passes the same listener instance that requestAudioFocus registered, which the platform
     * needs to match the request.
     */
    private void abandonAudioFocus() {
        if (activity == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) activity
                .getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    /**
     * Stops speech with destroy(); pause paths use it, and audio focus is left as it is.
     */
    private void pausePlayAndReleaseFocus() {
        com.tormelin.bookread.lib.util.Log.d("======================pausePlayAndReleaseFocus=");
        if (null != player) {
            player.destroy();
        }
    }

    /**
     * Requests permanent focus on STREAM_MUSIC. abandonAudioFocus must pass this same listener
     * instance for the request to be released.
     */
    private void requestAudioFocus() {
        if (activity == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) activity
                .getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * On finger-up over a visible panel, tells textDraw whether the touch fell inside the panel's
     * on-screen bounds; for a panel at (0, 1200) sized 1080 by 600, a touch at rawY 1100 is
     * outside and sets the hide flag. It returns false so the event keeps dispatching.
     */
    public boolean handleTouchOutside(MotionEvent evt) {
        if (evt.getAction() == MotionEvent.ACTION_UP) {
            if (null != listenSettingView && listenSettingView.getVisibility() == View.VISIBLE) {
                final int[] location = new int[2];
                listenSettingView.getLocationOnScreen(location);

                // 点在设置面板内时不隐藏，其它情况隐藏
                if (evt.getRawX() >= location[0] && evt.getRawX() <= location[0] + listenSettingView.getWidth()
                        && evt.getRawY() >= location[1] && evt.getRawY() <= location[1] + listenSettingView.getHeight()) {
                    textDraw.setListenSettingHide(false);
                } else {
                    textDraw.setListenSettingHide(true);
                }
            }
        }

        return false;
    }

    /**
     * Inflates the panel if needed, republishes engine info and copies the reading percent;
     * textDraw must already be bound because getShowPercent is read before any null check.
     */
    public void showListenPanel() {

        initListenSettingView();

        ViewModeWorker.applyViewMode(listenSettingView, !SettingContent.getInstance().isDayMode() ? 1 : 0);

        if (null != player) {
            player.publishTtsInfo();
        }

        setShowPercent(this.textDraw.getShowPercent());
        try {

            showSettingPanel(true, false);
            applyReadStyle(true);

            onPlayerRefresh();

            listenSettingView.setVisibility(View.VISIBLE);
            if (this.textDraw != null) {
                textDraw.setListenSettingShow(true);
            }

            // Clearing panelHidden makes the next back press hide the panel instead of exiting.
            panelHidden = false;
        } catch (Exception ee) {
            Log.printStackTrace(ee);
        }
    }

    /**
     * 播放
     */
    public boolean startPlay(boolean checkAudio, boolean isResume) {
        if (player == null) {
            return false;
        }

        // With the check on, active music plus a player outside states 2, 3 and 5 defers playback:
        // onPrepared runs at once on the main thread, or is posted after 300 ms from any other
        // thread.
        if (checkAudio) {
            final AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.isMusicActive() && player.getPlayState() != 2 && player.getPlayState() != 3 && player.getPlayState() != 5) {
                // 音频被占用
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    playListener.onPrepared();
                } else {
                    if (null != messageHandler) {
                        messageHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                playListener.onPrepared();
                            }
                        }, 300L);
                    }
                }
                return false;
            }
        }

        // While textDraw waits for data, buffering is reported with true unless the exit dialog is
        // showing, and the call counts as started.
        if (textDraw != null && textDraw.isWaitingData()) {
            if (exitDialog != null) {
                playListener.onBuffering(!exitDialog.isShowing());
            } else {
                playListener.onBuffering(true);
            }
            return true;
        }

        // With no engine attached, the engine whose type matches the saved SDK type is chosen,
        // falling back to the first. TtsFactory.getApis() must not be empty here, or get(0)
        // throws.
        if (player.getTtsApi() == null) {
            final int ttsType = BookPlayerHelper.getPlaySdk();
            final List<TtsApi> ttsList = TtsFactory.getApis();
            TtsApi chosenApi = ttsList.get(0);
            for (TtsApi ttsApi : ttsList) {
                if (ttsApi.getType() == ttsType) {
                    chosenApi = ttsApi;
                    break;
                }
            }
            player.attachTtsApi(chosenApi);
        }

        // PlayData and the speech listener are attached together the first time, so a reused
        // player keeps both across calls.
        PlayData playData = player.getPlayData();
        if (playData == null) {
            playData = new PlayData();
            playData.clear();

            if (textDraw != null) {
                textDraw.setPlayBookMode(true);
            }

            player.setPlayData(playData);
            player.setPlayerListener(ttsListener);
        }

        if (textDraw != null) {
            // A resume skips fillPlayData; otherwise fillPlayData must report text to speak. On
            // success, auto-hide is queued after 1 s, speech begins with play() and onTtsInited
            // notifies the listener.
            if (isResume || textDraw.fillPlayData(playData)) {
                notifyReaderExtra(true);
                textDraw.setPlayBookMode(true);

                messageHandler.sendEmptyMessageDelayed(MSG_AUTO_HIDE, 1000);

                startPlayAndSetFocus(true);
                onTtsInited();
            } else {
                // With no text, a view already in play mode just leaves it; otherwise the
                // eyestrain reminder is paused. Either way the call reports false.
                if (textDraw.isPlayBookMode()) {
                    textDraw.setPlayBookMode(false);
                } else {
                    EyestrainHelper.setEyestrainPaused(true);
                }
                return false;
            }
        }

        // Also reached when no textDraw is bound, in which case nothing was filled but the call
        // still reports true.
        EyestrainHelper.setEyestrainPaused(true);

        return true;
    }

    /**
     * Resets the player's state while keeping the player and its data attached.
     */
    public void resetPlayer() {
        if (player != null) {
            player.resetState();
        }
    }

    /**
     * Pauses speech and clears the highlight; a user action also leaves play mode. The listener
     * gets onPrevious, and repeat resumes the eyestrain reminder. While a player exists, textDraw
     * must be bound, since it is used without a check here.
     */
    public void stopPlay(boolean isUserAction, boolean repeat) {
        if (textDraw != null) {
            textDraw.setWaiting(false);
        }

        if (player != null) {
            notifyReaderExtra(false);
            player.pause();
            textDraw.clearPlayHighlight();
            if (isUserAction) {
                textDraw.setPlayBookMode(false);
            }

            try {
                textDraw.invalidate();
            } catch (Exception e) {
                Log.printStackTrace(e);
            }

            playListener.onPrevious();

        }

        if (repeat) {
            EyestrainHelper.setEyestrainPaused(false);
        }
    }

    /**
     * Keeps the screen on at very low brightness and covers the reader with the black layer;
     * exitDimMode undoes both.
     */
    public void enterDimMode() {
        screenDimmed = true;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        WindowManager.LayoutParams attribute = activity.getWindow().getAttributes();
        attribute.flags = attribute.flags | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Window brightness runs from 0 to 1, so 0.04 is 4 percent of full brightness.
        attribute.screenBrightness = 0.04f;
        activity.getWindow().setAttributes(attribute);

        blackLayer.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false when the screen is not dimmed, so callers can tell whether this call consumed
     * their action.
     */
    public boolean exitDimMode() {
        if (!screenDimmed) {
            return false;
        }

        screenDimmed = false;

        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        blackLayer.setVisibility(View.GONE);

        BrightnessRegulator.restoreBrightness(activity);

        return true;
    }

    /**
     * 获取播放状态，没有播放器时返回4
     */
    public int getPlayState() {
        return null != player ? player.getPlayState() : 4;
    }

    /**
     * A non-automatic hide not caused by losing audio focus first resumes through
     * playNextIfActive. The panel stays up when keepPanel is set, and the progress and play-check
     * messages are removed in every case.
     */
    public void hideListenPanel(boolean maxAction) {
        if (!maxAction && !pausedByFocus) {
            playNextIfActive(false);
        }

        if (!keepPanel) {
            panelHidden = true;

            if (activity != null) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
            try {
                if (listenSettingView != null) {
                    listenSettingView.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                Log.printStackTrace(ex);
            }
            if (this.textDraw != null) {
                textDraw.setListenSettingShow(false);
            }
        }

        if (messageHandler != null) {
            messageHandler.removeMessages(MSG_PROGRESS);
            messageHandler.removeMessages(MSG_PLAY_CHECK);
        }

    }

    private void onIdleHook() {
    }

    /**
     * 设置定时停止听时，提示剩余时间
     */

    public void updateTimeRemain(int time) {
        StringBuffer buffer = new StringBuffer();

        if (time > 0) {
            remainTimeView.setVisibility(View.VISIBLE);
            timeTipView.setVisibility(View.GONE);

            int mins = time / 60;

            if (mins < 10) {
                buffer.append("0");
                buffer.append(String.valueOf(mins));
            } else {
                buffer.append(String.valueOf(mins));
            }

            buffer.append(":");

            int seconds = time % 60;

            if (seconds < 10) {
                buffer.append("0");
                buffer.append(String.valueOf(seconds));
            } else {
                buffer.append(String.valueOf(seconds));
            }
        } else {
            remainTimeView.setVisibility(View.GONE);
            timeTipView.setVisibility(View.VISIBLE);
        }

        remainTimeView.setText(buffer);
    }

    private void onThemeIdle() {

    }

    public void onPlayerRefresh() {

    }

    /**
     * 释放播放器及界面引用
     */
    public void release(boolean releaseAll) {
        if (null != player) {
            player.attachTtsApi(null);
            player.close(releaseAll);
            player.setPlayerListener(null);
            player.setPlayerChangedListener(null);
            player.setPlayData(null);
            player = null;
        }
        removeScheduledMessages();
        if (completionListener != null) {
            completionListener = null;
        }

        activity = null;
        textDraw = null;
    }


    @Override
    public void onTtsInited() {
        if (playListener != null) {
            playListener.onStop();
        }
    }

    @Override
    public void onTtsInitFailed() {
        // Clears the pending-refresh flag and reapplies the panel background.
        pendingRefresh = false;
        updateBackground();
    }

    /**
     * Activity返回按钮事件
     *
     * @return 是否有处理
     */
    public boolean onKeyBack(int keyCode, KeyEvent event) {
        // A shown panel takes the back press first and is hidden.
        if (!panelHidden) {
            hideListenPanel(false);
            return true;
        }

        // State 4 is also what getPlayState returns with no player, so back is left to the
        // activity in that case; otherwise the visible panel is hidden, or listen mode exits
        // directly when the skip flag is saved, or the confirmation dialog is shown.
        if (getPlayState() != 4 && keyCode == KeyEvent.KEYCODE_BACK) {
            if (listenSettingView != null && listenSettingView.getVisibility() == View.VISIBLE) {
                hideListenPanel(false);
            } else {
                if (Utils.isExitConfirmSkipped()) {
                    exitListenMode();
                    playListener.onPrevious();
                    playListener.onComplete();
                } else {
                    showExitDialog();
                }
            }

            return true;
        }

        return false;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the TTS settings request is handled; the panel is reshown and speech restarts if it
        // was playing when settings opened. The result code is not checked.
        if (requestCode == REQUEST_TTS_SETTINGS) {
            showListenPanel();
            if (resumeAfterSettings) {
                try {
                    player.start();
                } catch (Exception e) {
                    Log.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Shows progress divided by 10 as a percent and, when dragging ends, reports progress divided
     * by 1000 as the speed; 455 shows 45% and sends 0.455.
     */
    private SeekBar.OnSeekBarChangeListener progressSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (null != activity) {
                percentText.setText((progress / 10) + "%");
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Speech stops while the thumb is dragged; scheduleAutoPlay resumes it 800 ms after
            // release.
            if (player != null) {
                if (player.getPlayState() != 0) {
                    stopPlay(false, true);
                }
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            playListener.onSpeedChanged(progress / 1000.0f);

            scheduleAutoPlay();
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
        }
    };

    /**
     * Each change saves the speed and updates the label; release applies it to the player and
     * schedules playback 800 ms later.
     */
    private SeekBar.OnSeekBarChangeListener speedSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        @SensorsDataInstrumented
        public void onStopTrackingTouch(SeekBar seekBar) {

            // With no player this throws, and the exception is logged without resuming.
            try {
                player.setSpeed(seekBar.getProgress());

                scheduleAutoPlay();
            } catch (Exception e) {
                Log.printStackTrace(e);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (player != null) {
                if (player.getPlayState() != 0) {
                    stopPlay(false, true);
                }
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

            if (null != activity) {
                // A progress of 0 is shown as 1, but 0 is still the value saved.
                if (progress > 0) {
                    speedText.setText(String.valueOf(progress));
                } else {
                    speedText.setText("1");
                }
                BookPlayerHelper.setPlaySpeed(progress);
            }

        }
    };
    /**
     * Converts the tag's minutes to seconds for setTimer and saves the tapped view's index on the
     * activity, which initTimerViews uses to reselect it next time.
     */
    private View.OnClickListener timerClickListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(final View v) {
            selectTimerView(v);

            if (v.getTag() instanceof Integer) {
                final int minutes = (Integer) v.getTag();
                setTimer(minutes * 60);
            }

            int i = 0;

            // The index is the view's position in timerViews, found by identity.
            for (TextView timer : timerViews) {
                if (timer == v && activity != null) {
                    activity.setListenTimerIndex(i);
                    break;
                }
                i++;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Reapplies the current day or night theme once an activity exists.
     */
    private View.OnClickListener themeClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (null == activity) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            refreshTheme(true);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(final View v) {

            // Taps on the same view within 1000 ms of the last one are only tracked and do nothing
            // else.
            if (!DimenUtil.isClickAllowed(v.hashCode(), 1000)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            if (activity != null) {
                stopPlay(false, true);
            } else if (player != null && player.getPlayState() == 2) {
                pausePlayAndReleaseFocus();
            }

            if (activity != null) {
                speedIndex = BookPlayerHelper.getSimulateType();
                keepPanel = true;
                topLayout.setVisibility(View.GONE);
                // The seek bar is set one below the saved speed; a saved speed of 5 shows progress
                // 4.
                speedSeekBar.setProgress(BookPlayerHelper.getPlaySpeed() - 1);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * 听书退出
     */
    private View.OnClickListener exitReadClickListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            exitListenMode();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * 记录播放被中断
     */
    private void markInterrupted() {
        interrupted = true;
    }

    /**
     * Applies the read background for the current day or night mode to the panel.
     */
    private void applyReadStyle(boolean isInit) {
        final boolean isDay = SettingContent.getInstance().isDayMode();
        AbsReadViewHolder.applyBackground(listenSettingView, isDay);
    }

    /**
     * 定时停止听书，定时器
     *
     * @param time 时间/秒
     */
    public void setTimer(int time) {
        if (activity != null) {
            if (time <= 0) {
                activity.setListenTimerSeconds(0);
                activity.setListenTimerMinutes(0);
                this.updateTimeRemain(0);
                activity.cancelListenTimer();
            } else {
                activity.setListenTimerSeconds(time);
                activity.setListenTimerMinutes(time / 60);

                if (player != null) {
                    if (player.getPlayState() != 2) {
                        player.start();
                    }
                }

                activity.startListenTimer(time);
            }
        }
    }

    /**
     * A player change clears the played count, refreshes and reapplies the background; progress
     * codes act only when their low byte is 2, with the high byte selecting the action.
     */
    private SimulateBookPlayer.OnPlayerChangedListener playerChangedListener = new SimulateBookPlayer.OnPlayerChangedListener() {
        @Override
        public void onPlayerChanged() {
            playedCount = 0;
            onPlayerRefresh();
            onTtsInitFailed();
        }

        @Override
        public void onPlayerProgress(int opt) {
            if (BookPlayer.Opt.getLowByte(opt) == 2) {
                switch (BookPlayer.Opt.getHighByte(opt)) {
                    // High byte 2 ends the waiting state, 3 pauses and 4 exits listen mode; other
                    // values are ignored.
                    case 2:
                        textDraw.setWaiting(false);
                        break;
                    case 3:
                        pauseBookPlayer();
                        break;
                    case 4:
                        exitListenMode();
                        break;
                }
            }
        }
    };

    /**
     * Any kind of focus loss sets pausedByFocus and destroys the player; a gain clears it and
     * starts the player again.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // While this flag is set, onSpeakCompleted stops chaining chunks and
                    // hideListenPanel does not try to resume.
                    pausedByFocus = true;
                    if (player != null) {
                        player.destroy();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    pausedByFocus = false;
                    if (player != null) {
                        player.start();
                    }
                    break;
            }
        }
    };

    private boolean pausedByFocus = false;

    public boolean isSpeaking() {
        return false;
    }

    /**
     * 延时触发朗读完成回调
     */
    public Handler speakHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (ttsListener != null) {
                ttsListener.onSpeakCompleted();
            }
        }
    };

    private void updateProgress() {
    }

    /**
     * 语音合成的回调，用于显示进度和自动翻页
     */
    private TtsListener ttsListener = new TtsListener() {

        // Last progress value handled; starting at -1 lets the first callback through, and equal
        // values are skipped.
        private int lastPercent = -1;

        @Override
        public void onSpeakBegin() {
            com.tormelin.bookread.lib.util.Log.d("======================onSpeakBegin=");
            // When speech begins, the wait indicator is hidden and the activity is told speech
            // started.
            if (null != activity) {
                activity.hideWait();
                activity.onSpeakStarted();
            }
            if (null != textDraw) {
                textDraw.setWaiting(false);
            }
        }

        @Override
        public void onSpeakResumed() {
        }


        @Override
        public void onSpeakError(TtsError error) {
            com.tormelin.bookread.lib.util.Log.d("======================onSpeakError=");
            // A speech error brings the listen panel back up.
            showListenPanel();
        }

        @Override
        public void onSpeakPaused() {
            com.tormelin.bookread.lib.util.Log.d("======================onSpeakPaused=");

        }


        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

        }

        @Override
        public void onSpeakCompleted() {
            com.tormelin.bookread.lib.util.Log.d("======================onSpeakCompleted=");
            // Ignored while focus is lost, so the chunk chain pauses until focus returns.
            if (pausedByFocus) {
                return;
            }
            // With an active player, startPlay tries to fill and speak the next chunk from the
            // current page; true ends the handling here.
            if (player != null && player.getPlayState() != 0) {
                if (startPlay(false, false)) {
                    return;
                }
                try {
                    // If the next data is still loading, speech stops, buffering is reported and
                    // more data is requested.
                    if (textDraw.isNextDataWaiting()) {
                        stopPlay(true, true);
                        if (exitDialog != null) {
                            playListener.onBuffering(!exitDialog.isShowing());
                        } else {
                            playListener.onBuffering(true);
                        }
                        if (null != textDraw) {
                            textDraw.requestNextData();
                        }
                    } else {
                        // Otherwise the page is advanced (turn mode 0 scrolls, any other mode
                        // turns a page) and this method runs again after 300 ms to speak the new
                        // page.
                        textDraw.clearPlayHighlight();
                        try {
                            textDraw.invalidate();
                        } catch (Exception ex) {
                            Log.printStackTrace(ex);
                        }
                        if (SettingContent.getInstance().getTurnPageMode() == 0) {
                            textDraw.scrollNext();
                        } else {
                            textDraw.turnNextPage(true);
                        }
                        updateProgress();
                        speakHandler.sendEmptyMessageDelayed(0, 300L);
                        return;
                    }
                } catch (NullPointerException e) {
                    Log.printStackTrace(e);
                }
            }

            // Reached when nothing more can be spoken: speech stops, play mode ends and the
            // listener gets onComplete and onPrevious, with the player marked state 4.
            stopPlay(true, true);
            if (textDraw != null) {
                textDraw.setPlayBookMode(false);
            }

            if (null != player && player.getPlayState() == 0) {
                playListener.onComplete();
                playListener.onPrevious();
                player.setPlayState(4);
                hideListenPanel(true);
                refreshTheme(true);
            } else if (player != null) {
                if (player != null && player.getPlayState() != 0) {
                    stopPlay(true, true);
                    hideListenPanel(true);
                }

                playListener.onComplete();
                playListener.onPrevious();
                player.setPlayState(4);

                refreshTheme(true);
            }
        }

        // Maps the engine's percent to a character index, then to its paragraph, and moves the
        // highlight to paragraph start plus offset; if updatePlayPosition reports a change that
        // runs off the page, the page advances and the highlight is cleared, otherwise the view
        // redraws.
        public synchronized void handleProgress(int percent) {
            if (lastPercent == percent) {
                return;
            }

            if (textDraw == null || player == null || activity == null) {
                return;
            }

            if (activity.isWaiting()) {
                activity.hideWait();
                if (textDraw != null) {
                    textDraw.setWaiting(false);
                }
            }

            PlayData playData = player.getPlayData();


            // A -1 from either lookup returns before lastPercent is stored, so the same percent is
            // tried again on the next callback.
            int playedChar = playData != null ? playData.getCharIndexByPercent(percent, false) : -1;
            if (playedChar == -1) {
                return;
            }

            int playedParg = playData != null ? playData.getParagIndexByChar(playedChar) : -1;
            if (playedParg == -1) {
                return;
            }

            try {
                if (playData != null && textDraw.updatePlayPosition(playData.getParagStartPosition(playedParg), playData.getCharOffsetInParag(playedChar))) {
                    if (textDraw.isPlayPositionOffPage()) {
                        if (SettingContent.getInstance().getTurnPageMode() == 0) {
                            textDraw.scrollNext();
                        } else {
                            textDraw.turnNextPage(false);
                        }
                        updateProgress();
                        textDraw.clearPlayHighlight();
                    } else {
                        textDraw.invalidate();
                    }
                }
            } catch (Exception ex) {
                Log.printStackTrace(ex);
            }

            // Stored even after a logged exception, so a percent that failed once is not retried.
            lastPercent = percent;
        }

        @Override
        public void onSpeakProgress(int percent, int start, int end) {
            handleProgress(percent);
        }
    };

    /**
     * Only records the tap with the analytics helper.
     */
    private View.OnClickListener noopClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private boolean isPlayerNull() {
        return player == null;
    }

    /**
     * Polled once a second by the MSG_PROGRESS loop.
     */
    private void refreshPlayer() {
        if (player != null) {
            player.getCurrentPosition();
            player.getBufferPercent();
        }
    }

    private void onSpeakCheck() {
    }

    private void onPlayIdle() {
    }

    /**
     * Returns false with no player, otherwise asks the player.
     */
    private boolean canSeek(BookPlayer player) {
        if (player == null) {
            return false;
        }

        return player.canSeek();
    }

    /**
     * The new Handler binds to the calling thread's Looper; after 800 ms playNextIfActive runs,
     * and any exception is dropped.
     */
    private void scheduleAutoPlay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    playNextIfActive(false);
                } catch (Exception ex) {
                }
            }
        }, 800);
    }


    private void applyTimerStyle(int preTimeIdx, boolean isDay) {

    }

    public void setShowPercent(float percent) {
        showPercent = percent;
    }

    public void initListenUi() {
    }

    public void refreshListenBackground() {
        if (null != activity) {
            updateBackground();
        }
    }

    /**
     * Starts true and changes only through setDispatchHide.
     */
    public boolean isDispatchHideEnabled() {
        return dispatchHideEnabled;
    }

    public boolean isScreenDimmed() {
        return screenDimmed;
    }

    public boolean isNightMode() {
        return false;
    }

    /**
     * True only between a successful showListenPanel and the next hide or reset.
     */
    public boolean isPanelShown() {
        return !panelHidden;
    }

    public void onConfigChanged() {
    }

    public void setTextDraw(TextDraw value) {
        this.textDraw = value;
    }

    public void setDispatchHide(boolean dispatchHide) {
        this.dispatchHideEnabled = dispatchHide;
    }

    /**
     * Queues a progress poll after 1 s, plus a play check while buffering, then resumes with
     * start() instead of play().
     */
    public void resumePlay() {
        com.tormelin.bookread.lib.util.Log.d("======================resumePlay=");
        if (player == null) {
            return;
        }

        if (messageHandler != null) {
            if (player.isBuffering()) {
                messageHandler.sendEmptyMessageDelayed(MSG_PLAY_CHECK, 1000);
            }
            messageHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
        }

        if (player != null) {
            startPlayAndSetFocus(false);
        }
    }

    /**
     * Returns true and reshows the panel only when a resume was pending, clearing the flag so the
     * next call returns false.
     */
    public boolean resumePendingPlay() {
        if (pendingResume) {
            pendingResume = false;
            onTtsInitFailed();

            showListenPanel();

            if (null != player) {
                player.publishTtsInfo();
            }

            return true;
        }

        return false;
    }

    /**
     * With the activity waiting, playback is stopped through stopPlay; otherwise a player not in
     * state 0 is destroyed. The activity must be non-null here.
     */
    public void pauseBookPlayer() {
        com.tormelin.bookread.lib.util.Log.d("======================pauseBookPlayer=");
        if (activity.isWaiting()) {
            stopPlay(false, true);
        } else {
            if (null != player && player.getPlayState() != 0) {
                pausePlayAndReleaseFocus();
            }
        }
    }

    public void pausePlay() {
        com.tormelin.bookread.lib.util.Log.d("======================pausePlay=");
        if (messageHandler != null) {
            // The play-check message is kept while the player is buffering and removed otherwise;
            // the progress poll is always removed.
            if (null != player && !player.isBuffering()) {
                messageHandler.removeMessages(MSG_PLAY_CHECK);
            }
            messageHandler.removeMessages(MSG_PROGRESS);
        }

        if (player != null) {
            pausePlayAndReleaseFocus();
        }
    }

    /**
     * Entry point for listening: reuses an existing player, asks for audio focus on every call,
     * then defers to startPlay.
     */
    public boolean startListenPlay(boolean checkAudio, boolean isResume) {
        if (null == player) {
            player = createPlayer();
        }
        requestAudioFocus();

        return startPlay(checkAudio, isResume);
    }

    public void exitListenMode() { // included the player release

        // Focus, timer, queued messages, play mode and the activity's exit callback are handled
        // before the player check, so they run even with no player.
        abandonAudioFocus();
        resetTimer();

        removeScheduledMessages();

        if (interrupted) {
            BookPlayerHelper.setPlayMode(2);
        }

        if (activity != null) {
            activity.setListenTimerIndex(-1);
            activity.onListenModeExit();
        }

        if (player == null) {
            return;
        }
        if (player.getPlayState() != 0) {
            stopPlay(true, true);
        }

        // The panel is hidden with the automatic flag, so it does not try to resume playback it is
        // tearing down.
        hideListenPanel(true);

        player.close(false);
        player.setPlayerListener(null);
        player.setPlayData(null);
        // The player is cleared before the listener callbacks, so any re-entrant call from them
        // sees no player.
        player = null;

        if (textDraw != null) {
            textDraw.setPlayBookMode(false);
            textDraw.setListenSettingHide(false);
        }


        playListener.onComplete();
        playListener.onPrevious();
        playListener.onPlay();
    }

    /**
     * State 0 starts reading from the current page and reports progress 0, state 3 resumes with
     * start(), state 4 exits listen mode, and other states or a missing player do nothing.
     */
    public void playNextIfActive(boolean checkAudio) {
        if (player != null) {

            int stat = player.getPlayState();

            if (stat == 0 || stat == 3) {
                if (player.getPlayState() == 0) {

                    // In turn-page mode 0, a first line that is not aligned is scrolled into place
                    // so speech begins on a whole line.
                    if (SettingContent.getInstance().getTurnPageMode() == 0 && !textDraw.isFirstLineAligned()) {
                        textDraw.scrollByOffset((int) textDraw.getFirstLineOffset());
                    }

                    startPlay(checkAudio, false);
                    playListener.onProgress(0);
                } else {
                    if (player != null) {

                        startPlayAndSetFocus(false);
                        onTtsInited();
                    }
                }
            } else if (stat == 4) {
                exitListenMode();
            }
        }
    }

    /**
     * Disables and hides the activity's listen timer, zeroes its seconds and minutes and cancels
     * it.
     */
    public void resetTimer() {
        if (activity != null) {
            activity.setListenTimerEnabled(false);
            activity.setListenTimerShown(false);
            activity.setListenTimerSeconds(0);
            activity.setListenTimerMinutes(0);
            activity.cancelListenTimer();
        }
    }

    /**
     * Does nothing when no player exists.
     */
    public void setPlayState(int state) {
        BookPlayer player = this.player;

        if (null != player) {
            player.setPlayState(state);
        }
    }


}
