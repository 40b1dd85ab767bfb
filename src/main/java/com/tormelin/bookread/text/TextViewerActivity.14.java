package com.tormelin.bookread.text;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.PopupWindow;
import com.fenberen.pay.base.PayUtils;
import com.tormelin.advertise.app.AdvertiseApp;
import com.tormelin.bookread.R;
import com.tormelin.bookread.common.BottomPanel;
import com.tormelin.bookread.lib.bookplayer.BookPlayer;
import com.tormelin.bookread.lib.bookplayer.ListenNotification;
import com.tormelin.bookread.lib.util.ErrorLogger;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.PayInfoData;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.util.DimenUtil;
import com.tormelin.bookread.viewmodel.ReadChapterViewModel;
import com.tormelin.commonlib.common.ActivityChecker;
import com.tormelin.commonlib.storage.CacheStorage;
import com.tormelin.commonlib.utils.RequestThrottle;
import com.tormelin.content.response.BookBasicInfo;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.frame.UiThreadHelper;
import com.tormelin.frame.kotlin.KotlinUtils;
import com.tormelin.reader.glideimageload.GlideLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashSet;

/**
 * This reader activity displays and pages book text, drives listening playback and its
 * notification, and reacts to payment, advertising and panel callbacks.
 */
public class TextViewerActivity extends ViewerActivity
        implements com.tormelin.bookread.text.warehouse.ReadListener, ReadControllerHost.ReadControllerListener,
        com.tormelin.bookread.text.readfile.PayInfoListener, com.tormelin.bookread.util.ReadUtils.ReadUtilsListener,
        PayUtils.PaySuccessListener, AdvertiseApp.AdvertiseCallback, ReadChapterHost,
        com.tormelin.frame.activity.ActivityCallback, com.tormelin.bookread.text.textpanel.TextPanelListener {

    /**
     * This is a format string with two %s slots: the first goes before "?", and the second is the
     * book id.
     */
    public static final String READ_USER_DO_ACTION = "ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)";

    public static Bundle pendingBundle2;

    public static final int CHAPTER_INDEX_NONE = -8;

    public static final String BUTTON_ID_KEY = "ButtonId";

    public static final int BUTTON_PLAY = 2;

    public static final int BUTTON_STOP = 3;

    private static final int SCREEN_STATE_LOCKED = 1;

    private static final int REQUEST_CODE_SETTING = 231;

    private static final int REQUEST_CODE_CHAPTER = 232;

    public static final int LIGHT_MODE_DAY = 1;

    private static final int SCREEN_STATE_NORMAL = 0;

    public static final int LIGHT_MODE_NIGHT = 2;

    public static final int BUTTON_HEAD = 1;

    public static boolean isChapterSwitchEnabled = true;

    private static final boolean DEBUG = com.tormelin.commonlib.AppContext.isDebug;

    /**
     * The action string carries the app prefix. Both the notification intents and
     * ListenButtonReceiver compare against this full value.
     */
    public final static String BUTTON_CLICK_ACTION = com.tormelin.commonlib.AppContext.getAppPrefix() + "com.tormelin.notifications.intent.action.ButtonClick";

    private com.tormelin.bookread.text.note.NotePopup noteManager;

    private PopupWindow actionPopup;

    private BottomPanel menuPanel;

    com.tormelin.bookread.text.warehouse.ChapterWarehouse chapterWarehouse;

    ReadActionHandler readActionHandler;

    private com.tormelin.bookread.text.advertise.AdvertiseManager advertiseManager;

    private boolean hasPaid;

    private ReadingTimeAccumulator readingTimer;

    public boolean autoScrollEnabled2;

    private ReadTaskManager readTaskManager;

    private com.tormelin.common.recharge.RechargeHelper rechargeHelper;

    private StatePanelView statePanel;

    private StateBannerView stateBanner;

    private String lastActionUrl;

    private com.tormelin.bookread.text.textpanel.PageLifecycle readerLifecycle;

    public ListenButtonReceiver bookRecvReceiver;

    private com.tormelin.bookread.common.ReadTipHelper readTipHelper;

    private com.tormelin.bookread.text.textpanel.BatteryProvider batteryProvider;

    public TextDraw textDraw = null;

    private int currentSubIndex = 0;

    private long readOffset = 0;

    private volatile boolean isLoading = false;

    private EditText editText = null;

    private Dialog loadingDialog = null;

    private View menuView = null;

    private Animation fadeAnimation = null;

    private boolean canAutoScroll = true;

    private Bundle savedBundle = null;

    private int lastPageIndex = 0;

    private long bitmapOpCount = 0;

    private boolean isDataReady = false;

    private BookPlayer bookPlayer = null;

    public int jumpState = 0;

    private com.tormelin.bookread.text.textpanel.PageTextState textPanelLayout = null;

    private int lastChapterIndex2 = -1;

    private int endPageIndex = -1;

    private HashSet<Integer> pendingButtonIds = new HashSet<Integer>();

    public boolean isLoadingChapter = false;

    com.tormelin.bookread.setting.ReadSettings readSettings;

    private long createTime;

    Handler uiHandler2;

    private Handler backgroundHandler;

    private TextWatcher searchTextWatcher;

    private BottomPanel.BottomPanelListener bannerListener;

    private com.tormelin.bookread.common.BrightnessPanel.BrightnessListener bookMenuListener;

    private com.tormelin.bookread.common.SideBar.SideBarListener bookInfoHolder2;

    com.tormelin.bookread.lib.bookplayer.PlayerController playerListener;

    private int autoPageDelay;

    private boolean autoScrolling;

    private boolean fullScreenFlag;

    Handler countdownHandler;

    private boolean chapterLocked;

    private boolean isBookmarked;

    private View.OnClickListener backClickListener;

    @Override
    protected void onResume() {
        super.onResume();

        if (textDraw != null) {
            textDraw.resumeDrawing();
        }

        com.tormelin.bookread.text.textpanel.TextPanelConfig.register(this);

        // The create-to-resume duration is logged only on the first resume that sees isUpLoadTime
        // false. For example, a create at 1000 ms and a resume at 1350 ms log 350.
        if (!isUpLoadTime) {
            isUpLoadTime = true;
            long createConsumeTime = System.currentTimeMillis() - createTime;
            com.tormelin.analytics.Analytics.logDuration(50000000L, 7, createConsumeTime);
        }
        AdvertiseApp.setCurrentPage(getPageCode());
        ViewerActivity.lastResumeTime = System.currentTimeMillis();

        notifyChapterUpdated(getCurrentChapterInfo());

        if (readingTimer != null) {
            readingTimer.resume();
        }
        ReadStateTracker.Holder.INSTANCE.setState("setting", 0);

        if (bookPlayer != null && bookPlayer.isPlaying()) {
            textDraw.setListenSettingShow(true);
        }

        applyFullScreen();
        updateSeekBarVisibility();

        resetPageState();
        // If the menu is still visible on return, the toolbars are hidden.
        if (menuView.getVisibility() == View.VISIBLE) {
            hideToolbars(false);
        }
        chapterLocked = false;

        if (!canAutoScroll) {
            if (readSettings.isSettingChanged()) {
                try {
                    ErrorLogger.logInfo("settingchange:open");
                    if (statePanel != null) {
                        statePanel.bringToFront();
                    }
                    if (stateBanner != null) {
                        stateBanner.bringToFront();
                    }
                    com.tormelin.bookread.text.textpanel.TextPanel.reset();
                    initReadingViews();
                } catch (Exception e) {
                    ErrorLogger.logError(e);
                }
                if (statePanel != null) {
                    statePanel.setColor(com.tormelin.bookread.setting.ReadSettings.getInstance().getStatusColor());
                }
                if (stateBanner != null) {
                    stateBanner.setColor(com.tormelin.bookread.setting.ReadSettings.getInstance().getStatusColor());
                }
                // The flag is cleared only after the views are rebuilt and recoloured. A later
                // resume therefore rebuilds again only after another settings change. Because the
                // rebuild is wrapped in the catch above, it still runs when the rebuild failed.
                readSettings.setSettingChanged(false);
                textDraw.invalidate();
                textDraw.setWaiting(false);
            } else if (textDraw == null) {
                viewerHandler.sendEmptyMessage(1);

            } else {
                // A count of 0 means no bitmap count has been recorded yet, so no reinit happens.
                // The stored count is updated before refreshing, so one change triggers at most
                // one refresh. If data was already ready, the ready flag is consumed instead of
                // refreshing.
                if (bitmapOpCount != 0 && bitmapOpCount != com.tormelin.bookread.lib.util.BitmapCounter.getInstance().getOperationCount()) {
                    ErrorLogger.logInfo("onResume() reInit because bitmaps changed , mBitmapOperationCount :"
                            + bitmapOpCount);
                    bitmapOpCount = com.tormelin.bookread.lib.util.BitmapCounter.getInstance().getOperationCount();
                    if (isDataReady) {
                        isDataReady = false;
                    } else {
                        try {
                            refreshView();
                        } catch (Exception e) {
                            ErrorLogger.logError(e);
                        }
                    }
                }
            }
        }

        // This reset pass closes the text selection, the note popup, the loading dialog and the
        // menu panel. The flag is cleared at the end, so the pass runs once per request.
        if (com.tormelin.bookread.ReaderFlags.isNeedReset()) {
            if (textDraw != null && textDraw.isSelecting()) {
                textDraw.cancelSelect();
                textDraw.dismissSelectMenu();
            }
            if (noteManager != null && noteManager.isShowing()) {
                noteManager.dismiss();
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                // The soft keyboard is hidden from editText before the dialog goes away.
                DimenUtil.hideSoftInput(editText);

                loadingDialog.dismiss();
            }

            if (menuPanel != null) {
                if (menuPanel.isShowing()) {
                    menuPanel.dismiss();
                }
            }
            handleButtonClick();

            com.tormelin.bookread.ReaderFlags.setNeedReset(false);
        }

        // isDataReady never survives a resume; it is cleared on every onResume.
        if (isDataReady) {
            isDataReady = false;
        }
        // A textDraw that is not ready yet is handled later through message 4 on viewerHandler.
        if (textDraw != null && !textDraw.isReady()) {
            viewerHandler.sendEmptyMessage(4);
        }

        onPageSettled();
        fetchNewCommentCount();

        updatePreviewState();
        consumePendingChapter();
    }

    /**
     * 保存当前状态
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // When the player's state is 2, nothing beyond the superclass state is saved. Position,
        // book and chapter keys are all skipped.
        if (bookPlayer != null && bookPlayer.getState() == 2) {
            return;
        }
        outState.putAll(bookBundle);

        // The saved auto-scroll flag is true if either isLoading or autoScrollEnabled2 is set. The
        // jump state is always saved as 0.
        outState.putBoolean("key_auto_scroll", isLoading || autoScrollEnabled2);
        outState.putInt("key_jump_state", 0);

        outState.putString("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));

        // The reading position comes from textDraw only when it has content and is not waiting.
        // Otherwise the last restored bundle is used, and failing that, the launch intent's
        // "location" and "sectOffset" extras.
        if (textDraw != null && !canAutoScroll && textDraw.hasContent()
                && !textDraw.isWaiting()) {
            int readMode = readSettings.getPageMode();
            // Page mode 0 reads the vertical location and index, and mode 1 reads the _h variants.
            // Any other mode keeps the readOffset and currentSubIndex left from earlier.
            switch (readMode) {
                case 0:
                    readOffset = textDraw
                            .getReadLocation();
                    currentSubIndex = textDraw.getIndex();
                    break;
                case 1:
                    readOffset = textDraw.getShowLocation_h();
                    currentSubIndex = textDraw.getIndex_h();
                    break;
            }
            if (textDraw != null) {
                actualOffset = (int) textDraw.getActualOffset();
            }
        } else if (savedBundle != null) {
            readOffset = savedBundle.getLong("offset");
            currentSubIndex = savedBundle.getInt("index");
        } else {
            readOffset = getIntent().getExtras().getLong("location");
            currentSubIndex = getIntent().getExtras().getInt("sectOffset");
        }

        outState.putLong("offset", readOffset);
        outState.putInt("index", currentSubIndex);
        outState.putInt("actualoffset", actualOffset);

        outState.putString("returnMsg", "");
        outState.putString("absolutePath", absolutePath);
        outState.putString("chapterName", chapterName);
        outState.putString("from", fromSource);
        outState.putInt("chapterIndex", currentChapterIndex);
        outState.putStringArrayList("fileList", bookBundle
                .getStringArrayList("chaptersList"));
        outState.putString("siteID", siteId);
        outState.putString("bookID", bookId);
        outState.putInt("siteFlag", siteFlag);

        // pendingBundle2 is static, so it outlives this activity instance. It is filled only while
        // it is still null, so later saves leave its contents alone. The one exception is
        // key_auto_scroll, which is rewritten on every save below.
        if (pendingBundle2 == null) {
            pendingBundle2 = new Bundle();
            pendingBundle2.putAll(outState);
            pendingBundle2.putString("statePath", getIntent()
                    .getStringExtra("absolutePath"));
            pendingBundle2.putInt("stateChapterIndex", currentChapterIndex);
            pendingBundle2.putString("stateChapterName", chapterName);
            pendingBundle2.putBoolean("mNoJumpAdjust", noJumpAdjust);
        }
        // When auto scroll should stop for this activity, the pending copy always records it as
        // off, whatever the live flags say.
        if (DimenUtil.shouldStopAutoScroll(this)) {
            pendingBundle2.putBoolean("key_auto_scroll", false);
        } else {
            pendingBundle2.putBoolean("key_auto_scroll", isLoading || autoScrollEnabled2);
        }

        // The whole book bundle is nested under "bundle" only when the reader config enables
        // saveBundle. Its keys are already copied flat at the top of this method.
        if (com.tormelin.bookread.common.ReadConfig.getInstance().saveBundle) {
            outState.putBundle("bundle", bookBundle);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (readerLifecycle != null) {
            readerLifecycle.start();
        }

        // isLoadingChapter is true only between onStart and onStop.
        isLoadingChapter = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (readerLifecycle != null) {
            readerLifecycle.stop();
        }

        isLoadingChapter = false;
    }

    @Override
    public void onSuccess(PayUtils.PaySuccessResult result) {
        if (result != null && result.isPaySuccess()) {
            // Only a non-null result that reports success marks the book as paid and notifies the
            // downloader.
            hasPaid = true;
            ChapterDownloader.onPaySuccess();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        return super.onTrackballEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            applySystemBars();
        }
    }

    @Override
    public void onBookChanged(String bookId) {
        // Only a change to the book being read refreshes the display. A null id is ignored.
        if (bookId != null && bookId.equals(this.bookId)) {
            refreshChapterDisplay();
        }
    }

    @Override
    protected void onBackAction() {
        super.onBackAction();
        showJumpPanel(1);
    }

    void openUrl(String url) {

    }

    @Override
    public void onThemeChanged() {
        if (textDraw != null) {
            textDraw.refreshTheme(true);
        }

        if (stateBanner != null) {
            stateBanner.setColor(com.tormelin.bookread.text.textpanel.ThemeColors.getBannerColor());
        }

        updateScreenOnFlag();
        applyReaderTheme();
        if (batteryProvider != null) {
            batteryProvider.refresh();
        }
    }

    public void showListenNotification() {
        try {
            String songName = getString(R.string.tts_tip);
            String singerName = "";
            if (hasBookInfo()) {
                BookBasicInfo bookBasicInfo = getChapterViewModel().getBookInfoLiveData().getValue();
                if (null != bookBasicInfo) {
                    singerName = bookBasicInfo.bookName;
                }
            }
            // A chapter name from the warehouse replaces the TTS tip text. If that name is empty,
            // the status panel's chapter name is used. An empty book name falls back to the app
            // name.
            if (chapterWarehouse != null) {
                songName = chapterWarehouse.getCurrentChapter().chapterName;
            }

            if (TextUtils.isEmpty(songName)) {
                if (statePanel != null) {
                    songName = statePanel.getChapterName();
                }
            }
            if (TextUtils.isEmpty(singerName)) {
                singerName = getString(R.string.app_name);
            }
            // The same Intent object is reused for both buttons. The distinct request codes
            // (BUTTON_PLAY, BUTTON_STOP) keep the two PendingIntents separate, because intents
            // that differ only in extras would otherwise match one PendingIntent.
            // FLAG_UPDATE_CURRENT would then let the second call overwrite the first one's
            // ButtonId.
            Intent nextClick = new Intent(BUTTON_CLICK_ACTION);
            nextClick.setPackage(getPackageName());
            nextClick.putExtra(BUTTON_ID_KEY, BUTTON_PLAY);
            PendingIntent preIntent = PendingIntent.getBroadcast(this, BUTTON_PLAY,
                    nextClick, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            nextClick.putExtra(BUTTON_ID_KEY, BUTTON_STOP);
            PendingIntent nextIntent = PendingIntent.getBroadcast(this, BUTTON_STOP,
                    nextClick, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            Intent headIntent = new Intent(this, TextViewerActivity.class);
            headIntent.setPackage(getPackageName());
            headIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            headIntent.setAction("listen_book");
            PendingIntent headClick = PendingIntent.getActivity(this, 1, headIntent, PendingIntent.FLAG_IMMUTABLE | 2);
            // The notification shows the playing state only for audio states 2 and 5.
            final boolean updatePlayState = getAudioState() == 2 || getAudioState() == 5;


            final ListenNotification notification = new ListenNotification(
                    this, nextIntent, preIntent,
                    headClick, 1111);
            notification.setBookName(singerName);
            notification.setChapterName(songName);
            notification.setPlaying(updatePlayState);


            // The notification is shown only from the cover-load callbacks. Without book info,
            // this method builds the notification but never displays it. A failed cover load still
            // shows the default layout.
            BookBasicInfo bookBasicInfo = getChapterViewModel().getBookInfoLiveData().getValue();
            if (null != bookBasicInfo) {
                GlideLoader.getInstance().getBitmap(this, bookBasicInfo.imgUrl, new ImageCallbacks.BitmapLoadCallback() {
                    @Override
                    public void onLoadFailed() {
                        notification.showDefault(headClick);
                    }

                    @Override
                    public void onBitmapLoaded(String url, Bitmap bitmap) {
                        notification.showWithCover(headClick, bitmap);
                    }

                    @Override
                    public void onFileLoaded(File cacheFile, Bitmap bitmap) {
                        ImageCallbacks.ImageLoadUtils.handleFileLoaded(this, cacheFile, bitmap);
                    }
                });
            }

        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    public void onReadingStarted() {
        String isOn = readSettings.isNightMode() ? "0" : "1";
        new com.tormelin.bookread.setting.read.ReadStatTask(isOn, "70030000", "7").run();
        BottomPanel.hideAll(this);
        isBookmarked = true;
        applyNightModeTheme();
        releaseReaderViews();
        ReadControllerHost.getInstance().refresh();
    }

    @Override
    public void loadChapterAsync(final int chapterIndex) {
        // The background task holds only a weak reference, so it does not keep a finished activity
        // alive. The activity is checked again on the UI thread, since it can be destroyed while
        // the chapter file is being checked.
        final WeakReference<TextViewerActivity> weakReference = new WeakReference<TextViewerActivity>(this);
        KotlinUtils.INSTANCE.runInBackground(new Runnable() {
            @Override
            public void run() {
                TextViewerActivity activity = weakReference.get();
                if (null != activity && !activity.isDestroyed()) {
                    BookChapterInfo chapterInfo = null;
                    ReadChapterViewModel readChapterViewModel = activity.getChapterViewModel();
                    if (null != readChapterViewModel) {
                        ChapterCatalog.ChapterWrapper chapterWrapper = readChapterViewModel.getChapterWrapperLiveData().getValue();
                        if (null != chapterWrapper) {
                            ChapterCatalog.ChapterPage chapterPage = chapterWrapper.getChapter(chapterIndex);
                            if (null != chapterPage && null != chapterPage.chapterInfo) {
                                ContentResponse.PandaChapterInfoForBinary responseBean = chapterPage.chapterInfo;
                                String filePath = CacheStorage.getChapterPath(chapterPage.fileName);
                                // A file that is still downloading counts as absent. So does an
                                // expired file, which is deleted here. In both cases chapterInfo
                                // stays null and the UI step falls back to setPageRange instead of
                                // prefetching.
                                if (null != filePath && !ChapterDownloader.isDownloading(filePath)) {
                                    File temp = new File(filePath);
                                    if (temp.exists()) {
                                        if (RequestThrottle.isExpired(temp)) {
                                            temp.delete();
                                        } else {
                                            chapterInfo = new BookChapterInfo(temp.getAbsolutePath(), activity.bookId, responseBean.name, responseBean.url, chapterIndex, responseBean.name);
                                            chapterInfo.setChapterId(responseBean.id);
                                            chapterInfo.isCharge = !responseBean.isFree();
                                            chapterInfo.lockType = responseBean.lockType;
                                            chapterInfo.chapterNum = chapterWrapper.getChapterCount();
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (!ActivityChecker.isInvalid(activity)) {
                        final BookChapterInfo pendingInfo = chapterInfo;
                        UiThreadHelper.runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                TextViewerActivity activity = weakReference.get();
                                if (null != activity && !activity.isDestroyed() && !ActivityChecker.isInvalid(activity)) {
                                    if (null == pendingInfo) {
                                        BookChapterInfo chapterInfo = activity.getCurrentChapterInfo();
                                        // The direction code is 161 only when the requested
                                        // chapter lies before the current one. It is 33 otherwise,
                                        // including when there is no current chapter info.
                                        int who = null != chapterInfo && chapterIndex < chapterInfo.chapterIndex ? 161
                                                : 33;
                                        TextViewerActivity.setPageRange(activity, chapterIndex, who);
                                    } else {
                                        TextViewerActivity.prefetchChapter(activity, pendingInfo);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    public void setAutoPageDelay(int delay) {
        autoPageDelay = delay;
        // Each call queues another message 0 one second later. Calling this repeatedly schedules
        // several messages.
        countdownHandler.sendEmptyMessageDelayed(0, 1000L);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        // Starting the reader request cancels any pending task. Other request codes leave it
        // running.
        if (requestCode == RequestCodes.ReaderRequestCodes.REQUEST_CODE_READ) {
            cancelPendingTask();
        }
    }

    void initChapterObservers() {
        pendingButtonIds.add(currentChapterIndex);
    }

    public void handleHalfScreenAction(PayInfoData halfScreenModel, boolean afterPay) {
        BookChapterInfo info = getCurrentChapterInfo();
        if (info == null || halfScreenModel == null) {
            return;
        }
        // Types 2 and 6 share the half-screen buy path. Type 4 and unknown types do nothing.
        switch (halfScreenModel.type) {
            case 0:
                if (halfScreenModel.needAddShelf) {
                    com.tormelin.common.BookShelfHelper.addToShelf(info.bookId);
                }
                // The request code is 80 after a payment and 64 otherwise.
                requestChapterBuy(afterPay ? 80 : 64);
                break;
            case 1:
                loadHalfScreenModel(halfScreenModel, afterPay);
                break;
            case 2:
            case 6:
                showHalfScreenBuy(halfScreenModel, afterPay);
                break;
            case 3:
                com.tormelin.commonlib.analytics.AnalyticsManager.getInstance().onEvent(this, "single_chapter_buy", null);
                if (halfScreenModel.needAddShelf) {
                    com.tormelin.common.BookShelfHelper.addToShelf(info.bookId);
                }
                requestChapterBuy(2);
                break;
            case 5:
                onSingleChapterBuy(halfScreenModel, afterPay);
                break;
            default:
                break;
        }
    }

    /**
     * While listening, the jump panel is shown before the page flips. When not at the end and
     * canAutoScroll is false, a chapter jump is prepared instead of flipping.
     */
    public void turnPageBack() {
        if (isListenPlaying()) {
            showJumpPanel(5);
            textDraw.flipPage();
        } else if (textDraw != null && !textDraw.isAtEnd() && !canAutoScroll) {
            prepareChapterJump(true, true, false, false);
        } else if (textDraw != null) {
            textDraw.flipPage();
        }
    }

    public void setRechargeWorking(boolean work) {
        if (rechargeHelper != null) {
            rechargeHelper.setWorking(work);
        }
    }

    public void setTimerPaused(boolean isPouseTimer) {
        fullScreenFlag = isPouseTimer;
    }

    public void setTimingEnabled(boolean isSetTiming) {
        autoScrolling = isSetTiming;
    }

    public void syncCurrentChapter() {
        BookChapterInfo info = getCurrentChapterInfo();
        if (info != null && chapterWarehouse != null) {
            chapterWarehouse.updateChapter(info);
        }
    }

    private class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the screen-off action is handled; other broadcasts are ignored.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                TextViewerActivity.onScreenOff(TextViewerActivity.this);
            }
        }
    }

    public class ListenButtonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BUTTON_CLICK_ACTION)) {

                int buttonId = intent.getIntExtra(BUTTON_ID_KEY, 0);

                // A missing ButtonId extra reads as 0 and falls through to default, so the
                // broadcast is ignored. In read mode 2, PLAY pauses playback and records that a
                // pause is needed. Otherwise it starts the player only if it has not started yet.
                // In both cases the notification is rebuilt afterwards.
                switch (buttonId) {
                    case BUTTON_PLAY:
                        if (TextViewerActivity.getBookPlayer(TextViewerActivity.this) != null) {
                            if (TextViewerActivity.getReadMode(TextViewerActivity.this) == 2) {
                                TextViewerActivity.getBookPlayer(TextViewerActivity.this).pause();
                                TextViewerActivity.setNeedPause(TextViewerActivity.this, true);
                            } else {
                                if (!TextViewerActivity.getBookPlayer(TextViewerActivity.this).isStarted()) {
                                    TextViewerActivity.getBookPlayer(TextViewerActivity.this).start();
                                    TextViewerActivity.getBookPlayer(TextViewerActivity.this).setPaused(false);
                                }
                            }
                        }
                        showListenNotification();
                        break;
                    // STOP cancels the notification even when there is no player.
                    case BUTTON_STOP:
                        if (TextViewerActivity.getBookPlayer(TextViewerActivity.this) != null) {
                            TextViewerActivity.getBookPlayer(TextViewerActivity.this).stop();
                        }
                        TextViewerActivity.invokeCancelNotification(TextViewerActivity.this);
                        break;
                    default:
                        break;
                }

            }
        }
    }

    private class ClickState {
        public boolean clicked;

        private ClickState(boolean hasClicked) {
            this.clicked = hasClicked;
        }
    }
}
