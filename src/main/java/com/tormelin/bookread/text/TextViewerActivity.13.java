package com.tormelin.bookread.text;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import com.fenberen.pay.base.PayManager;
import com.fenberen.pay.base.PayUtils;
import com.tormelin.advertise.app.AdvertiseApp;
import com.tormelin.advertise.app.AdvertiseManager;
import com.tormelin.beandata.read.Response_500431;
import com.tormelin.bookread.R;
import com.tormelin.bookread.ReaderConfig;
import com.tormelin.bookread.common.BottomPanel;
import com.tormelin.bookread.common.BrightnessController;
import com.tormelin.bookread.common.PageTurnHelper;
import com.tormelin.bookread.common.ReadRecordCache;
import com.tormelin.bookread.common.StatusPanel;
import com.tormelin.bookread.common.view.DragGridView;
import com.tormelin.bookread.common.view.OptionDialog;
import com.tormelin.bookread.lib.bookplayer.BookPlayer;
import com.tormelin.bookread.lib.util.BitmapOpCounter;
import com.tormelin.bookread.lib.util.ErrorLogger;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.advertise.ReadTaskTimeCompletePopWindow;
import com.tormelin.bookread.text.note.NoteMenuPopup;
import com.tormelin.bookread.text.readfile.PayInfoListener;
import com.tormelin.bookread.text.textpanel.PageTextState;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelListener;
import com.tormelin.bookread.text.warehouse.ChapterPageManager;
import com.tormelin.bookread.text.warehouse.ReadListener;
import com.tormelin.bookread.text.warehouse.ReaderCache;
import com.tormelin.bookread.util.DimenUtil;
import com.tormelin.bookread.util.ReadUtils;
import com.tormelin.common.data.ContextObjectPoolCenter;
import com.tormelin.common.recharge.RechargeHelper;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.commonlib.dialog.ConfirmDialog;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.frame.UiThreadHelper;
import com.tormelin.frame.activity.ActivityCallback;
import com.tormelin.store.StoreTabDataRefreshHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.io.IOException;

