package com.tormelin.bookread.text;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatSeekBar;
import com.fenberen.pay.base.PayUtils;
import com.tormelin.advertise.app.AdvertiseApp;
import com.tormelin.advertise.app.AdvertiseManager;
import com.tormelin.beandata.CoolingRule;
import com.tormelin.beandata.note.Response_31002;
import com.tormelin.beandata.read.Response_500431;
import com.tormelin.bookread.R;
import com.tormelin.bookread.common.NavigationBarHelper;
import com.tormelin.bookread.common.StatusBarHelper;
import com.tormelin.bookread.common.view.DragGridView;
import com.tormelin.bookread.common.view.PaddingInfo;
import com.tormelin.bookread.lib.util.ErrorLogger;
import com.tormelin.bookread.note.NoteCache;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.setting.SettingSchemeHelper;
import com.tormelin.bookread.text.advertise.AdManager;
import com.tormelin.bookread.text.advertise.AdRefreshHelper;
import com.tormelin.bookread.text.advertise.ReadTaskTimeCompletePopWindow;
import com.tormelin.bookread.text.advertise.TextAdHolder;
import com.tormelin.bookread.text.menu.MenuItemData;
import com.tormelin.bookread.text.menu.MenuUtils;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.PayInfoListener;
import com.tormelin.bookread.text.textpanel.BatteryProvider;
import com.tormelin.bookread.text.textpanel.PageLifecycle;
import com.tormelin.bookread.text.textpanel.PageTextState;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelHelper;
import com.tormelin.bookread.text.textpanel.TextPanelListener;
import com.tormelin.bookread.text.warehouse.ChapterPageManager;
import com.tormelin.bookread.text.warehouse.ReadListener;
import com.tormelin.bookread.util.DimenUtil;
import com.tormelin.bookread.util.ReadUtils;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.RequestThrottle;
import com.tormelin.common.ThemeUtil;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.content.response.ReadPageActivityInfo;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.ClickThrottle;
import com.tormelin.frame.activity.ActivityCallback;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;

