package com.tormelin.bookread.text;

import android.app.Dialog;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.fenberen.pay.base.PayUtils;
import com.tormelin.advertise.app.AdvertiseApp;
import com.tormelin.advertise.app.AdvertiseManager;
import com.tormelin.beandata.read.Response_400262;
import com.tormelin.beandata.read.Response_500431;
import com.tormelin.bookread.BookReadResources;
import com.tormelin.bookread.common.BrightnessController;
import com.tormelin.bookread.common.PageTurnHelper;
import com.tormelin.bookread.common.ReaderThemeHelper;
import com.tormelin.bookread.common.SideBar;
import com.tormelin.bookread.common.SkinResources;
import com.tormelin.bookread.common.view.Padding;
import com.tormelin.bookread.lib.util.BookIdUtil;
import com.tormelin.bookread.returnpush.ReturnPushManager;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.menu.MenuTheme;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.PayInfoListener;
import com.tormelin.bookread.text.note.NoteMenuPopup;
import com.tormelin.bookread.text.textpanel.PageLifecycle;
import com.tormelin.bookread.text.textpanel.PageStatus;
import com.tormelin.bookread.text.textpanel.PageTextState;
import com.tormelin.bookread.text.textpanel.PanelController;
import com.tormelin.bookread.text.textpanel.ReadSourceReporter;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatusPaddingProvider;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelListener;
import com.tormelin.bookread.text.textpanel.TextPanelView;
import com.tormelin.bookread.text.warehouse.ChapterPageManager;
import com.tormelin.bookread.text.warehouse.ReadListener;
import com.tormelin.bookread.util.ReadUtils;
import com.tormelin.bookread.viewmodel.factory.ReadChapterViewModelFactory;
import com.tormelin.common.ThemeUtil;
import com.tormelin.commonlib.common.ActivityChecker;
import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.content.popupwindow.ChapterBuyPopup;
import com.tormelin.frame.activity.ActivityCallback;
import com.tormelin.frame.activity.ActivityDialogHelper;
import com.tormelin.ump.UmpCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;

/**
 * This is the text reader screen. It combines page rendering, the menus, theming, chapter loading
 * and purchase, ad callbacks and the exit popup.
 */
