package com.tormelin.bookread.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import com.fenberen.pay.base.PayUtils;
import com.tormelin.advertise.app.AdRequestTimes;
import com.tormelin.advertise.app.AdvertiseApp;
import com.tormelin.advertise.app.ColdAdManager;
import com.tormelin.analytics.Analytics;
import com.tormelin.beandata.read.Response_500431;
import com.tormelin.bookread.BookReadHelper;
import com.tormelin.bookread.R;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.common.BottomPanel;
import com.tormelin.bookread.common.CommonPanel;
import com.tormelin.bookread.common.ReaderThemeHelper;
import com.tormelin.bookread.common.SideBar;
import com.tormelin.bookread.common.StatusPanel;
import com.tormelin.bookread.lib.bookplayer.BookPlayer;
import com.tormelin.bookread.lib.bookplayer.PlayerListener;
import com.tormelin.bookread.lib.readfile.TextLayoutConfig;
import com.tormelin.bookread.lib.util.BookIdUtil;
import com.tormelin.bookread.lib.util.ErrorLogger;
import com.tormelin.bookread.returnpush.ReturnPushManager;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.advertise.AdManager;
import com.tormelin.bookread.text.advertise.AdRefreshHelper;
import com.tormelin.bookread.text.advertise.TextAdHolder;
import com.tormelin.bookread.text.readfile.PayInfoListener;
import com.tormelin.bookread.text.readfile.PayParaView;
import com.tormelin.bookread.text.textpanel.BookFontHelper;
import com.tormelin.bookread.text.textpanel.PageLifecycle;
import com.tormelin.bookread.text.textpanel.PageTextState;
import com.tormelin.bookread.text.textpanel.ParaCommentIdCache;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelListener;
import com.tormelin.bookread.text.textpanel.TextPanelManager;
import com.tormelin.bookread.text.textpanel.TextPanelUtils;
import com.tormelin.bookread.text.textpanel.WaterMarkPaintHelper;
import com.tormelin.bookread.text.warehouse.ChapterPageManager;
import com.tormelin.bookread.text.warehouse.ReadListener;
import com.tormelin.bookread.text.warehouse.ReaderCache;
import com.tormelin.bookread.util.DimenUtil;
import com.tormelin.bookread.util.ReadUtils;
import com.tormelin.bookread.viewmodel.factory.ReadChapterViewModelFactory;
import com.tormelin.common.data.ContextObjectPoolCenter;
import com.tormelin.common.data.ObjectFactory;
import com.tormelin.common.data.ObjectFactoryDefaults;
import com.tormelin.common.recharge.RechargeHelper;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.ActivityChecker;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.SystemInfo;
import com.tormelin.content.response.ReadPageActivityInfo;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.DensityUtils;
import com.tormelin.frame.activity.ActivityCallback;
import com.tormelin.frame.activity.ActivityWork;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.splash.SplashAdHelper;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * This is the text reading screen. It wires page drawing, chapter loading, ads, payment and the
 * reading panels, and it takes the callbacks for each of them.
 */
