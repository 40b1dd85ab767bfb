package com.tormelin.bookread.text;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.fenberen.pay.base.PayUtils;
import com.tormelin.advertise.app.AdvertiseManager;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.bookread.R;
import com.tormelin.bookread.ReadColors;
import com.tormelin.bookread.ReadStatInfo;
import com.tormelin.bookread.ReadStatReporter;
import com.tormelin.bookread.common.PageTurnHelper;
import com.tormelin.bookread.lib.bookplayer.BookPlayer;
import com.tormelin.bookread.lib.readfile.BookFileReader;
import com.tormelin.bookread.lib.util.BookIdUtil;
import com.tormelin.bookread.lib.util.ErrorLogger;
import com.tormelin.bookread.note.NoteRequests;
import com.tormelin.bookread.note.db.entry.NoteEntry;
import com.tormelin.bookread.note.db.execute.NoteEntryExecutor;
import com.tormelin.bookread.returnpush.ReturnPushManager;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.PayInfoListener;
import com.tormelin.bookread.text.readfile.ScoreParagraph;
import com.tormelin.bookread.text.readfile.TxtParagraph;
import com.tormelin.bookread.text.textpanel.BatteryProvider;
import com.tormelin.bookread.text.textpanel.PageTextState;
import com.tormelin.bookread.text.textpanel.PageView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelDisplay;
import com.tormelin.bookread.text.textpanel.TextPanelListener;
import com.tormelin.bookread.text.warehouse.ChapterPageManager;
import com.tormelin.bookread.text.warehouse.ReadListener;
import com.tormelin.bookread.util.DimenUtil;
import com.tormelin.bookread.util.ReadUtils;
import com.tormelin.bookread.viewmodel.ReadChapterViewModel;
import com.tormelin.common.CommonUtils;
import com.tormelin.common.ThemeUtil;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.CommonConfig;
import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.commonlib.db.entry.ChapterEntry;
import com.tormelin.commonlib.db.execute.DbExecutor;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.RequestThrottle;
import com.tormelin.frame.activity.ActivityCallback;
import com.tormelin.frame.activity.ActivityDialogHelper;

import java.io.File;
import java.util.HashSet;

/**
 * 阅读界面
 */