public class TextViewerActivity extends ViewerActivity implements
        ReadListener, ReadControllerHost.ReadControllerListener, PayInfoListener, ReadUtils.ReadUtilsListener,
        PayUtils.PaySuccessListener, AdvertiseApp.AdvertiseCallback, ReadChapterHost, ActivityCallback, TextPanelListener {
    private static final String CLOSE_LINK_EXECUTED_KEY = "KEY_CLOSE_LINK_EXCUTED";
    private static final int REQUEST_CODE_SAVE = 5698;
    public static final int JUMP_MODE_HINT = 3;
    public static final int MSG_CHAPTER_LOAD = 1111;
    public static final int INVALID_INDEX = -1;
    public static final int MSG_REFRESH_PAGE = 1112;
    public static final int MSG_HIDE_MENU = 4;
    public static final int MSG_UPDATE_PROGRESS2 = 11111;
    public static final int STATE_ERROR = -2;
    public static final int PAGE_TURN_NONE = -3;
    public static final int PAGE_TURN_UNKNOWN = -4;
    public static final int PAGE_TURN_SCROLL = 4;
    public static Bundle pendingBundle2;
    private View.OnClickListener backClickListener3;
    private View.OnClickListener backClickListener;
    private View.OnClickListener catalogClickListener;
    private View.OnClickListener autoReadClickListener;
    private View.OnClickListener closeClickListener;
    private TextWatcher searchTextWatcher;
    private boolean autoScrolling;
    private BrightnessController bottomPanel;

    private int menuState;
    public TextDraw textDraw = null;
    private RelativeLayout rootLayout = null;
    private LinearLayout bottomLayout = null;
    private LinearLayout bottomLayout2;
    /**
     * volatile makes a write from one thread visible to reads from another. The flag is read and
     * written through the static accessors.
     */
    private volatile boolean isLoading = false;
    private EditText editText = null;
    private Dialog loadingDialog = null;
    private View dialogView = null;
    private TextView progressText = null;
    private TextView bottomInfoView = null;
    private View brightnessView = null;
    BookChapterInfo currentChapterInfo;
    private boolean canAutoScroll = true;
    private boolean isChapterCompleted = false;
    private Bundle savedBundle = null;
    private Bundle pendingBundle = null;
    private int lastPageIndex = 0;
    private int lastChapterIndex = 0;
    public int jumpState = 0;
    private PageTextState textPanelLayout = null;
    private int audioOffset;
    private boolean isFirstLoad2 = true;
    private String audioCachePath = null;
    private String lastBookTitle = null;
    private SideBar autoPlayController;
    private boolean isAutoTurnPaused;
    private PageTurnHelper bookmarkHelper;
    private ImageView bannerImage;
    private Button backwardButton;
    private Button forwardButton;
    private ReadSettingsPanel countView;
    private AdvertiseManager.AdPopupHolder adLoader;
    private boolean isFullScreen;
    private StateBannerView stateBanner;
    com.tormelin.bookread.text.warehouse.ChapterPageManager chapterWarehouse;
    private boolean isAdLoaded;
    private NoteMenuPopup noteManager;
    private PopupWindow popupWindow;
    private PageLifecycle.PageListener batteryListener;
    private Runnable delayedUpdateTask;
    private Boolean isAutoBuyEnabled = true;
    private TextPanelView textPanel;
    private Handler uiHandler;
    private Handler backgroundHandler;
    private boolean isChapterPricedFetched;
    private UmpCallback umpCallback;
    private PanelController batteryProvider;
    private ReadChapterViewModelFactory viewModelFactory;
    private ReadPresenter menuAdapter;
    private boolean isFirstLoad;
    private ActivityDialogHelper activityDialogHelper;
    private CloseHandler bookPlayerHelper;
    private ReturnPushManager returnPushManager;
    private Timer autoScrollTimer;
    Response_500431 readTaskResponse;
    ReadSettings readSettings;
    ChapterBuyPopup popupManager;

    /**
     * This is a first-run flag for applyNightModeTheme. While it is true the full theme is applied
     * even without a theme change.
     */
    boolean autoScrollEnabled = true;

    private class ClickState {
        public boolean hasClicked;

        private ClickState(boolean hasClicked) {
            this.hasClicked = hasClicked;
        }
    }

    private void showExitPopup() {
        // pendingBundle2 is cleared before any early return, so it is empty after every call.
        pendingBundle2 = null;
        boolean exitOption = AppConfig.exitOption;
        if (bookPlayerHelper.isClosing()) {
            return;
        }
        // While auto turning is paused the reader exits straight away with no popup. This happens
        // even before the finishing check below.
        if (isAutoTurnPaused) {
            exitReader2();
            return;
        }
        if (isDestroyed() || isFinishing()) {
            return;
        }
        BookChapterInfo currentBookChapterInfo = getCurrentChapterInfo();
        // Both flags are false when there is no current chapter.
        boolean isTryRead = currentBookChapterInfo != null && currentBookChapterInfo.hasPreview();
        boolean enough = currentBookChapterInfo != null && currentBookChapterInfo.hasEnoughMoney();
        ExitReadingPopupWindow.ExitListener listener = new ExitReadingPopupWindow.ExitListener() {
            @Override
            public void onQuit() {
                invokeRefreshReadingTimer(TextViewerActivity.this);
                if (getBookPlayerHelper(TextViewerActivity.this) != null) {
                    getBookPlayerHelper(TextViewerActivity.this).onPopupClosed(TextViewerActivity.this);
                }
                jumpToChapterByState(18);
                getReturnPushManager(TextViewerActivity.this).reset();
            }

            @Override
            public void onStay() {
                if (getBookPlayerHelper(TextViewerActivity.this) != null) {
                    getBookPlayerHelper(TextViewerActivity.this).onPopupClosed(TextViewerActivity.this);
                }
            }

            @Override
            public void onShown() {
                invokeSyncUi(TextViewerActivity.this);
            }

            @Override
            public void onRecommendBookClick(Response_400262.Response_400262_BookInfo response_400262_bookInfo) {
                if (getBookPlayerHelper(TextViewerActivity.this) != null) {
                    getBookPlayerHelper(TextViewerActivity.this).onPopupClosed(TextViewerActivity.this);
                }
            }

            @Override
            public void onUpdated() {
                invokeSyncUi(TextViewerActivity.this);
            }

            @Override
            public void onCancel() {
                if (getBookPlayerHelper(TextViewerActivity.this) != null) {
                    getBookPlayerHelper(TextViewerActivity.this).onPopupClosed(TextViewerActivity.this);
                }
            }
        };
        // Without a close helper there is no popup and the reader exits directly.
        if (bookPlayerHelper != null) {
            bookPlayerHelper.show(this,currentChapterInfo,isTryRead,enough,exitOption,returnPushManager,listener);
            return;
        }
        exitReader2();
    }

    private void noOpAction() {
    }

    private void applyReadingMode(int index) {
        try {
            jumpState = 0;
            ViewerActivity.ReadLocation location = getReadLocation();
            // The current reading position is written into the extras first, so a reload after the
            // mode change reopens at the same spot. chapterOffset is zeroed because location and
            // sectOffset now carry the position. A failure here is only logged, and the mode below
            // is still applied.
            if (readExtras != null && location.chapterInfo != null) {
                BaseBundle baseBundle = readExtras;
                BookChapterInfo chapter = location.chapterInfo;
                filePath = chapter.filePath;
                startChapterIndex = chapterIndex = chapter.chapterIndex;
                chapterUrl = chapter.chapterUrl;
                chapterName = chapter.chapterName;
                baseBundle.putLong("location", location.location);
                readExtras.putInt("sectOffset", location.sectOffset);
                chapterOffset = 0;
            }
        } catch (Throwable e) {
            LogUtils.logError(e);
        }
        int oldMode = ReadSettings.getInstance().getPageTurningMode();
        // Indices 0, 1 and 3 use animation type 1 and index 2 uses type 0. Index 3 alone turns
        // animation off. Any other index leaves the settings untouched, so old and new modes match
        // and nothing is reapplied.
        if (index == 0) {
            ReadSettings.getInstance().setPageAnimationType(1);
            ReadSettings.getInstance().setPageTurnIndex(0);
            ReadSettings.getInstance().setPageAnimationEnabled(true);
        } else if (index == 1) {
            ReadSettings.getInstance().setPageAnimationType(1);
            ReadSettings.getInstance().setPageTurnIndex(1);
            ReadSettings.getInstance().setPageAnimationEnabled(true);
        } else if (index == 2) {
            ReadSettings.getInstance().setPageAnimationType(0);
            ReadSettings.getInstance().setPageTurnIndex(2);
            ReadSettings.getInstance().setPageAnimationEnabled(true);
        } else if (index == 3) {
            ReadSettings.getInstance().setPageAnimationType(1);
            ReadSettings.getInstance().setPageTurnIndex(3);
            ReadSettings.getInstance().setPageAnimationEnabled(false);
        }
        int newMode = ReadSettings.getInstance().getPageTurningMode();
        // The pages are rebuilt only when the turning mode actually changed and sync is enabled.
        if (oldMode != newMode && ReadSettings.getInstance().isPageModeSyncEnabled()) {
            applyPageTurningMode(newMode);
        }
    }

    private void refreshCurrentChapter() {
        BookChapterInfo bookChapterInfo = currentChapterInfo;
        // Nothing is refreshed until a chapter has been set.
        if (bookChapterInfo == null) {
            return;
        }
        refreshWatermark(bookChapterInfo);
        showChapterDiscount(bookChapterInfo);
        retryChapterDownload(bookChapterInfo, 0);
    }

    /**
     * These static helpers give other classes access to private state and methods of this
     * activity.
     */
    static boolean isChapterReady(TextViewerActivity textViewerActivity) {
        return textViewerActivity.canAutoScroll;
    }

    static void setLoadingFlag(TextViewerActivity textViewerActivity, boolean completed) {
        textViewerActivity.isChapterCompleted = completed;
    }

    static void refreshMenuState(TextViewerActivity textViewerActivity) {
        textViewerActivity.hideJumpBar2();
    }

    static void applyBrightnessFromActivity(TextViewerActivity textViewerActivity, boolean isSys) {
        textViewerActivity.setSysBrightness(isSys);
    }

    private void scheduleChapterLoad(final BookChapterInfo b) {
        // b must be non-null, since its chapter id is read before anything else. Loads for an
        // invalid id, or for an activity that is finishing or destroyed, are dropped.
        if (!isFinishing() && !isDestroyed()) {
            if (!BookIdUtil.isValidId(b.getChapterId())) {
                return;
            }
            // The load runs one second later on the decor view's queue.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadChapterInfo2(TextViewerActivity.this, b);
                }
            }, 1000L);
        }
    }

    private void loadReadSettings() {
        float battery;
        // This rebuilds the status banner from scratch and carries the old banner's battery level
        // over. When there was no banner the level starts at 0f. Nothing happens while rootLayout
        // is null.
        if (this.rootLayout != null) {
            StateBannerView stateBannerView = this.stateBanner;
            if (stateBannerView != null) {
                battery = stateBannerView.getBattery();
                this.rootLayout.removeView(this.stateBanner);
                this.stateBanner= null;
            } else {
                battery = 0f;
            }

            Padding layoutPadding = StatusPaddingProvider.getStatusPadding();
            this.stateBanner = new StateBannerView(this);
            this.stateBanner.setPadding(layoutPadding.left,layoutPadding.top,layoutPadding.right,layoutPadding.bottom);
            this.stateBanner.setColor(ReadSettings.getInstance().getStatusTextColor());

            this.stateBanner.setTextSize(getResources().getDimension(BookReadResources.dimen.read_ui_real_textsize));
            this.stateBanner.setBattery(battery);
            PageStatus.getInstance().setBattery(battery);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Rule 12 is ALIGN_PARENT_BOTTOM, which
            // pins the banner to the bottom edge.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
            layoutParams.addRule(12);

            this.rootLayout.addView(this.stateBanner, layoutParams);
            // The banner is VISIBLE (0) only in page-turning mode 0 with the status bar setting
            // on. Otherwise it is GONE (8), the same rule applyPageTurningMode uses.
            boolean isScreenControlled = ReadSettings.getInstance().getPageTurningMode() == 0 && ReadSettings.getInstance().isShowStatusBar();
            this.stateBanner.setVisibility(isScreenControlled ? 0 : 8);
        }
    }


    private void scheduleDelayedUpdate(BookChapterInfo bookChapterInfo) {
        if (mainHandler != null && bookChapterInfo != null) {
            Runnable runnable = this.delayedUpdateTask;
           if(runnable != null){
               mainHandler.removeCallbacks(runnable);
           }

            // The pending runnable holds the activity only weakly, so a queued refresh does not
            // keep a closed reader alive. It returns early once ActivityChecker reports the
            // activity as invalid.
            final WeakReference activityRef = new WeakReference<>(this);
            // The runnable is built once and reused, so removeCallbacks above always matches the
            // posted instance. Each new call therefore pushes the single pending refresh 800 ms
            // further out instead of queueing another one.
            if (this.delayedUpdateTask == null) {
                this.delayedUpdateTask = new Runnable() {
                    @Override
                    public void run() {
                        TextViewerActivity activity = (TextViewerActivity) activityRef.get();
                        if (ActivityChecker.isInvalid(activity)) {
                            return;
                        }
                        refreshDisplay(activity);
                    }
                };
            }

            this.mainHandler.postDelayed(this.delayedUpdateTask, 800);
        }
    }


    static boolean isRefreshingActivity(TextViewerActivity textViewerActivity) {
        return textViewerActivity.isLoading;
    }

    static void setRefreshingActivity(TextViewerActivity textViewerActivity, boolean loading) {
        textViewerActivity.isLoading = loading;
    }

    static void refreshTextPanel(TextViewerActivity textViewerActivity) {
        textViewerActivity.hideListPanel();
    }

    static void resetReadState(TextViewerActivity textViewerActivity) {
        textViewerActivity.markInitialized();
    }

    private String getFilePath() {
        // An empty path is returned as null, so callers need only a null check.
        if (!TextUtils.isEmpty(bookPath)) {
            return bookPath;
        }
        return null;
    }

    private void prepareAudioCache() {
        if (!hasAudio()) {
            lastBookTitle = null;
            audioCachePath = null;
            audioOffset = 0;
            return;
        }
        // The audio path is the text path with every ".txt" changed to ".mp3", so "/books/a.txt"
        // gives "/books/a.mp3". A path without ".txt" is returned unchanged and names the text
        // file itself.
        lastBookTitle = filePath.replace(".txt", ".mp3");
        File bookFile = new File(lastBookTitle);
        // drop incomplete audio files
        if (bookFile.exists() && bookFile.length() < 200 * 1024) {
            bookFile.delete();
        }
    }

    private void clearStateBundle() {
        TextDraw tp = this.textDraw;
        if (tp != null) {
            // The root background is cleared only when a text drawer exists. Errors are logged and
            // cleanup goes on.
            try {
                View v = rootLayout;
                if (v != null) {
                    v.setBackgroundDrawable(null);
                }
            } catch (Exception e) {
                com.tormelin.commonlib.utils.LogUtils.logError(e);
            }
        }

        cancelNotification();

        // Each controller is released and then nulled, so calling this again does not release it
        // twice.
        if (autoPlayController != null) {
            autoPlayController.release();
            autoPlayController = null;
        }
        if (bottomPanel != null) {
            bottomPanel.release();
            bottomPanel=null;
        }

        pendingBundle2 = null;
        savedBundle = null;
        pendingBundle = null;
        textPanelLayout = null;

        // The pending hide-menu message is removed so it cannot fire after teardown.
        if (mainHandler != null) {
            this.mainHandler.removeMessages(MSG_HIDE_MENU);
        }
    }

    static boolean isScreenControlled(boolean screenControl) {
        return screenControl;
    }

    private void resetPageState() {
        if (readSettings.isDayMode()) {
            findViewById(BookReadResources.id.btn_left).setBackgroundResource(BookReadResources.drawable.text_bg_night);
        } else {
            findViewById(BookReadResources.id.btn_left).setBackgroundResource(BookReadResources.drawable.text_bg_day);
        }
    }

    static Handler getUiHandler2(TextViewerActivity textViewerActivity) {
        return textViewerActivity.uiHandler;
    }

    static void setMenuLocked(TextViewerActivity textViewerActivity, boolean locked) {
        textViewerActivity.autoScrolling = locked;
    }

    static boolean callDismissNotePopup(TextViewerActivity textViewerActivity) {
        return textViewerActivity.dismissNotePopup();
    }

    static void callUpdateProgressBar(TextViewerActivity textViewerActivity) {
        textViewerActivity.updateProgressBar();
    }

    private void initReaderUi() {
        initMenuGrid();
        setSysBrightness(ReadSettings.getInstance().isSystemBrightness());
        setupTopMenu();
        applyNightModeTheme();
    }

    static boolean isReaderActive(boolean calledFromReader, boolean isFinishing) {
        return calledFromReader && !isFinishing;
    }


    private void applyNightModeTheme() {

        int textColor = ResourceUtils.getColor(isFirstLoad ? BookReadResources.color.uniform_text_1 : BookReadResources.color.night_text_color);

        if (this.backwardButton != null && this.forwardButton != null) {
            this.forwardButton.setTextColor(textColor);

            this.backwardButton.setTextColor(textColor);

        }

        // The button colours are set on every call, but the rest of the theme is applied only when
        // the settings report a theme change. autoScrollEnabled starts true and is cleared here,
        // so the first call always applies the full theme.
        if (!readSettings.isThemeChanged() && !autoScrollEnabled) {
            return;
        }

        autoScrollEnabled = false;

        try {
            MenuTheme.apply(menuAdapter);
            boolean isDay = readSettings.isDayMode();
            if (bookmarkHelper != null) {
                bookmarkHelper.setDayMode(isDay);
            }

            //界面亮度
            setSysBrightness(ReadSettings.getInstance().isSystemBrightness());

            ThemeUtil.applyNightMask(brightnessView, !ReadSettings.getInstance().isDayMode() ? 1 : 0);

            findViewById(BookReadResources.id.btn_real_voice).setBackgroundResource(SkinResources.getResId("drawable", "real_voice", isDay));

            if (isDay) {
                findViewById(BookReadResources.id.main_menu2).setBackgroundResource(BookReadResources.color.uniform_block);

                rootLayout.setBackgroundResource(BookReadResources.color.uniform_block);
                if (bookmarkHelper != null)
                    bookmarkHelper.setMenuBackground(BookReadResources.drawable.text_common_menu_bg_day);

                dialogView.setBackgroundResource(BookReadResources.color.uniform_block);

                ReaderThemeHelper.applyViewBackground(brightnessView, null);

                bannerImage.setBackgroundResource(BookReadResources.drawable.nd_day_text_skip_back_bg);
                bannerImage.setImageResource(BookReadResources.drawable.text_skip_back);
                int[] paddings = new int[4];
                View view = findViewById(BookReadResources.id.ll_percent);
                readPadding(paddings, view);
                view.setBackgroundResource(BookReadResources.drawable.dn_day_tv_percent_bg);
                // Setting a background drawable can replace the view's padding with the drawable's
                // own padding, so the padding is captured before the call and put back after it.
                // The night branch does the same.
                applyPadding(paddings, view);

                bottomInfoView.setTextColor(getResources().getColor(BookReadResources.color.white));
                progressText.setTextColor(ColorUtils.withAlpha(-1, 0.7f));
            } else {
                progressText.setTextColor(ColorUtils.withAlpha(-1, 0.38f));
                bottomInfoView.setTextColor(getResources().getColor(BookReadResources.color.night_text_color));
                bannerImage.setImageResource(BookReadResources.drawable.night_text_skip_back);
                bannerImage.setBackgroundResource(BookReadResources.drawable.nd_night_text_skip_back_bg);

                rootLayout.setBackgroundResource(BookReadResources.color.night_main_color);
                findViewById(BookReadResources.id.main_menu2).setBackgroundResource(BookReadResources.color.dn_night_color);

                this.bookmarkHelper.setMenuBackground(BookReadResources.drawable.text_common_menu_bg);
                dialogView.setBackgroundResource(BookReadResources.color.night_main_color);

                ReaderThemeHelper.applyViewBackground(brightnessView, null);

                int[] paddings = new int[4];
                View view = findViewById(BookReadResources.id.ll_percent);
                readPadding(paddings, view);
                view.setBackgroundResource(BookReadResources.drawable.dn_night_tv_percent_bg);
                applyPadding(paddings, view);
            }
        } catch (Throwable ignored) {
        }

        if (this.countView != null) {
            this.countView.updateTheme(true);
        }

    }


    static EditText getSearchEdit(TextViewerActivity textViewerActivity) {
        return textViewerActivity.editText;
    }

    static void setSearchEdit(TextViewerActivity textViewerActivity, EditText editText2) {
        textViewerActivity.editText = editText2;
    }

    static void callNoOpAction(TextViewerActivity textViewerActivity) {
        textViewerActivity.noOpAction();
    }


    static void updateChapterState(TextViewerActivity textViewerActivity, BookChapterInfo bookChapterInfo, ChapterPageManager.PageState pageState) {
        textViewerActivity.loadChapterWithState(bookChapterInfo, pageState);
    }

    private void setupTopMenu() {
        if (TextUtils.isEmpty(bookId) || isFileType(".epub")) {
            // Label ids, selector names and listeners are parallel arrays and must keep the same
            // length and order. Books without an id, and epub files, get only search and shortcut.
            this.bookmarkHelper = new PageTurnHelper(
                    this,
                    new int[]{
                            BookReadResources.string.menu_search_text,
                            BookReadResources.string.menu_short_cut
                    },
                    new String[]{
                            "text_top_search_selector",
                            "text_top_createcut_selector"
                    },
                    new View.OnClickListener[]{
                            this.closeClickListener,
                            this.backClickListener
                    }
            );
        } else {
            this.bookmarkHelper = new PageTurnHelper(
                    this,
                    new int[]{
                            BookReadResources.string.menu_search_text,
                            BookReadResources.string.menu_short_cut,
                            BookReadResources.string.menu_update,
                            BookReadResources.string.error_report_title,
                            BookReadResources.string.chapter_refresh
                    },
                    new String[]{
                            "text_top_search_selector",
                            "text_top_createcut_selector",
                            "text_top_updatetip_selector",
                            "text_top_error_report",
                            SkinResources.Names.Selectors.CHAPTER_REFRESH
                    },
                    new View.OnClickListener[]{
                            this.closeClickListener,
                            this.backClickListener,
                            this.autoReadClickListener,
                            this.catalogClickListener,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    prepareChapterRefresh(TextViewerActivity.this);
                                    refreshChapterDisplay();
                                }
                            }
                    }
            );
        }
    }


    private void applyPageTurningMode(int currentPageTurningMode) {
        View banner = this.stateBanner;
        // The banner is shown only in mode 0, matching loadReadSettings.
        if (banner != null) {
            banner.setVisibility(currentPageTurningMode == 0 ? View.VISIBLE : View.GONE);
        }
        TextDraw ap = this.textDraw;
        if (ap != null) {
            ap.resetPages();
        }

        refreshAdvert();

        if (ReadSettings.getInstance().isPageModeSyncEnabled()) {
            ReadControllerHost.getInstance().reset();
        }
        // chapterWarehouse is dereferenced without a check, so this must not run before it is
        // assigned.
        this.chapterWarehouse.refresh();
    }

    private void handleIntentExtras(Intent intent) {
        if (intent != null) {
            int source = intent.getIntExtra("source", 0);
            // A missing extra reads as 0, so only positive sources are reported.
            if (source > 0) {
                ReadSourceReporter.report(this, source);
            }
        }
    }

    static PageTextState getReadState(TextViewerActivity textViewerActivity) {
        return textViewerActivity.textPanelLayout;
    }

    static void setPendingFlag(TextViewerActivity textViewerActivity, Boolean bool) {
        textViewerActivity.isAutoBuyEnabled = bool;
    }

    static void initReaderUiStatic(TextViewerActivity textViewerActivity) {
        textViewerActivity.initReaderUi();
    }

    static void loadChapterInfo(TextViewerActivity textViewerActivity, BookChapterInfo bookChapterInfo) {
        textViewerActivity.refreshWatermark(bookChapterInfo);
    }

}