public class TextViewerActivity extends ViewerActivity implements ReadListener,
    ReadControllerHost.ReadControllerListener, PayInfoListener, ReadUtils.ReadUtilsListener, PayUtils.PaySuccessListener,
    AdvertiseApp.AdvertiseCallback, RechargeDiscountHelper, ActivityCallback, TextPanelListener {

    public static final String FILE_PATH_KEY = "filepath";
    public static final String CHAPTER_NAME_KEY = "chapterName";
    public static final String CHAPTER_INDEX_KEY = "chapterIndex";

    public static final int BUTTON_PREV_ID = -5;
    public static final int INVALID_INDEX = -1;
    public static final int ENABLED_FLAG = 1;

    /**
     * Takes two arguments: the first goes before the query string and the second is the book id.
     */
    public static final String READ_USER_DO_URL_FORMAT = "ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)";

    public static final int DEFAULT_TAP_COUNT = 5;
    public static final int MAX_TAP_COUNT = 5;

    public static final int ERROR_CODE_CANCELLED = -1001;
    public static final int SEEK_STEP = 2;

    private static final boolean DEBUG = AppContext.debug;

    private HttpHelper httpHelper;
    private ReadPresenter menuAdapter;
    private DragGridView dragGridView;
    private String bookId;
    private PopupWindow popupWindow;

    ChapterPageManager chapterWarehouse;

    ReadDataController bookLoader;

    private AdManager adManager2;

    private JumpController jumpController;

    private ChapterNavigator chapterNavigator;

    private CloseHandler bookPlayerHelper;
    private BatteryProvider batteryProvider;

    private StatePanelView statePanel;

    private AdRefreshHelper adRefreshHelper;

    ActivityLayoutHolder activityLayoutHolder;

    private StateBannerView stateBanner;
    private PageLifecycle readerLifecycle;

    public TextDraw textDraw = null;
    private RelativeLayout rootLayout = null;
    private int currentSubIndex = 0;
    /**
     * Volatile because the loading flag may be read from threads other than the one writing it.
     */
    private volatile boolean isLoading = false;

    private AppCompatSeekBar progressSeekBar = null;
    private View dialogView = null;
    private TextView progressText = null;

    private TextView bottomInfoView = null;
    private View menuView = null;
    private View brightnessView = null;

    private float percent = 0.0f;

    private Animation slideInAnim;
    private Animation fadeOutAnim;
    private Animation slideOutAnim;

    private Animation slideInLeft;
    private Animation fadeInLeft;
    private Animation slideOutRight;

    private boolean isAutoPlaying;

    private boolean canAutoScroll = true;

    private Bundle savedBundle = null;
    private Bundle pendingBundle = null;
    private Runnable pendingRunnable;

    private long lastOpenTime = 0;

    private String bookUrl = null;

    public int jumpState = 0;

    private PageTextState textPanelLayout = null;

    private boolean isBottomMenuVisible = true;

    private boolean isDownloading = false;

    ReadTaskTimeCompletePopWindow readTaskPopWindow;

    TextAdHolder adManager;
    Response_500431 readTaskResponse;

    private String bookIdText = null;
    private Timer autoScrollTimer;
    TextViewBannerHolder bannerHolder;
    private Timer autoPageTimer;

    ReadSettings readSettings;
    private boolean pendingCatalog;
    private Runnable hideTask;
    private boolean needRefresh;
    private String pendingMessage;
    private View.OnClickListener menuClickListener;
    private View.OnClickListener panelClickListener;
    private View.OnClickListener backClickListener3;
    private Handler bookmarkHandler;
    private View.OnTouchListener touchListener;
    Handler countdownHandler;
    private boolean isMenuClicked;
    private boolean isManualToggle;
    private View.OnClickListener bottomClickListener;
    private View.OnClickListener topClickListener;

    /**
     * Does nothing until rootLayout exists. Any previous panel is removed first, so at most one
     * state panel is attached.
     */
    private void rebuildStatePanel() {
        if (rootLayout == null) {
            return;
        }
        if (statePanel != null) {
            rootLayout.removeView(statePanel);
            statePanel = null;
        }
        PaddingInfo padding = TextPanelHelper.getPadding();
        statePanel = new StatePanelView(this);
        statePanel.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        statePanel.setColor(ReadSettings.getInstance().getTextColor());
        statePanel.setTextSize(getResources().getDimension(R.dimen.read_ui_real_textsize));
        statePanel.setOnTouchListener(touchListener);

        try {
            if (isEncodedPath()) {
                // The chapter name is the path after the last '/'. With no '/' at all, lastIndexOf
                // gives -1 and the whole path is used. Encoded names are decoded and trimmed
                // first.
                String name = DimenUtil.decodeName(chapterFilePath.substring(chapterFilePath.lastIndexOf('/') + 1).trim());

                statePanel.setChapterName(DimenUtil.formatName(name));
            } else {
                try {
                    statePanel.setChapterName(DimenUtil.formatName(chapterFilePath.substring(chapterFilePath.lastIndexOf('/') + 1)));
                } catch (NullPointerException e) {
                    LogUtils.logError(e);
                }
            }
        } catch (NullPointerException e) {
            LogUtils.logError(e);
        }
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. The panel is pinned to the top
        // and starts hidden.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rootLayout.addView(statePanel, params);
        statePanel.setVisibility(View.GONE);
    }

    /**
     * Wraps the jump flag and the byte-level offset into a page state. needsReload follows jumpto.
     */
    private void loadChapterAtOffset(BookChapterInfo bookChapterInfo, boolean jumpto, long offset) {
        ChapterPageManager.PageState state = new ChapterPageManager.PageState();
        state.needsReload = jumpto;
        state.offset = offset;
        loadChapterContent(bookChapterInfo, state);
    }

    /**
     * Preview chapters disable the seek bar and the menu items. Nothing changes while no chapter
     * is loaded.
     */
    private void updatePreviewState() {
        BookChapterInfo chapter = chapterWarehouse == null ? null : chapterWarehouse.getCurrentChapter();
        if (chapter != null) {
            boolean preview = chapter.hasPreview();
            progressSeekBar.setEnabled(!preview);
            MenuUtils.setItemsEnabled(menuAdapter, !preview);
        }
    }

    /**
     * Accepts a file only when its name ends with one of the fileEndingText resource endings.
     */
    public class ChapterFileFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            if (isReadableFile(pathname.getName(), R.array.fileEndingText)) {
                return true;
            } else {
                return false;
            }
        }
    }

    static HttpHelper getHttpHelper(TextViewerActivity context) {
        return context.httpHelper;
    }

    /**
     * Stores the given string into bookId.
     */
    static void setPendingUrl(TextViewerActivity url, String url1) {
        url.bookId = url1;
    }

    static void invokeHideJumpBar(TextViewerActivity context) {
        context.hideJumpBar();
    }

    static void openChapter(TextViewerActivity context, BookChapterInfo info) {
        context.loadChapter(info);
    }

    private void initMenuGrid() {
        dragGridView = (DragGridView) findViewById(R.id.dragGridView);
        // Dragging is off, and one column per item puts the whole menu in a single row.
        dragGridView.setCanDrag(false);
        if (menuAdapter == null) {
            menuAdapter = new ReadPresenter(this, null);
        }
        MenuUtils.prepareMenu(menuAdapter);
        dragGridView.setNumColumns(menuAdapter.getCount());
        dragGridView.setAdapter(menuAdapter);
        dragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(final AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
                // Every exit path reports the click to the analytics helper, so each tap is
                // tracked exactly once, including ignored ones.
                if (!arg1.isEnabled()) {
                    SensorsDataAutoTrackHelper.trackListView(arg0, arg1, arg2);
                    return;
                }
                // The throttle is keyed on the grid's id, so all items share one 800 ms window.
                if (!ClickThrottle.isAllowed(getDragGridView(TextViewerActivity.this).getId(), 800)) {
                    SensorsDataAutoTrackHelper.trackListView(arg0, arg1, arg2);
                    return;
                }

                MenuItemData item = (MenuItemData) getMenuAdapter(TextViewerActivity.this).getItem(arg2);
                switch (item.type) {
                    case LISTEN:
                        runChapterUpdate(TextViewerActivity.this);
                        break;
                    case CONTENT: { // 目录

                        // The catalog has its own additional 2000 ms throttle, keyed on the tapped
                        // item view.
                        if (!RequestThrottle.isAllowed(arg1.hashCode(), 2000)) {
                            SensorsDataAutoTrackHelper.trackListView(arg0, arg1, arg2);
                            return;
                        }

                        // The reload of the current chapter page is registered before the menu is
                        // hidden, so it runs once the hide finishes. With the menu closed,
                        // scrolling restarts instead.
                        if (activityLayoutHolder.isMenuShown()) {
                            setPendingCatalog(TextViewerActivity.this, true);
                            activityLayoutHolder.hideAndThen(new Runnable() {
                                @Override
                                public void run() {
                                    bookLoader.setPage(currentChapterIndex);
                                    bookLoader.loadPage();
                                }
                            });

                            invokeHideMenu(TextViewerActivity.this);
                        } else {
                            restartScroll(TextViewerActivity.this);
                        }

                    }
                    break;

                    case COMMENT: {
                        try {
                            // A failed sync is only reported. The comment count is still reset
                            // afterwards.
                            invokeSyncComment(TextViewerActivity.this, true);
                        } catch (Throwable e) {
                            ErrorLogger.report(e);
                        }

                        invokeShowCommentCount(TextViewerActivity.this, "");
                    }
                    break;
                    case DAYANDNIGHT:
                        if (ReadSettings.getInstance().isNightMode()) {
                            SettingSchemeHelper.resetScheme();
                            refreshView(TextViewerActivity.this);
                        } else {
                            setDayMode(true);
                        }
                        break;
                    case SETTING: {
                        // Does nothing when there is no chapter navigator.
                        if (getChapterNavigator(TextViewerActivity.this) != null) {
                            invokeHideMenu(TextViewerActivity.this);
                            getChapterNavigator(TextViewerActivity.this).reload();
                        }
                    }
                    break;
                    default:
                        break;
                }
                SensorsDataAutoTrackHelper.trackListView(arg0, arg1, arg2);
            }
        });
    }

    private void applyPageActivityInfo() {
        // A missing chapter wrapper passes null for both the activity info and the cooling rule.
        // The rule is only pushed when the advertise manager instance exists.
        refreshReadTask(0);
        ChapterState.ChapterWrapper data = (ChapterState.ChapterWrapper) getChapterViewModel().getLiveData().getValue();
        ReadPageActivityInfo activityInfo;
        CoolingRule coolingRule;
        if (data != null) {
            activityInfo = data.pageActivityInfo;
            coolingRule = data.coolingRule;
        } else {
            activityInfo = null;
            coolingRule = null;
        }
        showReadPageActivity(activityInfo);
        AdvertiseManager manager = AdvertiseManager.instance;
        if (manager != null) {
            manager.setCoolingRule(coolingRule);
        }
    }

    private void loadChapter(BookChapterInfo currentBookInfo) {
        loadChapterInternal(currentBookInfo, false);
    }

    static Handler getUiHandler(TextViewerActivity url) {
        return url.bookmarkHandler;
    }

    static void setDownloading(TextViewerActivity activity, boolean downloading) {
        activity.isDownloading = downloading;
    }

    static void invokeHideMenu(TextViewerActivity activity) {
        activity.hideMenu();
    }

    static void loadChapterNow(TextViewerActivity context, BookChapterInfo info, boolean force) {
        context.loadChapterInternal(info, force);
    }

    /**
     * Below a positive chapter threshold, with the bottom menu visible, the close handler gets the
     * first chance to consume the exit. If it declines, dialog 462 is shown instead of the exit
     * popup.
     */
    private void exitReader() {
        int threshold = DimenUtil.chapterThreshold;
        if (threshold > 0 && currentChapterIndex < threshold && isBottomMenuVisible) {
            if (bookPlayerHelper.tryHandle()) {
                return;
            }
            showDialog(462);
            return;
        }
        // Runs the pending hide step before the exit popup appears.
        if (hideTask != null) {
            hideTask.run();
        }
        showExitPopup();
    }

    private void initSeekPanel() {

        progressSeekBar = (AppCompatSeekBar) menuView.findViewById(R.id.seek);

        menuView.findViewById(R.id.panel_jump).setVisibility(View.VISIBLE);
        dialogView = menuView.findViewById(R.id.jump_panel);
        progressText = (TextView) menuView.findViewById(R.id.tv_percent_text);
        bottomInfoView = (TextView) menuView.findViewById(R.id.tv_percent_chapter);
        // Each of these listeners returns true, consuming every touch on the panel so it never
        // reaches the reading page underneath.
        menuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });
        menuView.findViewById(R.id.panel_jump).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });
        dialogView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // percent is concatenated into the format string itself, and "%%" prints one '%', so 45.3
        // becomes "45.3%".
        progressText.setText(String.format(Locale.ENGLISH, percent + "%%"));
        BookChapterInfo info = getCurrentChapterInfo();
        if (info != null) {
            bottomInfoView.setText(info.chapterName);
        }
        progressText.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                View rootView = LayoutInflater.from(TextViewerActivity.this).inflate(R.layout.jump_percent, null);


                setSearchEdit(TextViewerActivity.this, (EditText) rootView.findViewById(R.id.input_percent));
                String hint = getTitleView(TextViewerActivity.this).getText().toString();
                // Drops the last character of the title, which is the '%' that onProgressChanged
                // appends. An empty title would make substring throw.
                getSearchEdit(TextViewerActivity.this).setHint(hint.substring(0, hint.length() - 1));
                getSearchEdit(TextViewerActivity.this).setHintTextColor(getResources().getColor(R.color.alpha_gray));
                getSearchEdit(TextViewerActivity.this).setSelection(0);
                if (Objects.nonNull(getSearchEdit(TextViewerActivity.this).getText())) {
                    Selection.setSelection(getSearchEdit(TextViewerActivity.this).getText(), getSearchEdit(TextViewerActivity.this).getText().toString().length());
                }
                getSearchEdit(TextViewerActivity.this).addTextChangedListener(getSearchWatcher(TextViewerActivity.this));
                getSearchEdit(TextViewerActivity.this).setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Next, done, go and a plain Enter only close the keyboard and consume the
                        // event. Other actions fall through to default handling.
                        if (actionId == EditorInfo.IME_ACTION_NEXT ||
                            actionId == EditorInfo.IME_ACTION_DONE ||
                            actionId == EditorInfo.IME_NULL ||
                            actionId == EditorInfo.IME_ACTION_GO) {
                            DimenUtil.hideKeyboard(getSearchEdit(TextViewerActivity.this));
                            return true;
                        }
                        return false;
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The seek bar works in tenths of a percent. For example, 45.3 % gives progress 453, which
        // shows as "45.30%" while dragging and jumps to fraction 0.453 on release.
        progressSeekBar.setProgress(Math.round(percent * 10));

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is divided by 1000 to give a 0–1 fraction. The follow-up message is
                // posted 300 ms later, and only when the drawer has a state list.
                jumpToPercent(TextViewerActivity.this, seekBar.getProgress() / 1000.0f);
                if (textDraw != null && textDraw.getStateList() != null) {
                    getMainHandler(TextViewerActivity.this).sendEmptyMessageDelayed(3326, 300);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (getJumpIconView(TextViewerActivity.this) != null) {
                    getJumpIconView(TextViewerActivity.this).setVisibility(View.VISIBLE);
                    getController(TextViewerActivity.this).refresh();
                }
                // Drawing is paused while the user drags. Pending or busy page states are first
                // collapsed into one snapshot so the jump starts from a settled page.
                if (textDraw != null) {
                    textDraw.pauseDraw();
                }
                if (textDraw != null && textDraw.getStateList() != null) {
                    PageStateList stateList = textDraw.getStateList();
                    if (stateList.hasPendingStates() || stateList.isBusy()) {
                        ReadStateSnapshot snapshot = new ReadStateSnapshot();
                        invokeApplyState(TextViewerActivity.this, snapshot);
                        stateList.apply(snapshot);

                        notifyPageRefresh(TextViewerActivity.this);
                    }
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                getTitleView(TextViewerActivity.this).setText(String.format(Locale.ENGLISH, "%.2f", progress / 10f) + "%");
            }

        });
        findViewById(R.id.top_title_back).setOnClickListener(backClickListener3);
        // Each field holds the resource it is loaded from here, whatever its name says. All six
        // share a 200 ms duration.
        slideInAnim = AnimationUtils.loadAnimation(this, R.anim.hide_anim);
        fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.show_anim);
        slideInLeft = AnimationUtils.loadAnimation(this, R.anim.hide_left_anim);
        fadeInLeft = AnimationUtils.loadAnimation(this, R.anim.show_left_anim);
        slideInAnim.setDuration(200);
        fadeOutAnim.setDuration(200);
        slideInLeft.setDuration(200);
        fadeInLeft.setDuration(200);
        slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.show_right_anim);
        slideOutRight = AnimationUtils.loadAnimation(this, R.anim.hide_right_anim);
        slideOutAnim.setDuration(200);
        slideOutRight.setDuration(200);
    }

    private void applyReadTheme() {
        StatusBarHelper.applyTheme(this);
        NavigationBarHelper.applyTheme(this);
        if (readerLifecycle != null) {
            readerLifecycle.applyTheme();
        }
        refreshTopPanelTheme();
        refreshBottomPanelTheme();
        // setViewDayMode takes a day flag, so the night flag is inverted: night mode gives 0 and
        // day mode gives 1.
        int nightFlag = ReadSettings.getInstance().isNightMode() ? 1 : 0;
        ThemeUtil.setViewDayMode(brightnessView, nightFlag ^ 1);
        refreshMenuPanel();
        // bookLoader and activityLayoutHolder are used without null checks, so they must be set up
        // before a theme change.
        bookLoader.applyTheme();
        if (textDraw != null) {
            textDraw.applyTheme();
        }
        if (adRefreshHelper != null) {
            adRefreshHelper.applyTheme();
            adRefreshHelper.refresh();
        }
        activityLayoutHolder.applyTheme();
        if (adManager != null) {
            adManager.applyTheme();
        }
        if (bannerHolder != null) {
            bannerHolder.applyTheme();
        }
    }

    private void saveTopMenuWizard(boolean isTopMenuWizard) {
        // The preference file and the key share the same name. commit writes synchronously, so the
        // value can be read back right away.
        SharedPreferences.Editor editor = ReadContext.Holder.instance.getPreferences("menu_top_wizard", 0).edit();
        editor.putBoolean("menu_top_wizard", isTopMenuWizard);
        editor.commit();
    }

    /**
     * Returns without doing anything when there is no book path or no chapter. Otherwise it fills
     * the chapter's id, charge flag, lock type and book name from the chapter list, then binds ads
     * and comments. Until that list and the chapter's binary entry exist, it retries every 1000 ms
     * with force set to true.
     */
    private void loadChapterInternal(final BookChapterInfo info, boolean force) {
        if (TextUtils.isEmpty(bookFilePath) || info == null) {
            return;
        }
        ChapterState.ChapterWrapper data = (ChapterState.ChapterWrapper) getChapterViewModel()
                                                  .getLiveData()
                                                  .getValue();
        if (data == null) {
            // The chapter list has not arrived yet. The retry is kept in pendingRunnable so it can
            // be found later, and it re-enters with force true.
            Runnable runnable = pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    loadChapterNow(TextViewerActivity.this, info, true);
                }
            };
            handler.postDelayed(runnable, 1000);
            return;
        }

        ContentResponse.PandaChapterInfoForBinary binary = null;
        try {
            binary = data.chapterAt(info.chapterIndex).binaryInfo;
        } catch (Exception e) {
            // chapter list not ready yet, retried below
        }
        // 章节未读取到
        if (null == binary) {
            // The retry reaches the activity only through a weak reference and skips the reload
            // once the activity is gone or destroyed, so a pending post never revives a closed
            // reader.
            final WeakReference<TextViewerActivity> activityWeakReference = new WeakReference<>(this);
            Runnable runnable = pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    TextViewerActivity activity = activityWeakReference.get();
                    if (activity != null && !activity.isDestroyed()) {
                        loadChapterNow(activity, info, true);
                    }
                }
            };
            handler.postDelayed(runnable, 1000);
            return;
        }

        info.setChapterId(binary.id);
        // Charge is the inverse of the binary's free flag: a non-free chapter is marked as
        // charged.
        info.isCharge = !binary.isFree();
        info.lockType = binary.lockType;
        info.bookName = getBookName();
        loadAdvertiseIfNeeded(info);
        if (null != adManager2) {
            // bindChapter may flip supportBannerInjectOnContent. Pages are split again only when
            // it changed and this is a forced reload, because banner space changes the pagination.
            boolean repaint = info.supportBannerInjectOnContent;
            adManager2.bindChapter(info);
            if (repaint != info.supportBannerInjectOnContent && force) {
                // 刷新页面 需要重新分页
                chapterWarehouse.refreshPages();
            }
        }
        // Cached comments are applied directly, and the layout is redrawn only on a forced reload.
        // A null result means nothing is cached, so comments are fetched instead.
        // updateCommentData receives the null as well.
        List<Response_31002.Response_31002_Item> loaded = NoteCache.loadComments(info);
        info.updateCommentData(loaded);
        if (loaded != null) {
            if (force && null != textDraw) {

                textDraw.refreshLayout();
            }
        } else {
            loadChapterComments(info);
        }
    }

    static boolean getDownloading(TextViewerActivity activity) {
        return activity.isDownloading;
    }

    static void setManualToggle(TextViewerActivity onclick, boolean panel) {
        onclick.isManualToggle = panel;
    }

    static void setPanelAnimated(TextViewerActivity url, boolean animate) {
        url.hideToolbars(animate);
    }

    static void refreshDisplay(TextViewerActivity context) {
        context.refreshCurrentChapter();
    }

    /**
     * Mutable boolean holder with a private constructor, so only this activity creates it.
     */
    private class ClickState {
        public boolean clicked;

        private ClickState(boolean clicked) {
            this.clicked = clicked;
        }
    }

}