public class TextViewerActivity extends ViewerActivity implements ReadListener, ReadControllerHost.ReadControllerListener, PayInfoListener, ReadUtils.ReadUtilsListener, PayUtils.PaySuccessListener, AdvertiseApp.AdvertiseCallback, ReadChapterHost, ActivityCallback, TextPanelListener {
    public static final int CHAPTER_BUY_REQUEST_CODE = 11121;
    public static final int REQUEST_CODE_LOGIN = 1113;
    public static final int BUTTON_PREV_ID = -5;
    public static final String KEY_FILE_PATH = "filepath";
    public static final int JUMP_MODE_TOGGLE_HINT = 2;
    public static final int JUMP_MODE_HINT = 3;
    public static Bundle pendingBundle2;
    public static final int JUMP_MODE_OTHER = 6;
    private static final int MSG_LOAD_CHAPTER = 100001;
    public static final int SLIDER_REQUEST_CODE = 1;
    private static final long DELAY_MILLIS = 200L;
    private final static boolean DEBUG = AppContext.DEBUG;
    private HttpHelper httpHelper;
    TextAdHolder adManager;
    private String infoText;
    private ChapterPanel chapterPanel;
    private ActivityWork activityDialogHelper;
    private ParaCommentIdCache textPanel;
    TextViewBannerHolder bannerHolder;
    private ImageView imageView;
    ChapterPageManager chapterWarehouse;
    private SideBar pageTurner2;
    PageSwitchHandler chapterLoader2;
    ReaderCache bookWarehouse;
    protected int currentPageState;
    private AdManager adManager2;
    private BroadcastReceiver batteryReceiver;
    private boolean menuVisible;
    private ReadingTimeAccumulator readingTimer;
    public boolean autoScrollEnabled2;
    private BookReadTracker bookReadTracker;
    public int autoPlayBook;
    private ReadChapterViewModelFactory viewModelFactory;
    private CloseHandler bookPlayerHelper;
    private AdRefreshHelper adRefreshHelper;
    private String chapterTitle2;
    private PageLifecycle readerLifecycle;
    private boolean isAutoPlaying;
    private boolean fromHistory;
    private ReturnPushManager returnPushManager;
    ActivityLayoutHolder activityLayoutHolder;
    public PhoneStateReceiver bookPlayerHelper2;
    ReadDataController bookLoader;
    private WaterMarkPaintHelper batteryProvider;
    public TextDraw textDraw=null;
    private RelativeLayout rootLayout=null;
    private AppCompatSeekBar seekBar = null;
    private View menuBar = null;
    private View settingsBar = null;
    private Animation menuShowAnim = null;
    private Animation menuHideAnim = null;
    private Animation settingsShowAnim = null;
    private Animation settingsHideAnim = null;
    private String chapterName =null;				//章节名称
    private String bookTitle= null;					//book标题
    private boolean isChapterNew=false;
    private long lastPauseTime=0;							//最后pause时间
    private Bundle savedBundle=null;						//系统回收后的保存数据
    private Bundle pendingBundle=null;
    private long bitmapOpCount=0;
    private boolean isDataReady=false;
    private BookPlayer bookPlayer =null;
    public int jumpState = 0;
    private PageTextState textPanelLayout = null;
    private int endPageIndex = -1;
    private boolean autoScrollOn = false;
    public boolean isLoadingChapter=false;
    private boolean fromLimitDialog=false;
    private boolean panelAnimated = false;
    private String password = null;
    private int maxProgress;
    ReadSettings readSettings;
    private long createTime;
    private PageLifecycle.PageListener batteryListener;
    private Handler uiHandler;
    private DialogInterface.OnClickListener dialogClickListener;
    private View.OnClickListener clickListener;
    private Handler messageHandler;
    private Handler refreshHandler;
    PlayerListener playerListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The creation time is taken before any setup, so it includes all of onCreate.
        createTime = System.currentTimeMillis();
        // FLAG_SECURE blocks screenshots and recording of this window when capture is not allowed.
        if (!SystemInfo.getInstance().isScreenCaptureAllowed()) {
            // 禁止截屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            ErrorLogger.log("creating....................");
        }

        httpHelper =HttpHelper.Companion.getInstance();

        // The theme has to be set before super.onCreate, because Android applies the window theme
        // while the activity is being created and ignores a later change.
        setTheme(android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);

        // Pay paragraph views come from this per-activity pool. The context-less create() returns
        // null, so views are only built through create(Context), which inflates layout_chapter_pay
        // without a parent.
        ContextObjectPoolCenter.register(this,PayParaView.class, new ObjectFactory() {
            @Override
            public PayParaView create() {
                return null;
            }

            @Override
            public PayParaView create(Context context) {
                return (PayParaView) LayoutInflater.from(context).inflate(R.layout.layout_chapter_pay, null);
            }

            @Override
            public void release(Object obj) {
                ObjectFactoryDefaults.release(this, obj);
            }

        }, 10);

        // The reader counts as loading a chapter from the very start of creation.
        isLoadingChapter=true;

        AdRequestTimes.init();
        readSettings = ReadSettings.getInstance();
        // The line break strategy depends on the typeset_chinese resource flag, and is set before
        // any text is laid out.
        TextLayoutConfig.setBreakStrategy(ResourceUtils.getBoolean(R.bool.typeset_chinese) ? 3 : 4);

        View view;