public class TextViewerActivity extends ViewerActivity implements ReadListener, ReadControllerHost.ReadControllerListener, PayInfoListener, ReadUtils.ReadUtilsListener, PayUtils.PaySuccessListener, AdvertiseApp.AdvertiseCallback, RechargeDiscountHelper, ActivityCallback, TextPanelListener {
    public static final int MSG_REFRESH_PAGE = 1112;
    public static final int INVALID_INDEX = -1;
    public static final int ERROR_CODE_CANCELLED = -1001;
    public static final int DEFAULT_TAP_COUNT = 5;
    public static final int MSG_CHAPTER_LOAD = 1111;
    public static final int MSG_UPDATE_PROGRESS2 = 11111;
    private static final boolean DEBUG = AppContext.debug;
    private DragGridView dragGridView;
    ReadTaskTimeCompletePopWindow readTaskPopWindow;
    Response_500431 response500431;
    private LinearLayout bottomLayout;
    private NoteMenuPopup noteManager;
    private AdvertiseManager.AdPopupHolder adLoader;
    private PopupWindow popupWindow;
    TextViewBannerHolder bannerHolder;
    private ImageView bannerImage;
    private BrightnessController bottomPanel;
    private StatusPanel bookmarkPanel;
    private ReaderConfig bookReadConfig;
    private BottomPanel menuPanel;
    ChapterPageManager chapterWarehouse;
    ReaderCache bookWarehouse;
    protected int currentPageState;
    private BroadcastReceiver batteryReceiver;
    private boolean aidLoading;
    private ReadingTimeAccumulator readingTimer;
    public boolean autoScrollEnabled2;
    private ChapterLoader2 bookReadTracker;
    public int autoPlayBook;
    /**
     * Last volume-key page turn time, used for the 200 ms debounce in onKeyDown.
     */
    public long lastActionTime;
    private ChapterLoader chapterLoader3;
    private ChapterPanelHelper bookInfoHolder;
    private PayActivityListener bookPlayerHelper;
    private FrameLayout rootLayout2;
    private RechargeHelper rechargeHelper;
    private StatePanelView statePanel;
    public ListenButtonReceiver bookRecvReceiver;
    ReaderLayoutHolder activityLayoutHolder;
    public ReaderEventReceiver bookPlayerHelper2;
    ReadDataController bookLoader;
    private PageTurnHelper bookmarkHelper;
    private com.tormelin.bookread.text.textpanel.BatteryInfoProvider batteryProvider;
    public TextDraw textDraw = null;
    private int currentSubIndex = 0;
    private long readOffset = 0L;
    /**
     * Volatile because it may be read off the UI thread. It is cleared on pause before the
     * position is saved.
     */
    private volatile boolean isLoading = false;
    private EditText editText = null;
    private View menuView = null;
    private View brightnessView = null;
    private View bottomMenu = null;
    private View bottomLayout3 = null;
    private boolean canAutoScroll = true;
    private int clickCount = 0;
    private long bitmapOpCount = 0L;
    private BookPlayer bookPlayer = null;
    public int jumpState = 0;
    private Boolean checkedFlag = Boolean.FALSE;
    private PageTextState textPanelLayout = null;
    private boolean autoScrollOn = false;
    ReadSettings readSettings;
    private boolean hasPaid;
    private View.OnClickListener backClickListener;
    private Handler uiHandler;
    private View.OnClickListener backClickListener3;
    public Handler timerHandler;
    private Handler bookmarkHandler;
    private Handler pageHandler;
    Handler countdownHandler;
    private View.OnClickListener chapterClickListener;

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int whichButton) {
                // Dialogs 457 and 458 share one layout but differ in the positive action. 458
                // restarts playback if a player exists. 457 starts it fresh.
                if (id != 457) {
                    if (id == 458) {
                        if (getBookPlayer(TextViewerActivity.this) != null) {
                            getBookPlayer(TextViewerActivity.this).restartPlay();
                        }
                        refreshTextPanel(TextViewerActivity.this);
                    }
                } else {
                    // In scroll mode, the view is aligned to the first full line before playback
                    // starts.
                    if (readSettings.getPageTurnMode() == 0 && !textDraw.isFirstLineAligned()) {
                        textDraw.scrollToOffset((int) textDraw.getFirstLineOffset());
                    }
                    // If playback fails to start, the dialog is left open and the page state is
                    // untouched. Analytics is still recorded on this path.
                    if (!getBookPlayer(TextViewerActivity.this).startPlay(false, false)) {
                        getBookPlayer(TextViewerActivity.this).onStartFailed();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, whichButton);
                        return;
                    }
                    currentPageState = 0;
                    refreshTextPanel(TextViewerActivity.this);
                }
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialog, whichButton);
            }
        };
        switch (id) {
            case 457:
            case 458:
                OptionDialog.OptionDialogBuilder alertDialog = new OptionDialog.OptionDialogBuilder(this);
                alertDialog.setTitle(R.string.title_listen_dialog);
                ScrollView sv = new ScrollView(this);
                TextView tv = new TextView(this);
                tv.setTextColor(this.getResources().getColor(R.color.common_black));
                tv.setTextSize(20);
                tv.setPadding(10, 10, 10, 10);
                tv.setText(getString(R.string.hint_other_audio_palying));
                tv.setScrollContainer(true);
                sv.addView(tv);
                alertDialog.setContentView(sv);
                alertDialog.setPositiveButton(R.string.confirm, yesListener);
                alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, whichButton);
                    }
                });
                dialog = alertDialog.create();
                break;
            // Dialog 462 is shown directly and never assigned to dialog, so this method returns
            // null for it, as it does for unknown ids.
            case 462:
                ConfirmDialog confirmDialog = new ConfirmDialog(this, 0, R.string.hint_exit_bookshelf_tip, R.string.cancel, R.string.confirm);
                // The dialog is shown only while the activity is alive. Its listener is still
                // attached either way, and both outcomes refresh the current view.
                if (!this.isFinishing() && !this.isDestroyed()) {
                    confirmDialog.show();
                }
                confirmDialog.prepare();
                confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(boolean isSel) {
                        if (getNotifyRunnable(TextViewerActivity.this) != null) {
                            getNotifyRunnable(TextViewerActivity.this).run();
                        }
                        updateCurrentView(TextViewerActivity.this);
                    }

                    @Override
                    public void onCancel() {
                        updateCurrentView(TextViewerActivity.this);
                    }
                });
                break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        StoreTabDataRefreshHelper.INSTANCE.reset();
        com.tormelin.bookread.ReaderSession.INSTANCE.clear();
        if (this.bookInfoHolder != null) {
            this.bookInfoHolder.release();
            this.bookInfoHolder = null;
        }
        if (this.batteryProvider != null) {
            this.batteryProvider = null;
        }
        if (this.bookmarkPanel != null) {
            this.bookmarkPanel.release();
            this.bookmarkPanel = null;
        }
        if (this.bookPlayerHelper != null) {
            this.bookPlayerHelper.unregister(this);
        }
        com.tormelin.splash.SplashHelper.release(this);
        // Chapter loader cancellation may throw. It is logged so the rest of teardown still runs.
        try {
            getChapterViewModel().getChapterLoader().cancel();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        // The order fix request runs only after a payment and only on a real finish, not when the
        // activity is destroyed to be recreated.
        if (this.hasPaid) {
            if (isFinishing()) {
                PayManager.orderFixService("4");
            }
        }
        Handler handler = mainHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The chapter event is reported before the caches and text panel below are released.
        this.reportChapterEvent(getCurrentChapterInfo(), 3);
        this.bookReadTracker = null;
        ReadingTimeAccumulator readingTimeAccumulator = this.readingTimer;
        if (readingTimeAccumulator != null) {
            readingTimeAccumulator.release();
        }
        if (this.bookWarehouse != null) {
            this.bookWarehouse.release();
        }
        if (this.chapterWarehouse != null) {
            this.chapterWarehouse.release();
        }
        this.cancelPendingTask();
        try {
            // commit() writes lastVisitPage synchronously, before the process may go away.
            SharedPreferences settings = PrefsProvider.Factory.INSTANCE.getSharedPreferences("setting", 0);
            settings.edit().putInt("lastVisitPage", 0).commit();
            if (batteryReceiver != null) {
                // unregisterReceiver throws if the receiver is not registered. Inside this try,
                // that only skips to the log.
                unregisterReceiver(batteryReceiver);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        ReaderConfig.unregister(this, this.bookReadConfig);
        if (this.bookReadConfig != null) {
            this.bookReadConfig = null;
        }
        com.tormelin.bookread.ActivityRegistry.remove(this);
        if (this.bookmarkHandler != null) {
            this.bookmarkHandler.removeMessages(0);
        }
        // Playback is stopped here and the player is released and nulled further down. Both steps
        // check for null, so either order of earlier failures is tolerated.
        if (this.bookPlayer != null) {
            this.bookPlayer.stopPlay(true, false);
        }
        this.cancelNotification();
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
        if (this.activityLayoutHolder != null) {
            this.activityLayoutHolder.release();
        }
        if (this.bookLoader != null) {
            this.bookLoader.release();
        }
        if (this.textDraw != null) {
            this.textDraw.destroy();
        }
        if (this.noteManager != null && this.noteManager.isShowing()) {
            this.noteManager.dismiss();
        }
        if (this.menuPanel != null) {
            this.menuPanel.destroy();
            this.menuPanel = null;
        }
        if (this.bottomPanel != null) {
            this.bottomPanel.release();
        }
        if (this.bookPlayer != null) {
            this.bookPlayer.release(true);
            this.bookPlayer = null;
        }
        if (this.editText != null) {
            DimenUtil.hideSoftInput(this.editText);
        }
        this.clearHandlers();
        if (this.bookRecvReceiver != null) {
            this.unregisterReceiver(this.bookRecvReceiver);
        }
        ReadControllerHost.getInstance().removeReadListener(this);
        ReadControllerHost.getInstance().removeControllerListener(this);
        ParaCommentReporter.unregister(this);
        if (this.bookPlayerHelper2 != null) {
            this.unregisterReceiver(this.bookPlayerHelper2);
        }
        if (this.countdownHandler != null) {
            this.countdownHandler.removeMessages(0);
            this.countdownHandler.removeMessages(1);
            this.countdownHandler = null;
        }
        if (this.adLoader != null) {
            AdvertiseManager.Listeners.remove(this.adLoader);
            this.adLoader = null;
        }
        ReadStateHolder.clear();
        ReadUtils.removeListener(this);
        PayUtils.unRegisterPaySuccessListener(this);
        try {
            if (this.readTaskPopWindow != null) {
                this.readTaskPopWindow.dismiss();
                this.readTaskPopWindow = null;
            }
        } catch (Throwable e) {
        }
        if (this.bannerHolder != null) {
            this.bannerHolder.destroy();
            this.bannerHolder = null;
        }
        if (this.chapterLoader3 != null) {
            this.chapterLoader3.release();
            this.chapterLoader3 = null;
        }
        if (this.dragGridView != null) {
            this.dragGridView = null;
        }
        if (this.brightnessView != null) {
            this.brightnessView = null;
        }
        if (this.rechargeHelper != null) {
            this.rechargeHelper.release();
            this.rechargeHelper = null;
        }
        this.releaseResources();
        ContextObjectPoolCenter.onDestroy(this);
        // super.onDestroy runs only after all readers, receivers and handlers above are released.
        // rootLayout2 is cleared after it.
        super.onDestroy();
        if (rootLayout2 != null) {
            rootLayout2 = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (DEBUG) {
            ErrorLogger.debug("onKeyDown:" + keyCode + event);
        }
        // Menu key
        if (keyCode == 82 && autoScrollOn) {
            return true;
        }
        // Headset hook key
        if (keyCode == 79) {
            return false;
        }
        // The book player gets first claim on keys once the early exits above have passed.
        if (this.bookPlayer != null && bookPlayer.handleKeyDown(keyCode, event)) {
            return true;
        }
        // Any key other than the volume keys ends listening when checkedFlag is false and
        // autoPlayBook is non-zero. Clearing isSpeaking here lets later volume presses turn pages
        // again.
        if (keyCode != 24 && keyCode != 25 && !this.checkedFlag && this.autoPlayBook != 0) {
            ToastUtil.show(R.string.display_end_listening);
            this.autoPlayBook = 0;
            isSpeaking = false;
        }
        // While canAutoScroll is true (its initial value), every key not handled above is
        // swallowed, including back. The menu, headset, player and listening checks above still
        // run first.
        if (this.canAutoScroll) {
            return true;
        }
        View view1;
        // Visibility 0 is View.VISIBLE. With the head jump bar shown, volume up or d-pad up
        // triggers its button. Any other key just hides the bar and keeps being processed below.
        if (this.bottomMenu.getVisibility() == 0) {
            if (keyCode == 24 || keyCode == 19) {
                view1 = this.findViewById(R.id.jumpi_head);
                if (view1 != null) {
                    view1.performClick();
                }

                this.hideJumpBar2();
                return true;
            }

            this.hideJumpBar2();
        } else if (bottomLayout3.getVisibility() == 0) {
            if (keyCode == 25 || keyCode == 20) {
                view1 = this.findViewById(R.id.jumpi_end);
                if (view1 != null) {
                    view1.performClick();
                }

                this.hideJumpBar();
                return true;
            }

            this.hideJumpBar();
        } else if ((this.isLoading || this.autoScrollEnabled2) && keyCode != 24 && keyCode != 25) {
            this.stopAutoPlay(true);
            return true;
        }

        if (keyCode == 82) {
            if (this.bookPlayer != null && this.bookPlayer.closePanel()) {
                return true;
            }
            if (this.menuPanel != null && this.menuPanel.isShowing()) {
                // Hiding menuPanel does not return, so the same press goes on to the note popup
                // check and the menuView/brightness toggle below.
                menuPanel.hide();
            } else if (this.noteManager != null && noteManager.isShowing()) {
                noteManager.dismiss();
                this.textDraw.setPopWndShowing(false);
                return true;
            }
            if (this.dismissNotePopup()) {
                return true;
            }
            if (this.menuView.getVisibility() != 0 && this.brightnessView.getVisibility() != 0) {
                if (this.findViewById(R.id.LinearLayoutListener) != null && this.findViewById(R.id.LinearLayoutListener).getVisibility() == 0) {
                    this.hideListPanel();
                } else {
                    this.showMenu();
                }
            } else {
                this.closeAllPanels();
            }
            return true;
        }

        // While text is being selected, volume keys go to the default handling, so they change
        // volume instead of turning pages.
        if (keyCode == 24 || keyCode == 25) {
            if (this.textDraw != null && this.textDraw.isSelecting()) {
                return super.onKeyDown(keyCode, event);
            }
        }

        if (keyCode == 24) {
            if (!ReadSettings.getInstance().isVolumeKeyPageTurn()) {
                return false;
            }
            // During selection, while checkedFlag is false, or while speaking, the key is consumed
            // without turning a page.
            if (this.textDraw != null && this.textDraw.isSelecting() || !this.checkedFlag || isSpeaking) {
                return true;
            }
            if (bookPlayer != null && this.bookPlayer.closePanel()) {
                return true;
            }
            if (noteManager != null && noteManager.isShowing()) {
                noteManager.dismiss();
                textDraw.setPopWndShowing(false);
                return true;
            }
            if (dismissNotePopup()) {
                return true;
            }
            if (this.menuView.getVisibility() != 0) {
                try {
                    long currentTimeMillis = System.currentTimeMillis();
                    // The 200 ms debounce is shared by both volume keys through lastActionTime. A
                    // repeat within that window is still consumed but turns no page.
                    if (currentTimeMillis - lastActionTime > 200L) {
                        lastActionTime = currentTimeMillis;
                        // Page turn mode 0 scrolls by a page. Other modes flip pages, but never
                        // before the first page.
                        if (this.readSettings.getPageTurnMode() == 0) {
                            this.textDraw.scrollPrevPage();
                        } else if (!this.textDraw.isFirstPage()) {
                            this.textDraw.prevPage();
                        }
                    }
                } catch (IOException e) {
                    ErrorLogger.error(e);
                }

                return true;
            }
        }

        if (keyCode == 25) {
            if (!ReadSettings.getInstance().isVolumeKeyPageTurn()) {
                return false;
            }
            if (this.textDraw != null && this.textDraw.isSelecting() || !this.checkedFlag || isSpeaking) {
                return true;
            }
            if (this.bookPlayer != null && bookPlayer.closePanel()) {
                return true;
            }
            if (this.noteManager != null && noteManager.isShowing()) {
                this.noteManager.dismiss();
                this.textDraw.setPopWndShowing(false);
                return true;
            }
            if (this.dismissNotePopup()) {
                return true;
            }
            if (this.menuView.getVisibility() != 0) {
                try {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - lastActionTime > 200L) {
                        lastActionTime = currentTimeMillis;
                        if (readSettings.getPageTurnMode() == 0) {
                            textDraw.scrollNextPage();
                        } else if (!this.textDraw.isLastPage()) {
                            this.textDraw.nextPage(false);
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.error(e);
                }

                return true;
            }
        }

        // Right d-pad turns a page but does not return, so the same event then falls through to
        // super.onKeyDown. Left d-pad, below, consumes its event instead.
        if (keyCode == 22 && this.menuView.getVisibility() != 0) {
            // Pending page states are cleared before a d-pad page turn.
            this.textDraw.getStateList().clear();
            if (this.readSettings.getPageTurnMode() == 0) {
                this.textDraw.scrollNextPage();
            } else {
                this.textDraw.nextPage(false);
            }
        }

        if (keyCode == 21 && this.menuView.getVisibility() != 0) {
            this.textDraw.getStateList().clear();
            try {
                if (readSettings.getPageTurnMode() == 0) {
                    textDraw.scrollPrevPage();
                } else {
                    textDraw.prevPage();
                }
            } catch (IOException e) {
                ErrorLogger.error(e);
            }
            return true;
        }

        if (keyCode == 4) {
            return this.handleBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Volume key releases are always consumed, even when onKeyDown returned false because
        // volume paging is off. Only the press reaches the system.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onLanguageChange() {
        boolean resumed = isResume();
        initMenuGrid();
        // The menu grid is rebuilt on every language change. The base handling runs only when the
        // activity is not resumed.
        if (resumed) {
            return;
        }
        super.onLanguageChange();
    }

    @Override
    public void onLaunchPay() {
        com.fenberen.pay.base.PayLauncher.launch(this);
    }

    @Override
    protected void onPause() {
        // The listening notification is shown only in audio state 2, before the player is marked
        // paused.
        if (getAudioState() == 2) {
            this.showListenNotification();
        }
        if (this.bookReadTracker != null) {
            this.bookReadTracker.pause();
        }
        if (this.readingTimer != null) {
            this.readingTimer.pause();
        }
        if (this.bookmarkHelper != null && this.bookmarkHelper.isShowing()) {
            this.bookmarkHelper.dismiss(this);
        }
        if (this.textDraw != null) {
            this.textDraw.pause();
            this.textDraw.setWaiting(false);
            this.textDraw.stopAutoScroll();
        }
        if (this.uiHandler != null) {
            // Pending 100009 messages are dropped so they do not fire while paused.
            this.uiHandler.removeMessages(100009);
        }
        if (this.bookPlayer != null) {
            this.bookPlayer.setPaused(true);
        }
        this.stopAutoPlay(false);
        super.onPause();
        // The position is saved only after super.onPause, only when canAutoScroll is false and the
        // text is loaded.
        if (this.textDraw != null && !this.canAutoScroll && this.textDraw.isLoaded()) {
            // Finishing the page animation first makes the offsets read below final rather than
            // mid-turn.
            this.textDraw.finishAnimation();
            switch (this.readSettings.getPageTurnMode()) {
                case 0:
                    // In scroll mode, being at the very start saves offset, actual offset and
                    // sub-index as 0. Otherwise the live scroll location is used.
                    if (this.textDraw.isAtStart()) {
                        this.readOffset = 0;
                        this.actualOffset = 0;
                        this.currentSubIndex = 0;
                    } else {
                        this.readOffset = this.textDraw.getReadLocation();
                        this.actualOffset = (int) this.textDraw.getActualOffset();
                        this.currentSubIndex = this.textDraw.getIndex();
                    }
                    break;
                case 1:
                    // Flip mode reads the location and index from the _h getters. Any other mode
                    // keeps the previously stored values for saveBookRecord.
                    this.readOffset = this.textDraw.getShowLocation_h();
                    this.currentSubIndex = this.textDraw.getIndex_h();
                    this.actualOffset = (int) this.textDraw.getActualOffset();
                    break;
                default:
                    break;
            }

            this.isLoading = false;
            this.saveBookRecord();
            // The record cache update is posted, so it runs after onPause returns and after
            // saveBookRecord.
            UiThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    ReadRecordCache.getInstance().update(currentBook);
                }
            });
        }

        // The bitmap operation count is captured at every pause, whether or not a position was
        // saved.
        this.bitmapOpCount = BitmapOpCounter.getInstance().getCount();
        if (this.menuPanel != null) {
            this.menuPanel.pause();
        }

        this.requestChapterDetail();
        this.openUrl(this.getIntent().getStringExtra("key_primeval_url"));
        this.aidLoading = false;
    }

    private class ClickState {
        public boolean clicked;

        private ClickState(boolean hasClicked) {
            this.clicked = hasClicked;
        }
    }
}