public class TextViewerActivity extends ViewerActivity implements ReadListener,
        ReadController.ReadControllerListener, PayInfoListener,
        ReadUtils.ReadUtilsListener, PayUtils.PaySuccessListener,
        AdvertiseManager.AdvertiseCallback, RechargeDiscountHelper, ActivityCallback,
        TextPanelListener {

    public static final int MENU_ITEM_CODE = 0x0009;

    public static final int REQUEST_CODE_BOOKMARK = 0x457;
    public static final int REQUEST_CODE_3327 = 3327;
    private static final int MODE_TWO_PRIVATE = 0x02;
    public static final int REQUEST_CODE_NOTE = 0x04D5;
    public static final int REQUEST_CODE_LOGIN = 0x0459;

    /**
     * 按钮ID
     */
    public static final String BUTTON_ID_KEY = "ButtonId";
    /**
     * 按钮动作
     */
    public static final String BUTTON_CLICK_ACTION = AppContext.getActionPrefix()
            + "com.tormelin.notifications.intent.action.ButtonClick";

    public static final int BUTTON_PREV_ID = -5;

    public static final int ACTION_CODE_BACK = -6;

    public static final int ACTION_SCROLL_BACK = -12;

    public static final int ACTION_CODE_MENU = -8;

    public static final String EXTRA_LISTEN_BOOK = "listen_book";

    public static final int MSG_CHAPTER_LOAD = 1111;
    private static final int MSG_LOAD_CHAPTER = 100001;
    private static final int MSG_SHOW_CHAPTER = 100002;
    public static final int MSG_LOAD_CHAPTER2 = 100003;
    public static final int MSG_UPDATE_PROGRESS2 = 11111;

    public static final int MSG_AD_REFRESH = 100010;


    private static final int STATE_IDLE = 0;
    private static final int CLICK_INTERVAL_MS = 2000;

    public static final int CODE_TIMER_TICK = 7;
    public static final int JUMP_MODE_HINT = 3;

    public static final String CHAPTER_NAME_KEY = "chapterName";

    public static final int AUTO_PLAY_SPEED = 12;
    public static final int DEFAULT_DELAY_MODE = 2;
    public static final int DEFAULT_TAP_COUNT = 5;

    private static final boolean DEBUG = AppContext.isDebug;
    private String chapterTitle;
    private ActivityDialogHelper activityDialogHelper;


    private ChapterPageManager.PageState chapterLoader;
    private ImageView bannerImage;
    private Runnable pendingRunnable;
    private Runnable delayedUpdateTask;
    ChapterPageManager chapterWarehouse;
    TextViewBannerHolder bannerHolder;
    ChapterLoader chapterLoader2;
    private ReadingTimeAccumulator readingTimer;
    private NoteRequests noteManager2;
    private ChapterPanelHelper bookInfoHolder;
    BookChapterInfo currentChapterInfo;
    private StatePanelView statePanel;
    private ReturnPushManager returnPushManager;
    public ReadBroadcastReceiver bookRecvReceiver;
    private BatteryProvider batteryProvider;
    private PageTurnHelper bookmarkHelper;

    // 主要用来显示文本内容
    public TextDraw textDraw = null;
    private volatile boolean isLoading = false;
    private BookPlayer bookPlayer = null;

    private TextView bottomInfoView = null;
    private View menuView = null;
    private View bottomMenu = null;
    private View bottomLayout3 = null;
    private boolean canAutoScroll = true;

    private BookFileReader bookFileReader = null;

    private Bundle savedBundle = null;
    private Bundle pendingBundle = null;

    private int lastPageIndex = 0;

    public int jumpState = 0;

    private Boolean checkedFlag = false;


    private PageTextState textPanelLayout = null;
    public boolean autoScrollEnabled2;
    public int autoPlayBook;
    private boolean hasAdShown;
    public long lastActionTime;
    private boolean autoScrollOn = false;
    private boolean isAutoTurning = false;

    private HashSet<Integer> pendingButtonIds = new HashSet<Integer>();
    private boolean isDownloading = false;

    private int currentChapterIndex;
    ReadSettings readSettings;

    private boolean refreshPending;
    private Runnable autoRefreshRunnable;
    private View.OnClickListener readModeClickListener;
    private View.OnClickListener nightModeClickListener;
    private View.OnClickListener catalogClickListener;
    int selectedItem;
    private View.OnClickListener backClickListener2;
    private View.OnClickListener jumpClickListener2;
    private Handler chapterHandler;
    private Handler loadHandler;
    private Handler adjustScrollHandler;
    private Handler toolControlHandler;
    private View.OnClickListener autoReadClickListener;
    private int timeIndex;
    private int autoPageDelay;
    private boolean timerStarted;
    private boolean timerFinished;
    private int timeInit;
    private boolean chapterJumped;
    private View.OnClickListener listenClickListener;
    private View.OnClickListener settingClickListener;
    private View.OnClickListener fontClickListener;
    private View.OnClickListener brightnessClickListener;
    private View.OnClickListener bookmarkClickListener;
    private View.OnClickListener shareClickListener;


    private void hideJumpBar2() {
        if (bottomMenu == null || bottomMenu.getVisibility() != View.VISIBLE) {
            return;
        }
        Animation topAnim = AnimationUtils.loadAnimation(this, R.anim.hide_jump_top_anim);
        // Slides from 70 dp, scaled by density, down to its final position. The same animation
        // instance drives both textDraw and statePanel.
        Animation bottomAnim = new TranslateAnimation(0.0f, 0.0f, readSettings.getDensityScale() * 70.0f, 0.0f);
        bottomAnim.setDuration(300L);
        bottomAnim.setFillAfter(true);
        // The bar is hidden before the animation starts, so a second call returns early at the
        // visibility check.
        bottomMenu.setVisibility(View.GONE);
        findViewById(R.id.jumpother_head).setEnabled(false);
        findViewById(R.id.jumpi_head).setEnabled(false);
        bottomMenu.startAnimation(topAnim);
        textDraw.startAnimation(bottomAnim);
        statePanel.startAnimation(bottomAnim);
        bottomAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Loading and header state are cleared only after the slide finishes, not when it
                // starts.
                setLoadingFlag(TextViewerActivity.this, false);
                textDraw.clearAnimation();
                textDraw.setHEshow(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void updatePrevButtonState() {
        if (textDraw != null && textDraw.getStateList() != null) {
            StateList st = textDraw.getStateList();
            if (bannerImage != null) {
                boolean gd = st.hasHistory();
                // Without history the button is shown at half opacity, disabled and marked
                // selected.
                bannerImage.setAlpha(gd ? 1.0F : 0.5F);
                bannerImage.setEnabled(gd);
                bannerImage.setSelected(!gd);
            }
        }
    }

    private void jumpToPreviousChapter(final boolean isHite, final boolean isNeedAnim, final boolean forceLoadPreChapter) {
        // jumpIndex is set to the current chapter before loading, so a failed load leaves it on
        // the chapter still shown.
        jumpIndex = readIndex;
        // At chapter 0 there is no previous chapter: the page turn is aborted and a toast is
        // shown.
        if (readIndex - 1 >= 0) {
            if (textDraw != null) {
                textDraw.setWaiting(true);
            }
            OnlineHanderObject ho = new OnlineHanderObject();
            ho.setJumpToPrev();
            ho.setNeedAnim(isNeedAnim);
            try {
                loadChapterFromDb(readIndex - 1, ho);
            } catch (Throwable ex) {
                ErrorLogger.log(ex);
                // The waiting state is cleared on failure; otherwise the view would stay blocked.
                if (textDraw != null) {
                    textDraw.setWaiting(false);
                }
            }
        } else {
            textDraw.abortPageTurn();
            ToastUtil.show(getString(R.string.first_chapter));
            return;
        }
    }

    static ActivityDialogHelper getDialogHelper(TextViewerActivity activity) {
        return activity.activityDialogHelper;
    }

    static void setChapterTitle(TextViewerActivity activity, String title) {
        activity.chapterTitle = title;
    }

    static void callLimitedChapter(TextViewerActivity activity, BookChapterInfo chapterInfo) {
        activity.handleLimitedChapter(chapterInfo);
    }

    static void callRefreshReadProgress(TextViewerActivity activity) {
        activity.refreshReadProgress();
    }

    private void goToNextChapter(boolean fromUser) {
        BookChapterInfo chapterInfo = chapterWarehouse == null ? null : chapterWarehouse.getVisibleChapter(true);
        if (chapterInfo != null) {
            int chapterIndex = chapterInfo.chapterIndex;
            ChapterListHolder.ChapterWrapper chapterWrapper =
                    (ChapterListHolder.ChapterWrapper) getChapterViewModel().getChapterWrapperLiveData().getValue();
            if (chapterWrapper != null) {
                // The last index is count - 1, so reaching it shows the book end instead of
                // loading. Nothing happens while the chapter list is not yet available.
                if (chapterIndex >= chapterWrapper.getChapterCount() - 1) {
                    showBookEnd();
                    return;
                }
                // A user request goes through navigateToChapter. Automatic advances ask the
                // warehouse to load the next chapter.
                if (fromUser) {
                    navigateToChapter(false, false, 0, false, true);
                    return;
                }
                if (chapterWarehouse != null) {
                    chapterWarehouse.loadNextChapter();
                }
            }
        }
    }

    private void hideListenSetting() {
        getWindow().clearFlags(2048);
        View listenLayout = findViewById(R.id.LinearLayoutListener);
        if (listenLayout != null) {
            listenLayout.setVisibility(View.GONE);
        }
        textDraw.setListenSettingShow(false);
    }

    private void updateChapter(BookChapterInfo bookChapterInfo) {
        if (chapterWarehouse != null) {
            chapterWarehouse.updateChapter(bookChapterInfo);
        }
    }

    private void syncMenuShowState() {
        if (textDraw != null) {
            // menuView must be set whenever textDraw exists, or this line throws.
            textDraw.setMenuShow(menuView.getVisibility() == View.VISIBLE);
        }
    }

    private void refreshTheme() {
        if (bannerHolder != null) {
            bannerHolder.applyTheme();
        }
        int nightFlag = ReadSettings.getInstance().isNightMode() ? 1 : 0;
        // nightFlag ^ 1 flips the flag: day mode passes 1 and night mode passes 0.
        ThemeUtil.applyTheme(bookInfoHolder.getRootView(), nightFlag ^ 1);
    }

    public void onScreenTap() {
        // When the jump panel is due, the tap only opens it and no navigation happens.
        if (shouldShowJumpPanel()) {
            showJumpPanel(1);
            textDraw.abortPageTurn();
            return;
        }

        // Navigation happens only when the text view is idle or absent and initialization has
        // finished. Every other case just aborts the page turn.
        if ((textDraw == null || !textDraw.isBusy()) && !canAutoScroll) {
            navigateToChapter(isLoading, true, 0, true, false);
        } else {
            if (textDraw != null) {
                textDraw.abortPageTurn();
            }
        }
    }


    /**
     * 注册广播接收者
     */
    public void registerNotificationReceiver() {
        bookRecvReceiver = new ReadBroadcastReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(BUTTON_CLICK_ACTION);
        // Registered as not exported, so broadcasts from other apps are not delivered. The action
        // carries the app's action prefix.
        ContextCompat.registerReceiver(this, bookRecvReceiver, iFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void setTimeCount(int timeCount) {
        this.autoPageDelay = timeCount;
    }

    public void pauseReadingTimer() {
        readingTimer.setPaused(true);
    }

    public void setTimeIndex(int timeIdx) {
        timeIndex = timeIdx;
    }

    public void resumeReadingTimer() {
        readingTimer.setPaused(false);
    }

    public void setTimeInit(int timeInit) {
        this.timeInit = timeInit;
    }

    void flushReadingTime() {
        if (readingTimer != null) {
            readingTimer.flush();
        }
    }

    public void onChapterChanged(BookChapterInfo chapterInfo) {
        if (chapterInfo == null) {
            return;
        }
        checkLimitUnlock(chapterInfo);
        // Reports the previous chapter before currentChapterInfo is replaced, so this call must
        // stay ahead of the assignment below.
        reportChapterEvent(currentChapterInfo, 1);
        currentChapterInfo = chapterInfo;
        notifyChapterUpdated(chapterInfo);
        // Both indices move to the shown chapter, so any pending jump target is dropped.
        jumpIndex = readIndex = chapterInfo.chapterIndex;
        currentChapterName = chapterInfo.chapterName;

        if (DEBUG) {
            ErrorLogger.log("onNewChapterShowing" + chapterInfo.chapterIndex);
        }
        // currentChapterInfo is already the new chapter here, so the money check applies to the
        // chapter being shown.
        if (!currentChapterInfo.hasEnoughMoney()) {
            CommonUtils.onMoneyNotEnough(chapterInfo.bookId);
        }

        ReadStatInfo statInfo = new ReadStatInfo();
        statInfo.setChapterLoading(isChapterLoading());
        statInfo.setPlaying(isPlayerPlaying());
        ReadStatReporter.Companion.reportChapterShow(this, chapterInfo, statInfo);

        trackChapterPurchase(chapterInfo);

        if (readingTimer != null) {
            readingTimer.onChapterShown(chapterInfo);
        }

        if (!chapterInfo.hasPreview()) {
            preloadChapter(chapterInfo);
        }

        if(chapterInfo.hasPreview()) {
            ReturnPushManager returnPushManager = this.returnPushManager;
            if (returnPushManager != null) {
                returnPushManager.cancelPush();
            }
        }

        if (chapterInfo.hasPreview()) {
            UserInfoData user = UserManager.getInstance().getUserInfo();
            if (user != null) {
                int currentMoney = chapterInfo.getMoney(), currentGiftMoney = chapterInfo.getGiftMoney();
                long cacheTime = chapterInfo.getResponseCacheTime();
                // A value of -1 means the balance or cache time is unknown, and the balance
                // comparison is skipped.
                if (currentMoney != -1 && currentGiftMoney != -1 && cacheTime != -1) {
                    boolean isSame = user.money == currentMoney && user.giftMoney == currentGiftMoney;
                    // The cached response is stale when it is more than 60 000 ms old and the
                    // user's balances have changed. For example, a response cached 90 s ago
                    // showing money 100 while the user now has 80 is reloaded with true.
                    if (((System.currentTimeMillis() - cacheTime > 60 * 1000L) && !isSame)) {
                        onChapterPurchased(chapterInfo, true);
                        return;
                    }
                }

                long lastPayTime = PayRecord.getLastPayTime();
                // Any recorded payment (lastPayTime > 0) made after the response was cached also
                // forces a reload, this time with false.
                boolean isExpired = cacheTime != -1 && lastPayTime > 0 && lastPayTime > cacheTime;
                if (isExpired) {
                    onChapterPurchased(chapterInfo, false);
                    return;
                }
            }

            boolean shouldResume = isLoading && ReadSettings.getInstance().getPageTurnMode() == 1;
            if (shouldResume) {
                postDelayedRefresh();
            }

            // autoPlayBook is taken over only while currentChapterIndex is still 0, and it is then
            // cleared, so this happens once.
            if (currentChapterIndex == 0) {
                currentChapterIndex = autoPlayBook;
            }

            autoPlayBook = 0;
            payPending = false;
            autoScrollOn = false;

            // hasAdShown latches: once it is true, later chapters never reset it, even though
            // autoScrollEnabled2 is cleared every time.
            if (!hasAdShown){
                hasAdShown = autoScrollEnabled2;
            }
            autoScrollEnabled2 = false;
        } else {
            // A chapter without a preview whose file is empty on disk is fetched again instead of
            // being shown.
            if (RequestThrottle.isEmptyFile(new File(chapterInfo.filePath))) {
                onChapterPurchased(chapterInfo, false);
                return;
            }
        }

        getChapterViewModel().fetchBoughtChapters();

        if (isPlayerPlaying()) {
            showListenNotification();
        }

        TextView labelView = bottomInfoView;
        if (labelView != null) labelView.setText(chapterInfo.chapterName);
        ReadChapterViewModel chapterViewModel = getChapterViewModel();

        // Returning false removes the idle handler after one run, so preloading happens once per
        // chapter change.
        postIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (chapterViewModel != null) {
                    chapterViewModel.preloadChapters(chapterInfo.chapterIndex);
                }
                return false;
            }
        });

        // languageSwitchTime is -1 when the config is not initialized. Because responseCacheTime
        // must also be above -1, that case never triggers a refresh.
        long languageSwitchTime = CommonConfig.isInitialized ? CommonConfig.getPreferences().getLong("LAST_LANGUAGE_CHANGE_TIME", -1) : -1;
        // A preview response cached before the last language change is refreshed, so text in the
        // old language is not kept.
        boolean shouldUpdate = chapterInfo.hasPreview() && chapterInfo.responseCacheTime > -1l && chapterInfo.responseCacheTime < languageSwitchTime;
        if (shouldUpdate) {
            notifyChapterChanged(chapterInfo);
            return;
        }

        // A preview chapter with no response object is refreshed at once. All other chapters go
        // through the delayed update.
        boolean canShowImmediate = chapterInfo.hasPreview() && chapterInfo.response == null;
        if (canShowImmediate) {
            notifyChapterChanged(chapterInfo);
            return;
        }

        scheduleDelayedUpdate(chapterInfo);
    }

    public void applyPadding(int[] pHeads, View decorView) {
        // The array must hold at least four values, in the order left, top, right, bottom.
        decorView.setPadding(pHeads[0], pHeads[1], pHeads[2], pHeads[3]);
    }

    /**
     * Returns null while no text view exists, so callers must check.
     */
    public int[] getAvailableWH() {
        TextDraw view = textDraw;
        if (view != null) {
            return view.getAvailableWH();
        }

        return null;
    }

    void updateBannerInfo() {
        BookChapterInfo chapterInfo = getCurrentChapterInfo();
        if (bannerHolder != null) {
            bannerHolder.bindChapter(chapterInfo);
        }

        if (chapterHandler != null) {
            // Message 0 tells the chapter handler that the banner data changed.
            chapterHandler.sendEmptyMessage(0);
        }
    }

    public String getFilePathHook(String filePath) {
        return null;
    }

    public String getBookPathHook(String bookId) {
        return null;
    }

    public void reloadPages() {
        chapterWarehouse.refreshPages();
    }

    public void applyOrientationSetting() {
        setSysBrightness(ReadSettings.getInstance().isSystemBrightness());
    }

    protected boolean restoreReadPosition() throws Exception {
        long offset = 0l;
        // Order of precedence: pendingBundle (only when it matches this book's saved state, and
        // used once), then savedBundle, then the launch extras.
        if (pendingBundle != null && isSameSavedState(pendingBundle)) {
            if (pendingBundle.getBoolean("mNoJumpAdjust", false)) {
                this.jumpState = 0;
            }

            offset = pendingBundle.getLong("offset");
            pendingBundle.getInt("index");
            actualOffset = pendingBundle.getInt("actualoffset", actualOffset);
            pendingBundle = null;
        } else if (savedBundle != null) {
            offset = savedBundle.getLong("offset");
            savedBundle.getInt("index");
            actualOffset = savedBundle.getInt("actualoffset", actualOffset);
        } else {

            offset = bookExtras.getLong("location");
            bookExtras.getInt("sectOffset");

            actualOffset = bookExtras.getInt("sectOffset");
        }

        // The jump state overrides the restored position. -4 and -2 open at the start of the
        // chapter. -1 uses offset -100 unless a download is in progress.
        if (jumpState == -4) {
            offset = 0l;
            actualOffset = 0;
        } else if (jumpState == -1) {
            offset = isDownloading ? 0l : -100l;
            actualOffset = 0;
        } else if (jumpState == -2) {
            offset = 0l;
            actualOffset = 0;
        }
        chapterInitialized = true;
        // jumpState is consumed here, so a later restore falls back to the saved offsets.
        jumpState = 0;
        textDraw.resetDrawState();

        if (DEBUG) {
            ErrorLogger.log("on chapter init complete:" + currentChapterInfo);
        }

        boolean needsReload = true;
        // A position held by chapterLoader wins over every bundle value, and it is cleared so it
        // applies only once.
        if (chapterLoader != null) {
            actualOffset = (int) chapterLoader.offset;
            needsReload = chapterLoader.needsReload;
            chapterLoader = null;
        }
        // A nonzero actualOffset takes precedence over the long offset. For example, actualOffset
        // 0 with offset 5000 opens at 5000.
        openChapterAt(currentChapterInfo, needsReload, actualOffset != 0 ? actualOffset : offset);

        TextPanelDisplay.DisplayInfoListener pageDisplayInfoListener = new TextPanelDisplay.DisplayInfoListener() {
            @Override
            public void onInfoUpdate(boolean update) {
            }

            @Override
            public void onInfoClick(View v) {
                if (isChapterLoading() || autoScrollEnabled2) {
                    setMenuState(TextViewerActivity.this, true);
                } else {
                    refreshChapterView(TextViewerActivity.this);
                }
            }

            @Override
            public void onInfoLongClick(View v) {

            }
        };
        textDraw.setDisplayInfoListener(pageDisplayInfoListener);
        textDraw.setHistoryHandler(loadHandler);
        textDraw.setDrawFinishHandler(chapterHandler);
        textDraw.setToolControlHandler(toolControlHandler);
        textDraw.setAdjustScrollHandler(adjustScrollHandler);

        View jHead = this.findViewById(R.id.jumpi_head);
        View jEnd = this.findViewById(R.id.jumpi_end);
        jHead.setOnClickListener(jumpClickListener2);
        jEnd.setOnClickListener(jumpClickListener2);

        View nHead = this.findViewById(R.id.jumpother_head);
        View nEnd = this.findViewById(R.id.jumpother_end);
        nHead.setOnClickListener(backClickListener2);
        nEnd.setOnClickListener(backClickListener2);

        bottomMenu = this.findViewById(R.id.hintbar_head);
        bottomLayout3 = this.findViewById(R.id.hintbar_end);

        if (textDraw != null) {
            textDraw.setWaiting(false);
        }
        // Until this point onScreenTap only aborts page turns. Clearing the flag here is what lets
        // taps navigate.
        canAutoScroll = false;
        rebuildStatePanel();
        loadReadSettings();

        showReturnMessage();
        chapterLoader2.onChapterReady();
        return true;
    }

    /**
     * The runnable is dropped without notice when there is no window or decor view.
     */
    protected void postDelayedOnDecor(Runnable runnable, int delayTime) {
        if (getWindow() != null &&  getWindow().getDecorView()!=null){
            getWindow().getDecorView().postDelayed(runnable, delayTime);
        }
    }

    public void refreshView() {
        textDraw.refreshContent();
        textDraw.invalidate();
    }

    public void applyActivityAnimation(int animIn, int animOut) {
        // Page turn mode 0 uses vertical transitions: in_from_right becomes bottom-to-top, and
        // anything else becomes top-to-bottom.
        if (readSettings.getPageTurnMode() == 0) {
            if (animIn == R.anim.in_from_right) {
                overridePendingTransition(R.anim.in_from_bottom,
                        R.anim.out_to_top);
            } else {
                overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
            }
        } else {
            // In every other mode the player is stopped and released, and no transition animation
            // runs.
            BookPlayer bookPlayer2 = bookPlayer;
            if (bookPlayer2 != null) {
                bookPlayer2.stop(true, false);
                bookPlayer2.release();
            }

            overridePendingTransition(0, 0);
        }
    }

    public void setVerticalSpace(int vSpace) {
        ReadSettings.getInstance().setVerticalSpace(vSpace);
        chapterWarehouse.refreshPages();
    }

    public boolean isPageTurning() {
        TextDraw view = textDraw;
        return view == null ? false : view.isPageTurning();
    }


    public void handleButtonClick() {
        // Clicks rejected by the throttle for this key within 1000 ms are ignored.
        if (!DimenUtil.isClickAllowed(65809, 1000)) {
            return;
        }

        // Automatic play and scrolling are stopped before audio takes over.
        if (isLoading || autoScrollEnabled2) {
            stopAutoPlay(false);
            stopRolling();
        }

        // Audio is resumed only when there is no player or its state is not 2. In state 2 the
        // click does nothing further.
        if (bookPlayer == null || bookPlayer.getState() != 2) {
            closeAllPanels();
            resumeAudioPlayback(true);
            return;
        }
    }

    void pauseChapterLoad() {
        if (chapterWarehouse !=null){
            chapterWarehouse.relayoutCurrent();
        }
    }

    void resumeChapterLoad() {
        if (chapterWarehouse !=null){
            chapterWarehouse.reflowCurrent();
        }
    }

    public boolean isNetBook() {
        return !BookIdUtil.isLocalBook(bookId);
    }

    public BookChapterInfo getCurrentChapterInfo() {
        if (chapterWarehouse == null) {
            return null;
        }

        return chapterWarehouse.getCurrentChapter();
    }

    public void jumpToPageIndex(int index) {
        applyReadingMode(index);
    }

    /**
     * Returns without saving when no chapter is loaded. The offset is left unset when there is no
     * text view.
     */
    protected void saveBookRecord() {
        BookChapterInfo chapterInfo = getCurrentChapterInfo();
        if (chapterInfo == null) {
            return;
        }
        updateCurrentChapterIds();

        ChapterEntry record = new ChapterEntry();
        record.bookId = bookId;
        record.filePath = chapterInfo.filePath;
        record.chapterName = chapterInfo.chapterName;

        record.bookName = chapterInfo.bookName;
        if (textDraw != null) {
            record.offset = textDraw.getActualOffset();
        }

        record.chapterIndex = readIndex;
        record.percent = readPercent;
        record.readTime = readTime;
        // Empty names fall back to the book's own name and title, so a record is never saved with
        // empty names from the chapter.
        if (TextUtils.isEmpty(record.bookName)) {
            record.bookName = bookName;
        }
        if (TextUtils.isEmpty(record.chapterName)) {
            record.chapterName = getBookTitle();
        }
        record.bookType = bookType;

        try {
            PageView pv = textDraw == null ? null : textDraw.getCurrentPage();
            if (pv != null && pv.getParagraphs() != null && pv.getParagraphs().size() > 0) {
                float f = pv.getContentHeight();
                float y = pv.getPageHeight();
                TxtParagraph paragraph = (TxtParagraph) pv.getParagraphs().get(pv.getParagraphs().size() - 1);
                // The chapter counts as ended when the page content is shorter than the page, or
                // when the page ends with a score paragraph. For example, content 800 on a page
                // 1200 high marks the end.
                record.isChapterEnd = f < y || (paragraph instanceof ScoreParagraph);
            }
        } catch (Throwable ex) {
        }

        DbExecutor.getInstance().saveHistory(record);
    }

    public String getChapterName() {
        BookChapterInfo chapterInfo = chapterWarehouse == null ? null : chapterWarehouse.getCurrentChapter();
        // Returns an empty string, never null, when no chapter is loaded.
        return chapterInfo == null ? "" : chapterInfo.chapterName;
    }

    public boolean isArchiveFile() {
        // Archive detection relies only on the file extension.
        return hasExtension(".epub") || hasExtension(".chm") ||  hasExtension(".rar") || hasExtension(".zip");
    }

    public String getBookName() {
        return bookName;
    }

    public boolean isListenMode(int pageMode) {
        // Page modes 1 and 2 count as listen mode, and so does any audio already playing.
        return pageMode == 1 || pageMode == 2 || DimenUtil.isAudioPlaying(this);
    }

    public void setTimerVisible(boolean isVisible) {
        if(readingTimer != null){
            readingTimer.setVisible(isVisible);
        }
    }

    protected void saveNote(String noteContent, long beginOffrset, long endOffset, BookChapterInfo mChapterInfo) {
        try {
            NoteEntry entity = new NoteEntry();
            entity.bookId = mChapterInfo.bookId;
            entity.chapterId = mChapterInfo.getChapterId();
            // The chapter index is stored as text.
            entity.chapterIndex = String.valueOf(mChapterInfo.chapterIndex);
            entity.noteBeginLocation = beginOffrset;
            entity.noteEndLocation = endOffset;
            entity.noteContent = noteContent;
            entity.color = ReadColors.noteColor;
            NoteEntryExecutor.getInstance().insert(entity, null);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }


}