        // Inflation is retried once. If the second attempt also throws, the activity finishes,
        // because nothing below can run without the view.
        try {
            view = View.inflate(this, R.layout.textbrowser, null);
            ReaderThemeHelper.applyViewTheme(view);
        } catch (Exception e) {
            ErrorLogger.log(e);
            try {
                view = View.inflate(this, R.layout.textbrowser, null);
                ReaderThemeHelper.applyViewTheme(view);
            } catch (Exception e2) {
                ErrorLogger.log(e2);
                finish();
                return ;
            }
        }

        activityLayoutHolder = new ActivityLayoutHolder(this);

        // The callbacks below hold the activity only weakly, so a callback that outlives it does
        // not keep it alive. Each one must handle a cleared reference.
        WeakReference<TextViewerActivity> activityRef = new WeakReference<TextViewerActivity>(this);

        ReadDataController.ViewFactory viewFactory = new ReadDataController.ViewFactory() {

            @Override
            public View createView(Context context) {
                return LayoutInflater.from(context).inflate(R.layout.book_category, null);
            }
        };

        activityDialogHelper = new ActivityWork() {

            @Override
            protected void doWork() {
                TextViewerActivity activity = activityRef.get();

                if (activity != null) {
                    ActivityLayoutHolder activityLayoutHolder = activity.activityLayoutHolder;
                    if (activityLayoutHolder != null) {
                        activityLayoutHolder.refresh();
                    }
                }
            }
        };

        bookLoader = new ReadDataController(this, viewFactory, new ReadDataController.BookDataListener() {
            @Override
            public void onBookData(BookCatalog.BookData bookData) {
                TextViewerActivity activity = activityRef.get();

                if (activity == null)
                    return;

                ActivityWork activityDialogHelper = TextViewerActivity.getActivityHelper(activity);

                activity.removeWork(activityDialogHelper);
                // Removing the pending refresh before re-posting it debounces it. A burst of book
                // data leads to one layout refresh, 100 ms after the last callback.
                activity.delayWork(activityDialogHelper, 100L);
            }
        });

        View contentView = activityLayoutHolder.createContentView(view,viewFactory);
        activityLayoutHolder.init();

        bookLoader.load();

        // savedBundle is replaced only when there is saved state to restore.
        if (savedInstanceState != null) {
            savedBundle = savedInstanceState;
        }

        if (pendingBundle2 != null) {
            // The static pendingBundle2 is taken only when the activity is re-created from saved
            // state. A fresh start always begins with pendingBundle null.
            pendingBundle = savedInstanceState == null ? null : pendingBundle2;
        }

        currentPageState = readSettings.getCurrentPageState();
        // If setContentView throws, the error is reported and the activity closes instead of
        // running with no layout.
        try {
            setContentView(contentView);
        } catch (Exception e) {
            Analytics.reportError(e);
            finish();
            return;
        }

        bannerHolder = new TextViewBannerHolder((AsyncViewStub) findViewById(R.id.banner_ad_panel), new TextViewBannerHolder.Callback() {
            @Override
            public void onRebind() {
                TextViewerActivity activity = activityRef.get();

                // The banner is rebound only while the activity is still usable. The weak
                // reference may already be cleared.
                if (DensityUtils.isInvalid(activity)) {
                    return;
                }

                TextViewerActivity.rebindBanner(activity);
            }
        });

        bookPlayer = new BookPlayer(this,playerListener);

        initViews();
        view.setFocusable(true);

        // Without a file path there is nothing to read, so the activity closes before any reader
        // state is built.
        if (filePath == null) {// 如果阅读文件不存在 直接返回
            finish();
            return;
        }

        if (readSettings.shouldResetTextPanel()) {
            TextPanelUtils.reset();
        }

        // A read-only open, or an open from the chapter list or online, takes the chapter index
        // and site and book ids from readBundle.
        if ((readBundle != null && readBundle.getBoolean("ro", false))
                || (openSource != null && (openSource.equals("chapteractivity") || openSource.equals("online")))) {
            if (readBundle != null) {
                chapterIndex = readBundle.getInt("chapterIndex");

                refreshCurrentChapterId();

                siteId = readBundle.getString("siteID");
                bookId = readBundle.getString("bookID");
                siteFlag = readBundle.getInt("siteFlag");
            }
            loadBookId();
        } else if (BookIdUtil.isValidUrl(getIntent().getStringExtra("key_primeval_url"))
                && (openSource != null && ( openSource.equals("RARBrowser")  ||  openSource.equals("history")))) {
            chapterIndex = readBundle.getInt("chapterIndex");

            refreshCurrentChapterId();
        }
        chapterIndex = readBundle.getInt("chapterIndex");
        loadBookId();

        BookFontHelper.load(bookId);

        TextDraw.SizeChangeListener sizeChangeListener = new TextDraw.SizeChangeListener() {
            @Override
            public void onSizeChanged(int w, int h) {
                // The size callback can come before chapterWarehouse is assigned below, so it is
                // read into a local and null-checked. ReadControllerHost is always told.
                ChapterPageManager chapterPageManager = chapterWarehouse;
                if (chapterPageManager != null) {
                    chapterPageManager.onSizeChanged(w, h);
                }

                ReadControllerHost.getInstance().onSizeChanged(w, h);
            }
        };

        textDraw = (TextDraw) findViewById(R.id.text_draw);
        batteryProvider=new WaterMarkPaintHelper();
        textDraw.setWaterMarkPaintHelper(batteryProvider);
        chapterLoader2 = new PageSwitchHandler(TextViewerActivity.this);
        textDraw.setPageSwitchListener(chapterLoader2);
        textDraw.setSizeChangeListener(sizeChangeListener);

        bookPlayer.setTextDraw(textDraw);

        bookWarehouse = new ReaderCache();

        // ChapterPageManager takes textDraw, so textDraw has to be found and wired to its
        // listeners before this point.
        chapterWarehouse = new ChapterPageManager(TextViewerActivity.this, this, textDraw, bookWarehouse);

        initChapterLoader();

        finishStartup();

        rootLayout = (RelativeLayout) findViewById(R.id.textbrowseview);

        rebuildStatePanel();

        loadReadSettings();

        readerLifecycle = new PageLifecycle(this);
        readerLifecycle.addPageListener(batteryListener);

        initReadingViews();
        // Panel setup is deferred until the main queue is idle, keeping it off the first frame.
        // Returning false runs the handler once. The activity may have finished by then, so that
        // is checked first. Any failure is logged rather than crashing the reader.
        postIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (isDestroyed() || isFinishing()) {
                    return false;
                }

                try {
                    TextViewerActivity activity = TextViewerActivity.this;
                    TextViewerActivity.setCommonPanel(activity, CommonPanel.create(activity));
                    TextViewerActivity.getCommonSettings(activity).setMenuCallback(TextViewerActivity.getTextMenuCallback(activity));
                    TextViewerActivity.getCommonSettings(activity).setMenuBar(TextViewerActivity.getMenuBar(activity));

                    TextViewerActivity.setMenuCallback(activity, BottomPanel.create(activity, TextViewerActivity.getContainerLayout(activity)));
                    TextViewerActivity.getMenuCallback(activity).setBuyInfoListener(TextViewerActivity.getBuyInfoListener(activity));

                    TextViewerActivity.setPageTurner(activity, SideBar.create(activity, TextViewerActivity.getContainerLayout(activity)));
                    TextViewerActivity.getMessageController(activity).setCallback(TextViewerActivity.getMessageCallback(activity));
                } catch (Throwable e) {
                    ErrorLogger.log(e);
                }

                return false;
            }
        });

        registerScreenReceiver();

        ParaCommentReporter.attach(this);

        textPanel = new ParaCommentIdCache();

        if (readBundle != null) {
            fromLimitDialog = readBundle.getBoolean("isFromRabbitMq", false);
        }

        initChapterObservers();

        if (siteId == null && !TextUtils.isEmpty(filePath)) {
            // The fallback reads an "info" file in the same directory as filePath. For example,
            // "/a/b/book.txt" gives "/a/b/info". A path with no '/' gives just "info", because
            // lastIndexOf returns -1 and the substring is empty.
            Book book = Book.fromFile(new File(filePath.substring(0, filePath.lastIndexOf('/') + 1) + "info"));
            if (book != null) {
                siteId = book.getSiteId();
            }
        }
        currentChapterIndex = chapterIndex;
        // -1 means no start chapter yet. Once set, startChapterIndex keeps the first chapter
        // opened.
        if (startChapterIndex == -1)
            startChapterIndex = currentChapterIndex;

        // A fresh start takes auto-scroll from the intent. A re-creation restores it from saved
        // state, where a missing key reads as false.
        if (savedInstanceState == null) {
            autoScrollEnabled2 = getIntent().getBooleanExtra("key_auto_scroll", false);

        } else {
            autoScrollEnabled2 = savedInstanceState.getBoolean("key_auto_scroll");
        }

        // Auto-scroll is forced off in landscape, and also when the pending bundle records it as
        // off. Either way pendingBundle2 is then marked true.
        if ((autoScrollEnabled2 && (pendingBundle2 != null && !pendingBundle2.getBoolean("key_auto_scroll", false))) || DimenUtil.isLandscape(this)) {
            autoScrollEnabled2 = false;
            if (pendingBundle2 != null)
                pendingBundle2.putBoolean("key_auto_scroll", true);
        }

        // The jump mode is read from the intent on a fresh start, or when an earlier jump is still
        // unhandled. Otherwise it is 0, so a re-created activity does not repeat the jump.
        if ((savedInstanceState == null && pendingBundle2 == null) || jumpStateHandled == false) {
            jumpState = getIntent().getIntExtra("key_jump_state", 0);
        } else {
            jumpState = 0;
        }

        if (pendingBundle2 != null) {
            // A pending bundle that does not match this activity's saved state is dropped, so
            // later checks treat this as a fresh start.
            if (!isSameSavedState(pendingBundle2)) {
                pendingBundle2 = null;
            }
        }

        if (jumpState != 0) {
            jumpStateHandled = false;
        }

        if ((savedInstanceState == null && pendingBundle2 == null) || autoPlayRequested == true) {
            autoPlayBook = getIntent().getIntExtra("key_auto_playbook", 0);
            if (autoPlayBook == 2) {
                // An auto-play value of 2 shows the black cover layer at once.
                findViewById(R.id.layout_black).setVisibility(View.VISIBLE);
            }
        } else {
            autoPlayBook = 0;
        }

        // A non-zero bookshop extra replaces the value read just above, under the same fresh-start
        // or requested rule.
        if (getIntent().getIntExtra("key_auto_playbook_from_bookshop", 0) != 0 ) {
            if ((savedInstanceState == null && pendingBundle2 == null)  || autoPlayRequested == true) {
                autoPlayBook = getIntent().getIntExtra("key_auto_playbook_from_bookshop", 0);
            } else {
                autoPlayBook = 0;
            }

        }

        // Setting autoPlayRequested lets the checks above read the auto-play extras again on a
        // later re-creation, instead of falling back to 0.
        if (autoPlayBook != 0) {
            autoPlayRequested = true;
            autoScrollOn = true;
        }

        if (jumpState != 0) {
            // A jump opens without the transition animation.
            overridePendingTransition(0, 0);// 取消转场动画
        }

        isAutoPlaying = getIntent().getBooleanExtra("need_to_jump_next",false);

        registerNotificationReceiver();

        postIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (isDestroyed() || isFinishing()) {
                    return false;
                }

                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.PHONE_STATE");

                bookPlayerHelper2 = new PhoneStateReceiver();
                bookPlayerHelper2.setListener(TextViewerActivity.getPaymentListener(TextViewerActivity.this));
                // The receiver is registered as exported, so broadcasts sent by the system for
                // this action reach it.
                ContextCompat.registerReceiver(TextViewerActivity.this, bookPlayerHelper2, filter, ContextCompat.RECEIVER_EXPORTED);

                // From this idle point on, siteId is never null. Code that runs later sees an
                // empty string instead.
                if (siteId == null) {
                    siteId = "";
                }

                TextViewerActivity.setBookReadHelper(TextViewerActivity.this, new BookReadHelper());
                TextViewerActivity.getBookReadHelper(TextViewerActivity.this).setListener(TextViewerActivity.getBookReadListener(TextViewerActivity.this));
                BookReadHelper.bind(TextViewerActivity.this, TextViewerActivity.getBookReadHelper(TextViewerActivity.this),
                        TextViewerActivity.getBookReadListener(TextViewerActivity.this));

                TextViewerActivity.setStatusPanel(TextViewerActivity.this, new StatusPanel(TextViewerActivity.this));

                TextViewerActivity.getReadStateHolder(TextViewerActivity.this).setCallback(new StatusPanel.Callback() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onHide() {
                        TextViewerActivity.setPanelAnimated(TextViewerActivity.this, true);
                    }

                });

                return false;
            }
        });

        // If the seek panel fails with a null pointer, the error is logged and reading continues
        // without it.
        try {
            initSeekPanel();
        } catch (NullPointerException e){
            LogUtils.error(e);
        }

        postIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                TextViewerActivity.initReaderUiStatic(TextViewerActivity.this);
                return false;
            }
        });

        //阅读计时器类
        readingTimer = new ReadingTimeAccumulator(this, new ReadingTimeAccumulator.Callback() {
            @Override
            public void onResponse(Response_500431 response_500431) {
                // The reading-time response is ignored once the activity is gone or invalid.
                TextViewerActivity activity = activityRef.get();

                if (ActivityChecker.isInvalid(activity)) {
                    return;
                }

                TextViewerActivity.handleReadingResponse(activity, response_500431);
            }
        });

        bookReadTracker =new BookReadTracker();

        chapterTitle2 = getIntent().getStringExtra("directionaltask");
        adRefreshHelper = new AdRefreshHelper(this, chapterTitle2);

        // The view model factory must exist before observeChapterViewModel and getChapterViewModel
        // are used below.
        viewModelFactory = createChapterViewModelFactory();
        observeChapterViewModel();
        updateReadPageInfo();

        adManager2 = new AdManager(getChapterViewModel());

        observeUserInfo();

        postIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (isFinishing() || isDestroyed()) {
                    return false;
                }

                TextViewerActivity.setChapterLoader(TextViewerActivity.this, new ChapterLoader(TextViewerActivity.this, TextViewerActivity.getMenuCallback(TextViewerActivity.this)));
                return false;
            }
        });

        postIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (isFinishing() || isDestroyed()) {
                    return false;
                }

                TextViewerActivity.setRechargeHelper(TextViewerActivity.this, new RechargeHelper(TextViewerActivity.this));
                TextViewerActivity.getRechargeManager(TextViewerActivity.this).load(bookId, "");
                return false;
            }
        });

        adManager = new TextAdHolder(this, (ViewStub) findViewById(R.id.gift_group_stub));
        handleIntentExtras(getIntent());

        TextPanelManager.getInstance().refresh();

        postIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (isFinishing() || isDestroyed()) {
                    return false;
                }

                TextViewerActivity.refreshLayoutState(TextViewerActivity.this);

                return false;
            }
        });

        ReadControllerHost.getInstance().addListener(this);
        reportBookOpened();

        SplashAdHelper.attach(activityRef);

        //冷插屏
        postIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (isFinishing() || isDestroyed()) {
                    return false;
                }

                TextViewerActivity.setColdAdListener(TextViewerActivity.this, new ColdAdManager.Listener() {
                    @Override
                    public void onStart(ColdAdManager.ColdInfo coldInfo) {
                    }

                    @Override
                    public void onFinish(ColdAdManager.ColdInfo coldInfo) {
                        // Only cold ads of type 1 lead to the activity dialog, and only when the
                        // read page data carries activityInfo. This callback can arrive well after
                        // creation, so finishing and destroyed are checked again before showing
                        // anything.
                        if (coldInfo.type == 1 && !isFinishing() && !isDestroyed()) {
                            ReadPageState.Data value = (ReadPageState.Data) getChapterViewModel().getReadPageData().getValue();
                            ReadPageActivityInfo activityInfo;
                            if (value != null) {
                                activityInfo = value.activityInfo;
                            } else {
                                activityInfo = null;
                            }
                            if (activityInfo != null && !isFinishing() && !isDestroyed()) {
                                new ReadPageActivityDialog(TextViewerActivity.this, activityInfo).show();
                            }
                        }
                    }
                });
                ColdAdManager.INSTANCE.addListener(TextViewerActivity.getColdAdListener(TextViewerActivity.this));
                return false;
            }
        });

        ReadUtils.register(this);
        PayUtils.registerPaySuccessListener(this);
        fromHistory = getIntent().getBooleanExtra("history_key", false);

        // The return-push manager is created only once and is keyed to the current bookId.
        if (returnPushManager == null)
            returnPushManager = new ReturnPushManager(bookId);

        bookPlayerHelper = new CloseHandler();

        registerUmpCallback();
    }
}
