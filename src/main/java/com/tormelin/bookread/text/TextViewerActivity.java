package com.tormelin.bookread.text;
import com.fenberen.pay.base.GoogleRechargeObservable;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.bookread.text.textpanel.TypesetConfig;
import com.tormelin.bookread.common.BrightnessRegulator;
import android.net.NetworkInfo;
import android.net.ConnectivityManager;
import androidx.core.app.NotificationManagerCompat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.ArrayRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import com.fenberen.pay.base.PayManager;
import com.fenberen.pay.base.PayUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tormelin.advertise.app.AdRequestTimes;
import com.tormelin.advertise.app.AdvertiseApp;
import com.tormelin.advertise.app.AdvertiseColdDownManager;
import com.tormelin.analytics.Analytics;
import com.tormelin.beandata.CoolingRule;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.note.Response_31002;
import com.tormelin.beandata.read.PopPriceDiscountVo;
import com.tormelin.beandata.read.Response200184;
import com.tormelin.beandata.read.Response_400262;
import com.tormelin.beandata.read.Response_500431;
import com.tormelin.beandata.read.Response_8100;
import com.tormelin.beandata.response.LimitUnlock;
import com.tormelin.content.response.ContentResponse.MulityWMLInfo;
import com.tormelin.beandata.shelf.BookShelfData;
import com.tormelin.beandata.shelf.BookshelfModule;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.bookread.ListenPanel;
import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.bookread.BookReadConst;
import com.tormelin.bookread.R;
import imagecallback.BitmapLoadCallback;
import requestcode.ReaderRequestCodes;
import com.tormelin.bookread.text.note.TranslateErrorReportPopupWindow;
import com.tormelin.bookread.note.ParaDataHelper;
import com.tormelin.bookread.note.ParaCommentCache;
import com.tormelin.bookread.note.ParagraphMarkActivity;
import com.tormelin.bookread.note.ParagraphMarkPopupWindow;
import com.tormelin.bookread.BookNoteHelper;
import com.tormelin.bookread.EarphoneChangeBroadcastReceiver;
import com.tormelin.commonlib.db.execute.OnDBDataPullListener;
import com.tormelin.commonlib.net.NetworkHelper;
import com.tormelin.bookread.note.db.execute.NoteDBExecutor;
import com.tormelin.bookread.text.advertise.ReadRightTopAdHelper;
import com.tormelin.bookread.text.advertise.ReadGiftViewHolder;
import com.tormelin.bookread.text.advertise.BookReadAdvertiseManager;
import android.net.Uri;
import com.tormelin.bookread.text.textpanel.DisplayInfoHelper;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.book.BookNoteBean;
import com.tormelin.bookread.common.BottomPanel;
import com.tormelin.bookread.common.BrightnessController;
import com.tormelin.bookread.common.ChapterExpireDialog;
import com.tormelin.bookread.common.PageTurnHelper;
import com.tormelin.bookread.common.ReaderThemeHelper;
import com.tormelin.bookread.common.RollingBooster;
import com.tormelin.bookread.common.SideBar;
import com.tormelin.bookread.common.SkinResources;
import com.tormelin.bookread.common.StatusBarHelper;
import com.tormelin.bookread.common.StatusPanel;
import com.tormelin.bookread.common.view.DragGridView;
import com.tormelin.bookread.common.view.OptionDialog;
import com.tormelin.bookread.lib.bookplayer.PlayingNotifier;
import com.tormelin.bookread.lib.bookplayer.PlayerCallback;
import com.tormelin.bookread.lib.bookplayer.PlayerController;
import com.tormelin.bookread.lib.bookplayer.PlayerUiController;
import com.tormelin.bookread.lib.bookplayer.PlayListener;
import com.tormelin.bookread.lib.readfile.TextLayoutConfig;
import com.tormelin.bookread.lib.util.BitmapOpCounter;
import com.tormelin.bookread.lib.util.BookIdUtil;
import com.tormelin.bookread.lib.util.DimensionUtils;
import com.tormelin.bookread.lib.util.ErrorLogger;
import com.tormelin.bookread.lib.util.LogUtil;
import com.tormelin.bookread.note.db.entry.NoteEntry;
import com.tormelin.bookread.returnpush.ReturnPushManager;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.advertise.ReadTaskTimeCompletePopWindow;
import com.tormelin.bookread.text.menu.ChapterDiscountInfoDialog;
import com.tormelin.bookread.text.menu.MenuItemData;
import com.tormelin.bookread.text.menu.ReadMenuHelper;
import com.tormelin.bookread.text.note.NoteMenuPopup;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.chapter.data.ChapterWrapper;
import com.tormelin.chapter.data.ReadChapterData;
import com.tormelin.bookread.text.readfile.PayInfoData;
import com.tormelin.bookread.text.readfile.PayInfoListener;
import com.tormelin.bookread.text.readfile.PayParaView;
import com.tormelin.bookread.text.readfile.ScoreInfoParagraph;
import com.tormelin.bookread.text.readfile.TXTParagraph;
import com.tormelin.bookread.text.scorechapter.Response9085Data;
import com.tormelin.bookread.text.textpanel.PageLifecycle;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelDisplay;
import com.tormelin.bookread.text.textpanel.WaterMarkPaintHelper;
import com.tormelin.bookread.text.warehouse.PageBitmapWareHouse;
import com.tormelin.commonlib.read.ReadData;
import com.tormelin.bookread.text.warehouse.ChapterPrepareListener;
import com.tormelin.bookread.text.warehouse.TextReaderManager;
import com.tormelin.bookread.util.DimenUtil;
import com.tormelin.bookread.util.ReadState;
import com.tormelin.bookread.util.ReadUtils;
import com.tormelin.bookread.viewmodel.ReadChapterViewModel;
import com.tormelin.bookread.viewmodel.factory.ReadChapterViewModelFactory;
import com.tormelin.common.PayResultHelper;
import com.tormelin.common.DownloadTask;
import com.tormelin.common.ChapterUtils;
import com.tormelin.common.ThemeUtil;
import com.tormelin.common.data.ChapterBuyTipData;
import com.tormelin.common.data.ContextObjectPoolCenter;
import com.tormelin.common.data.FullBookData;
import com.tormelin.common.data.ObjectFactory;
import com.tormelin.common.data.ObjectFactoryDefaults;
import com.tormelin.common.download.BookDownloadManager;
import com.tormelin.common.recharge.RechargeRemainHelper;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.CommonConfig;
import com.tormelin.commonlib.analytics.AnalyticsManager;
import com.tormelin.commonlib.common.ActionUtils;
import com.tormelin.commonlib.common.ActivityChecker;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.commonlib.commonInterface.BaseCommonStruct;
import com.tormelin.commonlib.commonInterface.CommonInterfaceManager;
import com.tormelin.commonlib.db.entry.ChapterEntry;
import com.tormelin.commonlib.db.entry.ReadEntry;
import com.tormelin.commonlib.db.execute.DbCallback;
import com.tormelin.commonlib.db.execute.DbExecutor;
import com.tormelin.commonlib.dialog.ConfirmDialog;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.ndaction.NdActionUtils;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.CommonSettings;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.RequestThrottle;
import com.tormelin.commonlib.utils.SystemInfo;
import com.tormelin.content.popupwindow.BuyChapterTipPopupWindow;
import com.tormelin.content.popupwindow.FullBookPopupWindow;
import com.tormelin.content.response.BookBasicInfo;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.content.response.GetBuyChaptersInfoResponse;
import com.tormelin.content.response.MultiBuyCheckResponse;
import com.tormelin.content.response.ReadPageActivityInfo;
import com.tormelin.content.response.WaterMark;
import com.tormelin.content.viewmodel.ChapterViewModel;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.UiThreadHelper;
import com.tormelin.frame.activity.ActivityCallback;
import com.tormelin.frame.activity.ActivityDialogHelper;
import com.tormelin.frame.activity.ActivityWork;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.kotlin.KotlinUtils;
import com.tormelin.net.JsonResolver;
import com.tormelin.net.utils.NetUtil;
import com.tormelin.net.utils.ExecutorUtil;
import com.tormelin.netprotocol.Response200185;
import com.tormelin.netprotocol.Response_200186;
import com.tormelin.reader.glideimageload.GlideLoader;
import com.tormelin.splash.SplashAdHelper;
import com.tormelin.store.StoreTabDataRefreshHelper;
import com.tormelin.ump.UmpEventListener;
import com.tormelin.ump.UMPHelper;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import com.tormelin.commonlib.net.NetTag;
import com.tormelin.commonlib.net.UrlCreator;

/**
 * 文字阅读界面
 */
public class TextViewerActivity extends ViewerActivity
		implements ChapterPrepareListener, ReadControllerHost.ReadControllerListener, PayInfoListener,
				ReadUtils.ReadUtilsListener, PayUtils.PaySuccessListener, ReadChapterHost,
				ActivityCallback {
	public static Bundle pendingBundle2;

	private static final int CLICK_INTERVAL_MS = 2000;

	public static final int ACTION_CODE_MENU = -8;

	private static final int ACTIVITY_REQUEST_CODE = 1236;

	private static final int INITIAL_STATE = 0;

	private static final boolean DEBUG = AppContext.isDebug;

	/**
	 * The action name is prefixed with the package prefix so that it differs between builds with
	 * different prefixes.
	 */
	public static final String ACTION_BUTTON_CLICK = (BookReadConst.getContext().getPackageName() + ".")
			+ "com.tormelin.notifications.intent.action.ButtonClick";

	private HttpHelper httpHelper;

	BookReadAdvertiseManager adManager2;

	private String requestTag;

	private Timer autoScrollTimer;

	private Timer autoPageTimer;

	private UmpEventListener umpCallback;

	private LinearLayout bottomLayout;

	private Button forwardButton;

	private Button backwardButton;

	private int savedOrientation;


	private boolean adShown;

	public boolean resumeAutoScroll;

	public int resumePlayMode;

	public long startReadTime;

	private TextView chapterNameView;

	private FrameLayout contentLayout;

	private RechargeRemainHelper rechargeHelper;

	private StateBannerView stateBanner;

	private String returnUrl;

	private boolean fullScreenMode;

	private boolean autoBuyEnabled;

	private boolean statusBarHidden;




	public TextDraw textDraw = null;

	private long lastClickTime = 0L;

	private TextView percentText = null;

	private View loadingView = null;

	private View maskView = null;

	private float touchDownY = 0.0F;

	private Animation menuAnimation = null;

	private boolean firstLoad = true;

	private View topMenuView = null;

	private boolean showStatusBar = true;

	private boolean isPaused = false;

	private long lastTouchTime = 0L;

	private String lastChapterId = null;

	private int retryCount = 0;

	private HashSet<String> loadedChapterIds = new HashSet<>();

	private SparseBooleanArray chapterBuyStates = new SparseBooleanArray();

	private boolean isJumping = false;

	private long lastJumpTime = 0L;

	private LinearLayout.LayoutParams adLayoutParams = null;

	public int pageTurnMode = 0;

	private int lastChapterIndex = -1;

	private boolean initialized = false;

	private boolean resumed = false;

	private HashSet<Integer> pendingActions = new HashSet<>();

	public boolean ttsActive = false;

	private boolean waitingConsent = false;

	private boolean canShowAd = true;

	private String pendingToast = null;

	private Boolean initFinished = Boolean.TRUE;

	private String fromSource = null;

	private final int maxRetryCount;

	private final int preloadPageCount;

	protected boolean chapterChanged;

	private int scrollOffset;

	ReadSettings readSettings;

	BuyChapterTipPopupWindow chapterBuyPopup;

	private boolean menuShowing;

	private Runnable hideTask;

	private boolean adRequested;

	private boolean chapterLoaded;

	private long resumeTime;

	private String currentRealUrl;

	private boolean consentGathered;

	private View.OnClickListener pageButtonClickListener;

	private View.OnClickListener backPositionClickListener;

	private Handler positionJumpHandler;

	private DialogInterface.OnClickListener percentDialogClickListener;

	Handler dismissHandler;

	private View.OnClickListener reloadClickListener;

	private View.OnClickListener moreClickListener;

	private View.OnClickListener emptyClickListener;

	int minMoveDistance;

	int scrollSpeedFactor;

	private SeekBar.OnSeekBarChangeListener progressSeekBarListener;

	private Handler saveStateHandler;

	private TextWatcher percentTextWatcher;

	private View.OnClickListener backClickListener;

	private View.OnClickListener jumpEndClickListener;

	private View.OnClickListener dismissClickListener;

	public Handler onlineHandler;

	private Handler percentUpdateHandler;

	private Handler offsetSaveHandler;

	private Handler autoScrollStartHandler;

	private Handler listenHandler;

	private Handler initFinishHandler;

	private Handler autoScrollMenuHandler;

	private View.OnTouchListener rollingTouchListener;

	private Handler messageHandler;

	private BrightnessController.Listener brightnessListener;

	private SideBar.Listener sideBarListener;

	private BottomPanel.AutoScrollListener autoScrollListener;

	PlayerCallback playerCallback;

	private View.OnClickListener actionClickListener;

	private View.OnClickListener menuItemClickListener;

	private int lastAdPosition;

	private int adCount;

	private boolean adLoading;

	private boolean adReady;

	private int sleepCountdown;

	Handler countdownHandler;

	private boolean showNotification;

	private boolean notificationShown;

	private boolean canTurnPage;

	private View.OnClickListener dayNightClickListener;

	private View.OnClickListener settingClickListener;

	private View.OnClickListener listenClickListener;

	private SeekBar.OnSeekBarChangeListener spacingSeekBarListener;

	private SeekBar.OnSeekBarChangeListener brightnessSeekBarListener;

	private View.OnClickListener closeMenuClickListener;

	private View.OnClickListener hideMenuClickListener;

	private View.OnClickListener noopClickListener;


	private View.OnClickListener bookDetailClickListener;

	private ListenDialog.Callback listenDialogCallback;

	private ListenPanel.Listener listenControlListener;

	View.OnClickListener tagClickListener;

    public static final int MSG_REFRESH_PAGE = 1112;

    public static final String EXTRA_MARK_BOOK_ID = "markBookId";

    public static final int CHAPTER_BUY_REQUEST_CODE = 11121;

    public static final String CHAPTER_INDEX_KEY = "chapterIndex";

    public static final String EXTRA_CHAPTER_ID = "chapterId";

    public static final String CHAPTER_NAME_KEY = "chapterName";

    public static final int STATE_PAUSED = 2;

    public static final int DEFAULT_DELAY_MODE = 2;

    public static final int REQUEST_READ_CHAPTER = 1240;

    public static final int REQUEST_LOAD_PAGE = 989;

    private static final int MAX_PERCENT_SCROLL = 100;

    private static final int MIN_PERCENT_SCROLL = 101;

    ReadGiftViewHolder adManager;

    private DragGridView dragGridView;

    private String cachedText;

    private TextViewerActivityBottomAdapter menuAdapter;

    private String cachedExtra;

    private NoteMenuPopup noteManager;


    TextViewBannerHolder bannerHolder;

    BookChapterInfo currentChapterInfo;

    private ImageView bannerImage;


    PageBitmapWareHouse chapterWarehouse;

    FullBookPopupWindow popupWindow2;


    private FrameLayout panelContainer;

    private StatePanelView statePanel;

    BookChapterController bookLoader;

    /**
     * Volatile, so a write on one thread is seen by readers on other threads.
     */
    private volatile boolean isLoading = false;

    private Animation fadeAnimation = null;

    private boolean isJumpPanelShown = false;

    private boolean chapterSwitched = false;

    private long lastPauseTime = 0L;

    private Bundle savedBundle = null;

    public int jumpState = 0;

    private Boolean checkedFlag = Boolean.FALSE;

    private boolean notOnShelf = true;

    protected boolean isBookLoaded;

    BuyChapterTipPopupWindow popupManager;

    private boolean isBrightnessShown;

    private PageLifecycle.PageListener batteryListener;

    private View.OnClickListener menuClickListener;

    private int autoPageDelay;

    private int autoScrollSpeed;

    private View.OnClickListener netWorkRunable;



    public static final String FILE_PATH_KEY = "filepath";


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


    private PopupWindow popupWindow;




    private CloseHandler closeHandler;


    private ReadRightTopAdHelper adRefreshHelper;


    DrawerController activityLayoutHolder;

    private PageLifecycle readerLifecycle;

    private RelativeLayout rootLayout = null;

    private int currentSubIndex = 0;


    private AppCompatSeekBar progressSeekBar = null;

    private View jumpPanelView = null;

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

    private Bundle pendingBundle = null;

    private Runnable pendingRunnable;


    private long lastOpenTime = 0;
    private long lastExitPressTime;


    private String bookUrl = null;




    private boolean isBottomMenuVisible = true;


    private boolean isDownloading = false;


    ReadTaskTimeCompletePopWindow readTaskPopWindow;

    Response_500431 readTaskResponse;


    private String bookIdText = null;

    /** The id of the listening notification. */
    private static final int LISTEN_NOTIFICATION_ID = 1111;
    private boolean pendingCatalog;

    private boolean needRefresh;

    private String pendingMessage;

    private View.OnClickListener panelClickListener;


    private Handler bookmarkHandler;

    private View.OnTouchListener touchListener;

    private boolean isMenuClicked;

    private boolean isManualToggle;

    private View.OnClickListener bottomClickListener;

    private View.OnClickListener topClickListener;

    private static final String CLOSE_LINK_EXECUTED_KEY = "KEY_CLOSE_LINK_EXCUTED";

    private static final int REQUEST_CODE_SAVE = 5698;

    public static final int JUMP_MODE_HINT = 3;

    public static final int MSG_CHAPTER_LOAD = 1111;

    public static final int MSG_HIDE_MENU = 4;

    public static final int MSG_UPDATE_PROGRESS2 = 11111;

    public static final int STATE_ERROR = -2;

    public static final int PAGE_TURN_NONE = -3;

    public static final int PAGE_TURN_UNKNOWN = -4;

    public static final int PAGE_TURN_SCROLL = 4;

    private View.OnClickListener catalogClickListener;

    private View.OnClickListener autoReadClickListener;

    private View.OnClickListener closeClickListener;

    private TextWatcher searchTextWatcher;

    private boolean autoScrolling;

    private BrightnessController brightnessController;


    private int menuState;

    private LinearLayout bottomLayout2;

    private EditText editText = null;

    private Dialog loadingDialog = null;

    private int lastPageIndex = 0;

    private int audioOffset;

    private boolean isFirstLoad2 = true;

    private String audioCachePath = null;

    private String lastBookTitle = null;

    private SideBar autoPlayController;

    private boolean isAutoTurnPaused;

    private PageTurnHelper topMenuHelper;


    private boolean isFullScreen;

    private boolean isAdLoaded;

    private Runnable delayedUpdateTask;

    private Boolean isAutoBuyEnabled = true;

    private Handler uiHandler;

    private Handler backgroundHandler;

    private boolean isChapterPricedFetched;

    private ReadChapterViewModelFactory viewModelFactory;

    private boolean isFirstLoad;

    private ActivityDialogHelper activityDialogHelper;

    private ReturnPushManager returnPushManager;


    /**
     * This is a first-run flag for applyNightModeTheme. While it is true the full theme is applied
     * even without a theme change.
     */
    boolean autoScrollEnabled = true;


	private final static int MSG_LOAD_CHAPTER = 100001;

	private static final int ACTION_NONE = 0;

	private static final int ACTION_PREV = 1;

	public static final int ACTION_CODE_100005 = 100005;

	public static final int ACTION_CODE_100007 = 100007;

	public static final int DEFAULT_TEXT_SIZE = 178;

	private static final int STATE_IDLE = 0;

	public static final int MAX_COUNT = 6;

	public static final int BATCH_SIZE = 9;

	public static final int MSG_LOAD = 10;

	private static final int INVALID_INDEX2 = -1;

	public static final int DELAY_MS = 3 * 1000;


	private String chapterTitle;


	private StatusPanel statusPanel;

	private Runnable checkRunnable;

	private boolean chapterLoaded2;

	public long lastActionTime;



	private boolean limitDialogShown;

	private long readOffset = 0;


	private View bottomBar = null;

	/**
	 * 结束页中相关书籍。
	 */
	private String currentBookName = null;

	private int bottomBarHeight = -1;

	private long bitmapOpCount = 0;

	private boolean isDataReady = false;

	private PlayerController bookPlayer = null;


	private int lastChapterIndex2 = -1;


	private boolean autoScrollOn = false;


	private boolean fromHistory = false;






	private int currentChapterIndex;


	private String lastSwitchState;

	private DialogInterface.OnClickListener dialogClickListener;

	Handler timerHandler;

	public Handler mainHandler;

	private View.OnClickListener jumpClickListener;


    private static final int NOTE_REQUEST_CODE = 4301;

    private static final int BOOKMARK_REQUEST_CODE = 4302;

    public static final String BUTTON_ID_KEY = "ButtonId";

    public static final int ACTION_CODE_100006 = 100006;

    private static final int ACTION_CODE_100009 = 100009;

    public static final String HISTORY_KEY = "history_key";

    public static final int REQUEST_CODE_3327 = 3327;

    public static final int MODE_TWO = 2;


    private static final int MODE_TWO_PRIVATE = 2;

    private StatusPanel bookmarkPanel;


    private float cachedScrollOffset;


    private Runnable pendingRunnable2;

    protected int currentPageState;

    private BroadcastReceiver screenReceiver;

    private boolean hasAdShown;

    private ReadingTimeAccumulator readingTimer;

    public boolean autoScrollEnabled2;

    public int jumpChapterIndex;

    private boolean chapterLoaderCheckMode;


    private StateBannerView stateBannerView;

    private String directionalTask;

    private String bookCoverUrl;


    private boolean isAutoScroll = false;

    private HashSet<String> downloadedChapterIds = new HashSet<>();

    private LinearLayout.LayoutParams menuLayoutParams = null;

    private int endPageIndex = -1;

    private int readerState;

    int maxScrollPixels;

    int baseScrollTime;

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener;

    private Handler chapterHandler;


    private View.OnClickListener noteClickListener;

    View.OnClickListener centerClickListener;


    public static final int REQUEST_NOTE = 1238;

    public static final int MSG_UPDATE = 6;

    public static final int REQUEST_BUY_CHAPTER = 1239;

    public static final int CODE_TIMER_TICK = 7;

    public static final int HANDLER_CHAPTER_LOADED = 8;

    private static final int REQUEST_LISTEN    = 1;

    TextReaderManager bookWarehouse;

    private TextView titleView;

    private Animation animationIn = null;

    private Animation animationOut = null;

    private Animation animationFade = null;

    private boolean isAutoTurning = false;

    private HashSet<Integer> pendingButtonIds = new HashSet<>();

    Handler uiHandler2;

    int menuMargin;

    private Handler loadHandler;

    private Handler adHandler;

    private Handler autoPlayHandler;

    private Handler pageHandler;

    private Handler timerHandler2;

    private int lastJumpPosition;

    private View.OnClickListener nextClickListener;

    private View.OnClickListener menuClickListener2;


    public static final int REQUEST_CODE_BUY = 12377;

    private static final int REQUEST_SETTINGS = 460;


    private static final int REQUEST_RECHARGE = 232;

    private static final long DELAY_MILLIS = 200L;

    private int pendingState;

    private com.tormelin.bookread.common.StatusBarPanel statusBarPanel;

    private ChapterCountView countView;

    private com.tormelin.bookread.common.BottomPanel menuPanel;

    PayInfoData chapterFileReader;

    private boolean hasPaid;

    public long startTime;

    private View overlayView;



    private String currentTag;

    private boolean bannerShown;

    private boolean pendingRefresh;

    private boolean menuLocked;

    private boolean isFirstShow = true;

    private View topView = null;

    private View endJumpBar = null;

    private String currentTitle = null;

    private boolean isMenuShowing = false;

    private String bookPath = null;

    private int scrollState = 0;

    public int readCount = 0;

    private int selectedIndex = -1;

    public boolean isReading = false;

    private int readProgress;

    private Handler delayHandler;

    private TextWatcher textWatcher;

    private com.tormelin.bookread.common.menu.MenuCallback menuCallback;

    private int autoPlayDelay;

    private boolean hasJumped;

    private View.OnClickListener bookmarkClickListener;


    public static final int MENU_ITEM_CODE = 0x0009;


    public static final int REQUEST_CODE_BOOKMARK = 0x457;

    public static final int REQUEST_CODE_NOTE = 0x04D5;

    public static final int REQUEST_CODE_LOGIN = 0x0459;


    public static final int ACTION_CODE_BACK = -6;


    public static final int ACTION_SCROLL_BACK = -12;


    public static final String EXTRA_LISTEN_BOOK = "listen_book";

    private static final int MSG_SHOW_CHAPTER = 100002;

    public static final int MSG_LOAD_CHAPTER2 = 100003;


    public static final int MSG_AD_REFRESH = 100010;


    public static final int AUTO_PLAY_SPEED = 12;



    private PageBitmapWareHouse.PageState pendingPageState;

    private ParagraphMarkPopupWindow paragraphMarkPopup;

    private View headJumpBar = null;

    public int autoPlayBook;


    private boolean refreshPending;

    private Runnable autoRefreshRunnable;

    private View.OnClickListener readModeClickListener;

    private View.OnClickListener nightModeClickListener;

    int selectedItem;



    private Handler adjustScrollHandler;

    private Handler toolControlHandler;

    private int timeIndex;

    private boolean timerStarted;

    private boolean timerFinished;

    private int timeInit;

    private boolean chapterJumped;

    private View.OnClickListener fontClickListener;

    private View.OnClickListener brightnessClickListener;

    private View.OnClickListener shareClickListener;

    public static final int ACTION_CODE_CLOSE = -8;

    public static final int MSG_RELOAD_CHAPTER = 100004;

    public static final int MSG_CHECK_PAYMENT = 100008;

    public static final int MSG_HIDE_DIALOG = 100011;

    private static final int REQUEST_CODE_PAY = 0xCFE;

    public static final int REQUEST_CODE_SETTING = 178;

    private static final int MSG_SHOW_TIP = 457;

    private static final int MSG_HIDE_TIP = 458;

    private int fontSize;

    private View.OnClickListener chapterClickListener;

    private int currentThemePosition;

    private boolean fullScreenFlag;

    public static final int MSG_REFRESH_PAGE_EXTRA = 11121;

    public static final int MAX_LOAD_TIME = 3;

    public static final int STATE_EIGHT = 8;

    public static final int STATE_NINE = 9;

    public static final int STATE_ONE = 1;

    public static final int STATE_FIVE = 5;

    private SideBar sideBar;

    private boolean needsSync;


    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    private boolean hasPendingUpdate;

    private View.OnClickListener readClickListener;

    Handler exitHandler;

    public Handler onlineChapterHandler;

    private Handler refreshHandler;



    private View.OnClickListener stateClickListener;

    public static final String KEY_FILE_PATH = "filepath";

    public static final int JUMP_MODE_TOGGLE_HINT = 2;

    public static final int JUMP_MODE_OTHER = 6;

    public static final int SLIDER_REQUEST_CODE = 1;

    private String infoText;

    private ActivityWork layoutRefreshWork;


    private ImageView imageView;

    PageSwitchHandler chapterLoader2;

    private BroadcastReceiver batteryReceiver;

    private boolean menuVisible;

    public ReadPhoneReceiver bookPlayerHelper2;

    private WaterMarkPaintHelper waterMarkPaintHelper;

    private AppCompatSeekBar seekBar = null;

    private View menuBar = null;

    private View settingsBar = null;

    private Animation menuShowAnim = null;

    private Animation menuHideAnim = null;

    private Animation settingsShowAnim = null;

    private Animation settingsHideAnim = null;

				//章节名称
    private String bookTitle= null;
					//book标题
    private boolean isChapterNew=false;

    public boolean isLoadingChapter=false;

    private boolean fromLimitDialog=false;

    private boolean panelAnimated = false;

    private String password = null;

    private int maxProgress;

    private long createTime;

    private View.OnClickListener clickListener;

    private boolean aidLoading;


    public ListenButtonReceiver bookRecvReceiver;

    private int clickCount = 0;


    /**
     * This is a format string with two %s slots: the first goes before "?", and the second is the
     * book id.
     */
    public static final String READ_USER_DO_ACTION = "ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)";


    public static final int CHAPTER_INDEX_NONE = -8;


    public static final int BUTTON_PLAY = 2;


    public static final int BUTTON_STOP = 3;


    private static final int SCREEN_STATE_LOCKED = 1;


    private static final int REQUEST_CODE_CHAPTER = 232;


    public static final int LIGHT_MODE_DAY = 1;


    private static final int SCREEN_STATE_NORMAL = 0;


    public static final int LIGHT_MODE_NIGHT = 2;


    public static final int BUTTON_HEAD = 1;


    public static boolean isChapterSwitchEnabled = true;


    /**
     * The action string carries the app prefix. Both the notification intents and
     * ListenButtonReceiver compare against this full value.
     */
    public final static String BUTTON_CLICK_ACTION = (BookReadConst.getContext().getPackageName() + ".") + "com.tormelin.notifications.intent.action.ButtonClick";


    private PopupWindow actionPopup;


    private String lastActionUrl;


    private BottomPanel.BottomPanelListener bottomPanelListener;


    private boolean chapterLocked;


    private boolean isBookmarked;


	/**
	 * Every Handler below is created with the no-argument constructor. It is therefore bound to
	 * the Looper of the thread that constructs the activity, and all messages are handled on that
	 * thread.
	 */
	public TextViewerActivity() {
		maxRetryCount = 5;
		preloadPageCount = 4;
		chapterChanged = false;
		scrollOffset = 0;
		readSettings = null;
		chapterBuyPopup = null;
		menuShowing = false;
		hideTask = new Runnable() {
			@Override
			public void run() {
				// The chapter view is refreshed before the chapter for chapterKey is loaded again.
				TextViewerActivity.invokeRefreshChapter(TextViewerActivity.this);
				TextViewerActivity.this.getChapterViewModel().reloadChapter(TextViewerActivity.this.chapterIndex);
			}
		};
		adRequested = false;
		chapterLoaded = false;
		resumeTime = 0L;
		currentRealUrl = "";
		consentGathered = false;
		batteryListener = new PageLifecycle.PageListener() {
			@Override
			public void onTimeTick() {
				if (TextViewerActivity.getStateBannerView(TextViewerActivity.this) != null) {
					TextViewerActivity.getStateBannerView(TextViewerActivity.this).refreshTime();
				}
			}

			@Override
			public void onBatteryChanged(float battery) {
				if (TextViewerActivity.getStateBannerView(TextViewerActivity.this) != null) {
					TextViewerActivity.getStateBannerView(TextViewerActivity.this).setBattery(battery);
					// The shared panel status gets the battery level only when the state banner
					// exists.
					DisplayInfoHelper.getInstance().setBattery(battery);
				}
			}
		};
		pageButtonClickListener = new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				View view = TextViewerActivity.this.findViewById(R.id.ll_percent);
				if (view != null && view.getVisibility() == View.VISIBLE) {
					view.setVisibility(View.GONE);
					TextViewerActivity.getPercentPanel(TextViewerActivity.this).hide();
				}
				if (TextViewerActivity.hasReturnPosition(TextViewerActivity.this)) {
					// While a return position is pending, repeated clicks on the same button
					// within 2000 ms are only tracked and do not turn the chapter.
					if (!DimenUtil.isClickAllowed(v.getId(), 2000)) {
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}
					TextViewerActivity activity = TextViewerActivity.this;
					// Restores the chapter index saved for the return position before turning, so
					// the turn starts from there. The flag is cleared first.
					activity.chapterIndex = activity.savedChapterIndex;
					TextViewerActivity.setHasReturnPosition(activity, false);
				}
				int viewId = v.getId();
				if (viewId == R.id.button_forware) {
					TextViewerActivity.turnNextChapter(TextViewerActivity.this, false, false, 0, false, true);
				} else if (viewId == R.id.button_backwark) {
					TextViewerActivity.turnPrevChapter(TextViewerActivity.this, false, false, false, true);
				}
				// The return-position flag is set again after every forward or backward turn,
				// including the first one.
				TextViewerActivity.setHasReturnPosition(TextViewerActivity.this, true);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		};
		backPositionClickListener = new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (TextViewerActivity.getPositionJumpHandler(TextViewerActivity.this) != null) {
					// Cancels a jump that is still queued so that only the most recently popped
					// position is applied.
					TextViewerActivity.getPositionJumpHandler(TextViewerActivity.this).removeMessages(100009);
				}
				try {
					// Popping removes the entry from the history, so each click steps back one
					// saved position. The jump itself runs 500 ms later through
					// positionJumpHandler.
					ReadPosition position = TextViewerActivity.this.textDraw.getStateList().pop();
					if (position != null) {
						if (TextViewerActivity.getPositionJumpHandler(TextViewerActivity.this) != null) {
							TextViewerActivity.getPositionJumpHandler(TextViewerActivity.this)
									.sendMessageDelayed(TextViewerActivity.getPositionJumpHandler(TextViewerActivity.this)
									.obtainMessage(100009, position), 500L);
						}
						// Converts a character offset into a percentage with two decimals. For
						// example, offset 1234 of a total of 10000 gives 0.1234 × 10000 = 1234,
						// which rounds to 1234 and becomes 12.34. A total length of zero makes the
						// float division non-finite.
						float percent = Math.round((float) position.getOffset()
								/ TextViewerActivity.getTotalLength(TextViewerActivity.this) * 100.0F * 100.0F) / 100.0F;
						// The seek bar counts in tenths of a percent, so its range is 0 to 1000.
						// For example, 12.34% becomes round(123.4) = 123.
						TextViewerActivity.getProgressSeekBar(TextViewerActivity.this).setProgress(Math.round(10.0F * percent));
						if (TextViewerActivity.getPercentInput(TextViewerActivity.this) != null) {
							TextViewerActivity.getPercentInput(TextViewerActivity.this).setText("" + percent);
						}
						TextViewerActivity.refreshStateButtons(TextViewerActivity.this);
					}
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		};
		positionJumpHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				TextDraw draw = TextViewerActivity.this.textDraw;
				// 动画进行中时稍后再处理
				if (draw != null && draw.isAnimating()) {
					try {
						removeMessages(msg.what);
						sendMessageDelayed(msg, 500L);
						return;
					} catch (Exception e) {
						ErrorLogger.log(e);
						return;
					}
				}
				if (msg.what == 100009) {
					Object obj = msg.obj;
					if (obj != null && obj instanceof ReadPosition) {
						try {
							ReadPosition position = (ReadPosition) obj;
							if (position != null) {
								long offset = position.getOffset();
								TextViewerActivity.this.chapterWarehouse.seekCurrentChapter(offset);
								return;
							}
							return;
						} catch (Exception e) {
							ErrorLogger.log(e);
							return;
						}
					}
				}
				super.handleMessage(msg);
			}
		};
		percentDialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				TextDraw draw = TextViewerActivity.this.textDraw;
				if (draw != null && draw.getStateList() != null) {
					PositionHistory stateList = TextViewerActivity.this.textDraw.getStateList();
					// Saves the position before the jump so the back-position button can return to
					// it. It is pushed only when the history is empty or reports that a push is
					// needed, which avoids duplicate entries.
					if (stateList.isEmpty() || stateList.needsPush()) {
						ReadPosition position = new ReadPosition();
						TextViewerActivity.fillPageState(TextViewerActivity.this, position);
						stateList.push(position);
						TextViewerActivity.refreshStateButtons(TextViewerActivity.this);
					}
				}
				String text = TextViewerActivity.getPercentInput(TextViewerActivity.this).getText().toString();
				float floatValue;
				try {
					floatValue = Float.valueOf(text);
				} catch (Exception e) {
					ErrorLogger.log(e);
					TextViewerActivity.this.hidePercentInput();
					DimenUtil.hideSoftInput(TextViewerActivity.getPercentInput(TextViewerActivity.this));
					SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					return;
				}
				// Values outside 0 to 100 do not move the reader. The dialog is still dismissed
				// and the current state is still scheduled to be saved.
				if (floatValue <= 100.0F && floatValue >= 0.0F) {
					// Converts the typed percentage to seek-bar units: 45.67 becomes 457. The jump
					// then receives 457 / 1000 = 0.457 as a fraction of the book.
					int round = Math.round(floatValue * 10.0F);
					// If the value maps to the progress already shown, only the input is hidden
					// and no jump or message 4 is sent.
					if (round == TextViewerActivity.getProgressSeekBar(TextViewerActivity.this).getProgress()) {
						TextViewerActivity.this.hidePercentInput();
					} else if (text != null && text.length() > 0) {
						TextViewerActivity.getProgressSeekBar(TextViewerActivity.this).setProgress(round);
						TextViewerActivity.this.handler.sendEmptyMessage(4);
						PageBitmapWareHouse chapterWarehouse = TextViewerActivity.this.chapterWarehouse;
						if (chapterWarehouse != null) {
							chapterWarehouse.seekToProgress(round / 1000.0F);
						}
					}
				}
				TextDraw draw1 = TextViewerActivity.this.textDraw;
				if (draw1 != null && draw1.getStateList() != null) {
					// After the jump is requested, message 3326 stores the landing position as the
					// current history entry 300 ms later. It is sent only when textDraw and its
					// state list exist, because saveStateHandler does not check for them.
					TextViewerActivity.getSaveStateHandler(TextViewerActivity.this).sendEmptyMessageDelayed(3326, 300L);
				}
				dialog.dismiss();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		};
		dismissHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				TextViewerActivity.dismissPopups(TextViewerActivity.this);
			}
		};
		reloadClickListener = new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View arg0) {
				// With an empty reload path, the click is only tracked.
				if (!TextUtils.isEmpty(TextViewerActivity.getReloadPath(TextViewerActivity.this))) {
					TextViewerActivity.this.reload();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
			}
		};
		moreClickListener = new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (TextViewerActivity.getMorePopup(TextViewerActivity.this).isShowing()) {
					TextViewerActivity.getMorePopup(TextViewerActivity.this).dismiss(TextViewerActivity.this);
				} else {
					TextViewerActivity.getMorePopup(TextViewerActivity.this).setDayMode(TextViewerActivity.this.readSettings.isDayMode());
					int backgroundRes = TextViewerActivity.this.readSettings.isDayMode()
							? R.drawable.text_common_menu_bg_day
							: R.drawable.text_common_menu_bg;
					TextViewerActivity.getMorePopup(TextViewerActivity.this).setBackgroundRes(backgroundRes);
					TextViewerActivity.getMorePopup(TextViewerActivity.this).show(TextViewerActivity.this);
					TextViewerActivity.markMoreMenuShown(TextViewerActivity.this);
					// The more-popup sits below the status bar when the status bar is shown,
					// otherwise at the top of the screen.
					int topMargin = !ReadSettings.getInstance().isShowStatusBar() ? 0
							: StatusBarHelper.getStatusBarHeight(TextViewerActivity.this);
					TextViewerActivity.getMorePopup(TextViewerActivity.this).setTopMargin(topMargin);
					// Orientation 1 is portrait. The banner is hidden only in portrait and only
					// when a book id is set.
					if (TextViewerActivity.shouldShowBanner(TextViewerActivity.this)
							&& !TextUtils.isEmpty(TextViewerActivity.this.bookId)
							&& TextViewerActivity.this.getResources().getConfiguration().orientation == 1) {
						TextViewerActivity.setBannerVisible(TextViewerActivity.this, false);
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		};
		emptyClickListener = new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		};
		// Two dp in pixels, for example 6 px at 3 px per dp.
		minMoveDistance = DimenUtil.dpToPx(1.0F) * 2;
		// Scales the speed factor down as pixels per dp grow. For example, 1 px/dp gives 60 / 1 =
		// 60, 2 px/dp gives 60 / 2 = 30, and 3 px/dp gives 60 / 5 = 12. The integer cast
		// truncates, so 4 px/dp gives 60 / 10 = 6.
		scrollSpeedFactor = (int) (60.0 / (Math.pow(DimenUtil.dpToPx(1.0F) - 1, 2.0) + 1.0));
		progressSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
				TextViewerActivity.getPercentTipView(TextViewerActivity.this).setText(seekBar.getProgress() / 10.0F + "%");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (TextViewerActivity.getPercentPanelView(TextViewerActivity.this) != null) {
					TextViewerActivity.getPercentPanelView(TextViewerActivity.this).setVisibility(View.VISIBLE);
					TextViewerActivity.getPercentPanel(TextViewerActivity.this).show();
				}
				TextDraw draw = TextViewerActivity.this.textDraw;
				if (draw != null) {
					draw.abortAnimation();
				}
				TextDraw draw1 = TextViewerActivity.this.textDraw;
				if (draw1 != null && draw1.getStateList() != null) {
					PositionHistory stateList = TextViewerActivity.this.textDraw.getStateList();
					if (stateList.isEmpty() || stateList.needsPush()) {
						ReadPosition position = new ReadPosition();
						TextViewerActivity.fillPageState(TextViewerActivity.this, position);
						stateList.push(position);
						TextViewerActivity.refreshStateButtons(TextViewerActivity.this);
					}
				}
			}

			@Override
			@SensorsDataInstrumented
			public void onStopTrackingTouch(SeekBar seekBar) {
				TextViewerActivity.jumpToPercent(TextViewerActivity.this, seekBar.getProgress() / 1000.0F);
				TextDraw draw = TextViewerActivity.this.textDraw;
				if (draw != null && draw.getStateList() != null) {
					TextViewerActivity.getSaveStateHandler(TextViewerActivity.this).sendEmptyMessageDelayed(3326, 300L);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
			}
		};
		saveStateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 3326) {
					ReadPosition position = new ReadPosition();
					TextViewerActivity.fillPageState(TextViewerActivity.this, position);
					// Replaces the current entry instead of pushing a new one. Callers must ensure
					// that textDraw and its state list are non-null.
					TextViewerActivity.this.textDraw.getStateList().setCurrent(position);
					TextViewerActivity.refreshStateButtons(TextViewerActivity.this);
				}
			}
		};
		percentTextWatcher = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString() != null && s.length() != 0) {
					float floatValue;
					try {
						// Text that cannot be parsed, such as "." alone, is left unchanged and the
						// cursor is not moved.
						floatValue = Float.valueOf(s.toString());
					} catch (Exception e) {
						ErrorLogger.log(e);
						return;
					}
					// Removes the last character when the value exceeds 100 or the text is longer
					// than 5 characters. For example, "100.5" becomes "100." and "12.345" becomes
					// "12.34". Editing the Editable here calls afterTextChanged again, so trimming
					// repeats until the text fits.
					if (floatValue > 100.0F || s.length() > 5) {
						s.delete(s.length() - 1, s.length());
					}
					if (Objects.nonNull(TextViewerActivity.getPercentInput(TextViewerActivity.this).getText())) {
						// Moves the cursor back to the end after any trimming.
						Selection.setSelection(TextViewerActivity.getPercentInput(TextViewerActivity.this).getText(),
								TextViewerActivity.getPercentInput(TextViewerActivity.this).getText().toString().length());
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		};
		backClickListener = new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View arg0) {
				if (TextViewerActivity.this.isOpenedExternally()) {
					TextViewerActivity.this.finish();
					SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
					return;
				}
				if (TextViewerActivity.this.getIntent().getBooleanExtra("ro", false)) {
					TextViewerActivity.this.finish();
					SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
					return;
				}
				TextViewerActivity.this.finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
			}
		};
		jumpEndClickListener = new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				// Pending turns and jumps are cancelled first so that they cannot land after this
				// chapter jump.
				TextViewerActivity.cancelPendingTurn(TextViewerActivity.this);
				TextViewerActivity.cancelPendingJump(TextViewerActivity.this);
				// The jumpi_end button goes to the next chapter. Any other view goes to the
				// previous chapter.
				if (view.getId() == R.id.jumpi_end) {
					TextViewerActivity.turnNextChapter(TextViewerActivity.this, false, false, 0, true, false);
				} else {
					TextViewerActivity.turnPrevChapter(TextViewerActivity.this, true, true, true, false);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		};
		dismissClickListener = new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View arg0) {
				TextViewerActivity.dismissPopups(TextViewerActivity.this);
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
			}
		};
		onlineHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				TextDraw draw = TextViewerActivity.this.textDraw;
				if (draw != null) {
					// The waiting state is cleared for every code, including codes that are
					// ignored.
					draw.setWaiting(false);
				}
				int what = msg.what;
				// Codes -2 and -1 both fall through to advancing the reader. -1 also resets the
				// load state to 0 first. Codes 1, 4, 5, 7 and 9 return early, and every other code
				// is ignored.
				if (what != -2) {
					if (what != -1) {
						if (what != 1) {
							if (what != 7) {
								if (what != 9) {
									if (what != 4) {
										if (what != 5) {
											return;
										}
										TextViewerActivity.setReadState(TextViewerActivity.this, -1);
										return;
									}
									((OnlineHanderObject) msg.obj).getJumpFlag();
									return;
								}
								OnlineHanderObject obj = (OnlineHanderObject) msg.obj;
								obj.getAutoPlayBookState();
								obj.getPath();
								obj.isAutoScroll();
								return;
							}
							// Code 7 requires msg.obj to be a String.
							ToastUtil.show((String) msg.obj);
							return;
						}
						((OnlineHanderObject) msg.obj).getAutoPlayBookState();
						DimenUtil.isClickAllowed(123456789, 1000);
						return;
					}
					TextViewerActivity.this.setLoadState(0);
				}
				// In turn-page mode with scrolling, the reader advances by one page. Otherwise it
				// moves to the next chapter with a right-to-left transition.
				if (TextViewerActivity.this.isTurnPageMode()) {
					TextDraw draw1 = TextViewerActivity.this.textDraw;
					if (draw1 != null && draw1.isScrollMode()) {
						TextViewerActivity.this.textDraw.turnPage(2);
						return;
					}
				}
				if (TextViewerActivity.this.moveToNextChapter(false, 0)) {
					TextViewerActivity.this.overrideTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			}
		};
		percentUpdateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				TextViewerActivity activity = TextViewerActivity.this;
				if (activity.textDraw != null) {
					TextViewerActivity.refreshReadProgress(activity);
					TextViewerActivity.this.textDraw.getShowPercent();
					if (TextViewerActivity.getMenuView(TextViewerActivity.this) != null
							&& TextViewerActivity.getMenuView(TextViewerActivity.this).getVisibility() == View.VISIBLE
							&& TextViewerActivity.isAutoHideMenu(TextViewerActivity.this)) {
						TextViewerActivity.setMenuVisible(TextViewerActivity.this, false);
					}
				}
			}
		};
		offsetSaveHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				TextViewerActivity activity = TextViewerActivity.this;
				// The offset is captured and the book reloaded only when the read offset is not
				// locked and the layout is ready. Otherwise the message does nothing.
				if (activity.textDraw != null && !TextViewerActivity.isReadOffsetLocked(activity)
						&& TextViewerActivity.this.textDraw.isLayoutReady()) {
					KotlinUtils.Companion.runOnUI(new Runnable() {
						@Override
						public void run() {
							TextViewerActivity activity = TextViewerActivity.this;
							TextDraw draw = activity.textDraw;
							if (draw != null) {
								// Stores the actual on-screen offset before reloading so that the
								// reload resumes at the same place.
								activity.readOffset = (int) draw.getActualOffset();
							}
							TextViewerActivity.this.reload();
						}
					});
				}
			}
		};
		autoScrollStartHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				TextDraw draw = TextViewerActivity.this.textDraw;
				if (draw != null && draw.getStateList() != null) {
					// Starting auto-scroll clears the position history, so the back-position
					// button has nothing to return to afterwards.
					TextViewerActivity.this.textDraw.getStateList().clear();
				}
				// The started flag makes repeated messages start auto-scroll only once.
				if (!TextViewerActivity.isAutoScrollStarted(TextViewerActivity.this)) {
					TextViewerActivity.setAutoScrollStarted(TextViewerActivity.this, true);
					TextViewerActivity.startAutoScroll(TextViewerActivity.this);
				}
			}
		};
		listenHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				TextViewerActivity.toggleListen(TextViewerActivity.this, false);
			}
		};
		// 书籍初始化完成后的处理
		initFinishHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ErrorLogger.info("log initFinishHandler");
				BookChapterInfo info = null;
				// Clears the static pending bundle once initialization has finished.
				TextViewerActivity.pendingBundle2 = null;
				TextViewerActivity.setInitFinished(TextViewerActivity.this, Boolean.TRUE);
				ErrorLogger.info("initfinish handler");
				TextDraw draw = TextViewerActivity.this.textDraw;
				if (draw != null) {
					draw.setWaiting(false);
				}
				PageBitmapWareHouse chapterWarehouse = TextViewerActivity.this.chapterWarehouse;
				if (chapterWarehouse != null) {
					info = chapterWarehouse.getCurrentChapter();
				}
				// For a chapter with a preview, the play state is taken from resumePlayMode only
				// if nothing is playing yet. resumePlayMode is then zeroed, so the delayed resume
				// at 709 runs only in the other branch. resumeAutoScroll is also cleared here, so
				// the 3000 ms auto-scroll start at 715 runs only when there is no preview.
				if (info != null && info.hasPreview()) {
					if (TextViewerActivity.getPlayState(TextViewerActivity.this) == 0) {
						TextViewerActivity activity = TextViewerActivity.this;
						TextViewerActivity.setPlayState(activity, activity.resumePlayMode);
					}
					TextViewerActivity activity = TextViewerActivity.this;
					activity.resumePlayMode = 0;
					activity.needAutoPlay = false;
					TextViewerActivity.setPreviewMode(activity, false);
					if (!TextViewerActivity.isAutoScrollDisabled(TextViewerActivity.this)) {
						TextViewerActivity activity1 = TextViewerActivity.this;
						TextViewerActivity.setAutoScrollOnResume(activity1, activity1.resumeAutoScroll);
					}
					TextViewerActivity.this.resumeAutoScroll = false;
				} else {
					TextViewerActivity.setPlayState(TextViewerActivity.this, 0);
					TextViewerActivity.setAutoScrollOnResume(TextViewerActivity.this, false);
				}
				TextViewerActivity activity = TextViewerActivity.this;
				if (activity.resumePlayMode != 0) {
					activity.resumePlayMode = 0;
					activity.needAutoPlay = false;
					// Playback resumes 500 ms later. resumePlayMode is cleared first so this runs
					// at most once per initialization.
					TextViewerActivity.getResumePlayHandler(activity).sendEmptyMessageDelayed(0, 500L);
				}
				TextViewerActivity activity1 = TextViewerActivity.this;
				if (activity1.resumeAutoScroll && !TextViewerActivity.isAutoScrollStarted(activity1)) {
					if (TextViewerActivity.getAutoScrollPanel(TextViewerActivity.this) != null) {
						TextViewerActivity.getAutoScrollPanel(TextViewerActivity.this).setAutoStart(true);
					}
					// Auto-scroll starts 3000 ms after initialization. autoScrollListener.onStart
					// removes this message unless it was called for preparation.
					TextViewerActivity.getAutoScrollHandler(TextViewerActivity.this).sendEmptyMessageDelayed(0, 3000L);
				}
				if (TextViewerActivity.isPendingNextChapter(TextViewerActivity.this)) {
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							TextViewerActivity.turnNextChapter(TextViewerActivity.this, true, false, 0, false, false);
						}
					}.sendEmptyMessageDelayed(0, 100L);
					// The flag is cleared immediately, before the delayed turn runs 100 ms later,
					// so a second initialization inside that window does not queue another turn.
					TextViewerActivity.setPendingNextChapter(TextViewerActivity.this, false);
				}
				if (TextViewerActivity.hasReturnPosition(TextViewerActivity.this)) {
					// The saved return position is applied once and the flag is then cleared.
					TextViewerActivity.returnToSavedPosition(TextViewerActivity.this);
					TextViewerActivity.setHasReturnPosition(TextViewerActivity.this, false);
				}
			}
		};
		autoScrollMenuHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (TextViewerActivity.getAutoScrollPanel(TextViewerActivity.this) != null) {
					Object obj = msg.obj;
					PointF point;
					if (obj != null && obj instanceof MotionEvent) {
						MotionEvent event = (MotionEvent) obj;
						point = new PointF(event.getRawX(), event.getRawY());
					} else {
						point = null;
					}
					// Message 0 is passed to toggle as true. The raw screen coordinates of the
					// touch are used as the anchor point, or null when no MotionEvent is attached.
					TextViewerActivity.getAutoScrollPanel(TextViewerActivity.this).toggle(point, msg.what == 0);
					TextViewerActivity activity = TextViewerActivity.this;
					activity.textDraw.setRollingPanelVisable(TextViewerActivity.getAutoScrollPanel(activity).isShowing());
				}
			}
		};
		rollingTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Masking with 0xff removes the pointer index bits, so the comparison with 0
				// matches ACTION_DOWN for any pointer.
				if ((event.getAction() & 0xff) == 0) {
					TextDraw draw = TextViewerActivity.this.textDraw;
					// The touch is consumed only while auto-scrolling. In that case the down event
					// toggles the auto-scroll panel through message 0. Otherwise the touch passes
					// through.
					if (draw != null && draw.isAutoScrolling()) {
						TextViewerActivity.getAutoScrollMenuHandler(TextViewerActivity.this)
								.sendMessage(TextViewerActivity.getAutoScrollMenuHandler(TextViewerActivity.this).obtainMessage(0, event));
						return true;
					}
				}
				return false;
			}
		};
		// 阅读界面的消息处理
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				float scaledDensity = TextViewerActivity.this.getResources().getDisplayMetrics().scaledDensity;
				int what = msg.what;
				// Code -8 clears the jumping state. 11111 and 11121 mark the chapter or bookmarks
				// as ready, and -6 deactivates the TTS player. -5 and -1 cancel a pending jump or
				// turn and redraw. -2 closes the brightness popup or the menu, 1 shows chapter
				// loading, 2 toggles the menu, and 5 shows the header. 6 stops listening, 3327
				// refreshes progress, 3328 refreshes the ad views, and the 1111 to 1113 and 100003
				// to 100011 codes handle bookmarks, notes, brightness and the buy dialog.
				if (what != -8) {
					if (what != 9) {
						if (what == 11111) {
							TextViewerActivity.setChapterReady(TextViewerActivity.this, true);
							return;
						}
						if (what == 11121) {
							TextViewerActivity.setMarkReady(TextViewerActivity.this, true);
							return;
						}
						if (what != -6) {
							if (what == -5) {
								TextViewerActivity.cancelPendingJump(TextViewerActivity.this);
								TextViewerActivity.this.textDraw.refresh();
								return;
							}
							if (what != -2) {
								if (what == -1) {
									TextViewerActivity.cancelPendingTurn(TextViewerActivity.this);
									TextViewerActivity.this.textDraw.refresh();
									return;
								}
								if (what == 1) {
									TextViewerActivity.this.showChapterLoading();
									return;
								}
								if (what == 2) {
									// If the brightness popup is open, the first tap only closes
									// it and does not toggle the menu.
									if (TextViewerActivity.getBrightnessPopup(TextViewerActivity.this) != null
											&& TextViewerActivity.getBrightnessPopup(TextViewerActivity.this).isShowing()) {
										TextViewerActivity.getBrightnessPopup(TextViewerActivity.this).dismiss();
										return;
									}
									// Code 2 toggles the menu. Code -2, handled further down, only
									// hides it.
									if (TextViewerActivity.getMenuView(TextViewerActivity.this).getVisibility() != View.VISIBLE) {
										TextViewerActivity.showReadMenu(TextViewerActivity.this);
										return;
									}
									TextViewerActivity.hideReadMenu(TextViewerActivity.this);
									return;
								}
								if (what == 5) {
									if (TextViewerActivity.isLogEnabled()) {
										ErrorLogger.debug("HEAD_SHOW========================");
									}
									TextViewerActivity.this.showHeader();
									return;
								}
								if (what != 6) {
									if (what == 3327) {
										TextViewerActivity.refreshReadProgress(TextViewerActivity.this);
										return;
									}
									if (what != 3328) {
										switch (what) {
											case 1111:
												TextViewerActivity.onBookmarkAdded(TextViewerActivity.this);
												return;
											case 1112:
												TextViewerActivity.onBookmarkRemoved(TextViewerActivity.this);
												return;
											case 1113:
												TextViewerActivity.onBookmarkFailed(TextViewerActivity.this);
												return;
											default:
												switch (what) {
													case 100003:
														if (TextViewerActivity.getNotePopup(TextViewerActivity.this) != null
																&& TextViewerActivity.getNotePopup(TextViewerActivity.this)
																.isShowing()) {
															TextViewerActivity.getNotePopup(TextViewerActivity.this).dismiss();
															TextViewerActivity.this.textDraw.setPopWndShowing(false);
															return;
														}
														break;
													case 100004:
														if (TextViewerActivity.getNotePopup(TextViewerActivity.this) != null
																&& TextViewerActivity.getNotePopup(TextViewerActivity.this)
																.isShowing()) {
															TextViewerActivity.getNotePopup(TextViewerActivity.this).dismiss();
															return;
														}
														break;
													case 100005:
														{
															if (TextViewerActivity.getNotePopup(TextViewerActivity.this) != null
																	&& TextViewerActivity.getNotePopup(TextViewerActivity.this)
																	.isShowing()) {
																TextViewerActivity.getNotePopup(TextViewerActivity.this).dismiss();
																TextViewerActivity.this.textDraw.setPopWndShowing(false);
															}
															TextViewerActivity activity = TextViewerActivity.this;
															// Any note popup that is already showing is
															// dismissed before the add-note popup opens, so at
															// most one note popup is visible.
															TextViewerActivity.showNotePopup(activity,
																	TextViewerActivity.createNotePopup(activity,
																	R.array.text_note_add,
																	activity.textDraw.getCurNoteBean()));
															ErrorLogger.info("MSG_OPEN_NOTE_ADD_WINDOW");
															return;
														}
													case 100006:
														{
															if (TextViewerActivity.getNotePopup(TextViewerActivity.this) != null
																	&& TextViewerActivity.getNotePopup(TextViewerActivity.this)
																	.isShowing()) {
																TextViewerActivity.getNotePopup(TextViewerActivity.this).dismiss();
																TextViewerActivity.this.textDraw.setPopWndShowing(false);
															}
															TextViewerActivity activity = TextViewerActivity.this;
															TextViewerActivity.showNotePopup(activity,
																	TextViewerActivity.createNotePopup(activity,
																	R.array.text_note_edit,
																	activity.textDraw.getCurNoteBean()));
															TextViewerActivity activity1 = TextViewerActivity.this;
															// The popup-showing flag is set only when both
															// textDraw and the new note popup exist.
															if (activity1.textDraw != null
																	&& TextViewerActivity.getNotePopup(activity1) != null) {
																TextViewerActivity.this.textDraw.setPopWndShowing(true);
																return;
															}
															break;
														}
													case 100007:
														{
															((String) msg.obj).split(",");
															return;
														}
													case 100008:
														if (TextViewerActivity.getBrightnessPopup(TextViewerActivity.this) != null) {
															Object obj = msg.obj;
															// When a MotionEvent is attached, the brightness
															// popup opens at its raw screen point. Without one,
															// the same code closes the popup.
															if (obj != null && obj instanceof MotionEvent) {
																MotionEvent event = (MotionEvent) obj;
																TextViewerActivity.getBrightnessPopup(TextViewerActivity.this)
																		.show(new PointF(event.getRawX(), event.getRawY()));
																return;
															}
															TextViewerActivity.getBrightnessPopup(TextViewerActivity.this).dismiss();
															return;
														}
														break;
													default:
														switch (what) {
															case 100010:
																// Moving the brightness by hand turns off following
																// the system brightness in both the settings and the
																// popup.
																TextViewerActivity.this.readSettings.setFollowSystemBrightness(false);
																if (TextViewerActivity.getBrightnessPopup(TextViewerActivity.this)
																		!= null) {
																	TextViewerActivity.getBrightnessPopup(TextViewerActivity.this)
																			.setFollowSystem(false);
																}
																if (ReadSettings.getInstance().isLinkBrightnessPanel()) {
																	TextViewerActivity.this.showBrightnessPanel();
																	return;
																}
																break;
															case 100011:
																// The buy dialog is dismissed only for a non-empty
																// book id other than "0".
																if (!TextUtils.isEmpty(TextViewerActivity.this.bookId)
																		&& !"0".equals(TextViewerActivity.this.bookId)
																		&& TextViewerActivity.getBuyDialog(TextViewerActivity.this)
																		!= null
																		&& TextViewerActivity.getBuyDialog(TextViewerActivity.this)
																		.isShowing()) {
																	TextViewerActivity.getBuyDialog(TextViewerActivity.this)
																			.dismiss();
																	return;
																}
																break;
															default:
																break;
														}
														break;
												}
												break;
										}
									} else {
										TextViewerActivity.getRefreshHandler(TextViewerActivity.this).sendEmptyMessage(0);
										TextViewerActivity.this.refreshAdViews();
									}
								} else {
									TextViewerActivity activity = TextViewerActivity.this;
									if (activity.ttsActive) {
										TextViewerActivity.stopListen(activity, true);
										return;
									}
								}
							} else {
								if (TextViewerActivity.getBrightnessPopup(TextViewerActivity.this) != null
										&& TextViewerActivity.getBrightnessPopup(TextViewerActivity.this).isShowing()) {
									TextViewerActivity.getBrightnessPopup(TextViewerActivity.this).dismiss();
									return;
								}
								if (TextViewerActivity.getMenuView(TextViewerActivity.this).getVisibility() == View.VISIBLE) {
									TextViewerActivity.hideReadMenu(TextViewerActivity.this);
									return;
								}
							}
						} else if (TextViewerActivity.getTtsPlayer(TextViewerActivity.this) != null) {
							TextViewerActivity.getTtsPlayer(TextViewerActivity.this).exitListenMode();
							TextViewerActivity.this.updateListenUi();
							return;
						}
					} else {
						Object obj = msg.obj;
						if (obj != null) {
							boolean isText = obj instanceof String;
							return;
						}
					}
				} else {
					TextDraw draw = TextViewerActivity.this.textDraw;
					if (draw != null) {
						draw.setJumping(false);
					}
				}
			}
		};
		brightnessListener = new BrightnessController.Listener() {
			@Override
			public void onProgress(View view, int progress) {}

			@Override
			public void onDefault() {}

			@Override
			public void onDismissed(View view) {
				TextDraw draw = TextViewerActivity.this.textDraw;
				if (draw != null) {
					draw.setBrightShow(false);
				}
			}

			@Override
			public void onDismissing(View view) {}

			@Override
			public void onShown(View view) {
				TextViewerActivity.hideReadMenu(TextViewerActivity.this);
				TextDraw draw = TextViewerActivity.this.textDraw;
				if (draw != null) {
					draw.setBrightShow(true);
				}
			}
		};
		sideBarListener = new SideBar.Listener() {
			@Override
			public void onOpened(View view) {}

			@Override
			public void onClosed(View view) {}
		};
		autoScrollListener = new BottomPanel.AutoScrollListener() {
			@Override
			public void onInit() {}

			@Override
			public void onSpeedChanged(int rollingSpeed) {
				TextViewerActivity.this.textDraw.setSpeed(rollingSpeed);
				TextViewerActivity.saveRollingSpeed(TextViewerActivity.this);
			}

			@Override
			public void onStop(View view, boolean isToast) {
				TextViewerActivity.stopAutoScroll(TextViewerActivity.this);
				if (TextViewerActivity.getAutoScrollHandler(TextViewerActivity.this) != null) {
					TextViewerActivity.getAutoScrollHandler(TextViewerActivity.this).removeMessages(0);
				}
				if (isToast) {
					TextViewerActivity.this.showAutoScrollToast(false);
				}
				TextViewerActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						TextViewerActivity.this.setKeepScreenOn(false);
					}
				});
				// Scroll mode 1 is temporary. Stopping auto-scroll restores the mode that was
				// saved before it started.
				if (TextViewerActivity.this.readSettings.getScrollMode() == 1) {
					TextViewerActivity activity = TextViewerActivity.this;
					activity.readSettings.setScrollMode(TextViewerActivity.getSavedScrollMode(activity));
				}
			}

			@Override
			public void onStart(View view, boolean isToast, boolean isPrepareAutoScroll) {
				TextDraw draw = TextViewerActivity.this.textDraw;
				if (draw != null) {
					draw.setRollingShow(true);
				}
				// A queued delayed auto-start is cancelled unless this start is only preparing
				// auto-scroll.
				if (!isPrepareAutoScroll && TextViewerActivity.getAutoScrollHandler(TextViewerActivity.this) != null) {
					TextViewerActivity.getAutoScrollHandler(TextViewerActivity.this).removeMessages(0);
				}
				TextViewerActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						TextViewerActivity.this.setKeepScreenOn(true);
					}
				});
			}

			@Override
			public void onModeChanged(int model) {
				// In scroll mode 1, the model only switches the rolling page mode. Mode 0 takes
				// the model as the new mode, and any other mode becomes 3.
				if (TextViewerActivity.this.readSettings.getScrollMode() == 1) {
					if (model == 1) {
						ReadSettings.getInstance().rollingPageMode = true;
					} else {
						ReadSettings.getInstance().rollingPageMode = false;
					}
				} else if (TextViewerActivity.this.readSettings.getScrollMode() == 0) {
					TextViewerActivity.this.readSettings.setScrollMode(model);
				} else {
					TextViewerActivity.this.readSettings.setScrollMode(3);
				}
				TextViewerActivity.this.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						TextViewerActivity.setAutoScrollStarted(TextViewerActivity.this, true);
						if (TextViewerActivity.getAutoScrollPanel(TextViewerActivity.this) != null) {
							TextViewerActivity.getAutoScrollPanel(TextViewerActivity.this).setAutoStart(false);
						}
						TextViewerActivity.startAutoScroll(TextViewerActivity.this);
					}
				}, TextViewerActivity.this.readSettings.getScrollMode() == 0 ? 500L : 0L);
			}

			@Override
			public void onDismiss() {}
		};
		playerCallback = new PlayerCallback() {
			@Override
			public void onStateChanged() {
				TextViewerActivity.this.updateListenUi();
			}

			@Override
			public void onPlayFinished(boolean needJumpToNext) {
				// Returns without changing the play state when the player is still playing and the
				// page is at the chapter end.
				if (TextViewerActivity.getTtsPlayer(TextViewerActivity.this) != null
						&& TextViewerActivity.getTtsPlayer(TextViewerActivity.this).isSpeaking()) {
					TextDraw draw = TextViewerActivity.this.textDraw;
					if (draw != null && draw.isAtChapterEnd()) {
						return;
					}
				}
				// The play mode is 2 for voice mode and 1 otherwise. It is applied only when the
				// play state is 0.
				int playMode = TextViewerActivity.getTtsPlayer(TextViewerActivity.this) != null
						&& TextViewerActivity.getTtsPlayer(TextViewerActivity.this).isSpeaking() ? 2 : 1;
				if (TextViewerActivity.getPlayState(TextViewerActivity.this) == 0) {
					TextViewerActivity.setPlayState(TextViewerActivity.this, playMode);
				}
				TextViewerActivity.this.resumePlayMode = 0;
			}

			@Override
			public void onPlayStopped() {
				if (!TextViewerActivity.isKeepPlayMode(TextViewerActivity.this)) {
					TextViewerActivity.this.resumePlayMode = 0;
				}
			}

			@Override
			public void onRequestSettingDialog() {
				TextViewerActivity.this.showDialog(457);
			}

			@Override
			public void onSeek(float newPercent) {
				TextViewerActivity.jumpToPercent(TextViewerActivity.this, newPercent);
			}

			@Override
			public void onRequestVoiceDialog() {
				TextViewerActivity.this.showDialog(458);
			}

			@Override
			public void onRelease() {
				TextViewerActivity.onPlayerExit(TextViewerActivity.this);
			}

			@Override
			public void onPause() {}

			@Override
			public void onResume() {}
		};
		actionClickListener = new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Clicks on the same view within 1500 ms are only tracked.
				if (DimenUtil.isClickAllowed(v.getId(), 1500)) {
					TextViewerActivity.this.onActionClick();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		};
		menuItemClickListener = new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// A failure while sharing is logged and does not end the click.
				try {
					TextViewerActivity.shareBook(TextViewerActivity.this);
				} catch (Throwable e) {
					ErrorLogger.log(e);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		};
		lastAdPosition = -1;
		adCount = 0;
		adLoading = false;
		adReady = false;
		sleepCountdown = 0;
		// 定时倒计时，每秒递减一次
		countdownHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Removes any queued message with the same code so that at most one tick is
				// pending at a time.
				TextViewerActivity.this.countdownHandler.removeMessages(msg.what);
				int what = msg.what;
				if (what != 0) {
					// Code 1 stops the countdown by removing the pending tick.
					if (what == 1) {
						TextViewerActivity.this.countdownHandler.removeMessages(0);
						return;
					}
				} else {
					TextViewerActivity activity = TextViewerActivity.this;
					// Each tick subtracts one and posts the next tick 1000 ms later while the
					// count is above zero. Starting from 3, ticks produce 2 and 1 and then reach
					// 0, so the finish runs on the third tick.
					TextViewerActivity.setCountdown(activity, TextViewerActivity.getCountdown(activity) - 1);
					if (TextViewerActivity.getCountdown(TextViewerActivity.this) > 0) {
						if (TextViewerActivity.getTtsPlayer(TextViewerActivity.this) != null
								&& TextViewerActivity.getTtsPlayer(TextViewerActivity.this).isSpeaking()) {
							TextViewerActivity.getTtsPlayer(TextViewerActivity.this)
									.updateTimeRemain(TextViewerActivity.getCountdown(TextViewerActivity.this));
						}
						TextViewerActivity.this.countdownHandler.sendEmptyMessageDelayed(0, 1000L);
						return;
					}
					// Finishing runs only at exactly 0. A count that was already 0 before a tick
					// goes to -1 and stops without calling onCountdownFinished.
					if (TextViewerActivity.getCountdown(TextViewerActivity.this) == 0) {
						if (TextViewerActivity.getTtsPlayer(TextViewerActivity.this) != null) {
							TextViewerActivity.getTtsPlayer(TextViewerActivity.this).updateTimeRemain(0);
							TextViewerActivity.getTtsPlayer(TextViewerActivity.this).exitListenMode();
						}
						TextViewerActivity.setCountingDown(TextViewerActivity.this, false);
					}
				}
			}
		};
		showNotification = true;
		notificationShown = false;
		canTurnPage = true;
		dayNightClickListener = new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (TextViewerActivity.this.readSettings.isDayMode()) {
					TextViewerActivity.switchToNight(TextViewerActivity.this);
				} else {
					TextViewerActivity.switchToDay(TextViewerActivity.this);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		};
		settingClickListener = new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View arg0) {
				int viewId = arg0.getId();
				// Both "more setting" views open the settings panel with false. The font button
				// opens it with true.
				if (viewId != R.id.ll_more_setting && viewId != R.id.more_setting) {
					if (viewId == R.id.btn_font) {
						TextViewerActivity.this.showSettingPanel(true);
					} else if (viewId == R.id.btn_lighting) {
						TextViewerActivity.this.showBrightnessPanel();
					}
				} else {
					TextViewerActivity.this.showSettingPanel(false);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
			}
		};
		listenClickListener = new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Throttled per view instance by its hash code, with a 1000 ms window. A player in
				// state 2 also ignores the click.
				if (!DimenUtil.isClickAllowed(v.hashCode(), 1000)) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				if (TextViewerActivity.getTtsPlayer(TextViewerActivity.this) != null
						&& TextViewerActivity.getTtsPlayer(TextViewerActivity.this).getPlayState() == 2) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				TextViewerActivity.hideReadMenu(TextViewerActivity.this);
				TextViewerActivity.toggleListen(TextViewerActivity.this, true);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		};
		spacingSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
				// Each step of the seek bar is stored at once. The costly relayout runs only when
				// the finger is lifted.
				ReadSettings.getInstance().setSpacingProgress(progress, true);
			}

			@Override
			@SensorsDataInstrumented
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The layout-changed flag is set before relayout so that the new spacing is taken
				// into account.
				TextViewerActivity.setLayoutChanged(TextViewerActivity.this, true);
				TextViewerActivity.this.chapterWarehouse.refreshPages();
				SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
		};
		brightnessSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2) {
				if (TextViewerActivity.getBrightnessPopup(TextViewerActivity.this) != null) {
					try {
						TextViewerActivity.getBrightnessPopup(TextViewerActivity.this).setBrightness(progress);
						seekBar.setProgress(progress);
						return;
					} catch (Throwable e) {
						LogUtils.logError(e);
						return;
					}
				}
			}

			@Override
			@SensorsDataInstrumented
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (TextViewerActivity.getBrightnessPopup(TextViewerActivity.this) != null) {
					// The brightness is saved only when the finger is lifted. While dragging it is
					// only applied.
					TextViewerActivity.getBrightnessPopup(TextViewerActivity.this).saveBrightness(seekBar.getProgress());
				}
				// When the brightness panel is linked, it closes after each adjustment.
				if (ReadSettings.getInstance().isLinkBrightnessPanel()) {
					TextViewerActivity.setBrightnessPanelVisible(TextViewerActivity.this, false);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
		};
		closeMenuClickListener = new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View arg0) {
				TextViewerActivity.hideReadMenu(TextViewerActivity.this);
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
			}
		};
		hideMenuClickListener = new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View arg0) {
				TextViewerActivity.hideReadMenu(TextViewerActivity.this);
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
			}
		};
		noopClickListener = new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View arg0) {
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
			}
		};
		bookDetailClickListener = new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View arg0) {
				try {
					// When bookId is empty, it falls back to the id parsed from the
					// "key_primeval_url" extra. Failures are logged, and the menu is hidden in
					// every case.
					String stringExtra = TextViewerActivity.this.getIntent().getStringExtra("key_primeval_url");
					String currentBookId = TextViewerActivity.this.bookId;
					TextUtils.isEmpty(TextUtils.isEmpty(currentBookId) ? TextViewerActivity.this.parseBookId(stringExtra) : currentBookId);
				} catch (Exception e) {
					LogUtils.logError(e);
				}
				TextViewerActivity.hideReadMenu(TextViewerActivity.this);
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
			}
		};
		listenDialogCallback = new ListenDialog.Callback() {
			@Override
			public void onConfirm() {
				// Each callback acts only on a player that exists and is prepared.
				if (TextViewerActivity.getTtsPlayer(TextViewerActivity.this) != null
						&& TextViewerActivity.getTtsPlayer(TextViewerActivity.this).getPlayState() != 0) {
					TextViewerActivity.getTtsPlayer(TextViewerActivity.this).stopPlay(true, false);
					TextViewerActivity.this.updateListenUi();
				}
			}

			@Override
			public void onCancel() {
				if (TextViewerActivity.getTtsPlayer(TextViewerActivity.this) != null
						&& TextViewerActivity.getTtsPlayer(TextViewerActivity.this).getPlayState() != 0) {
					TextViewerActivity.getTtsPlayer(TextViewerActivity.this).pausePlay();
				}
			}

			@Override
			public void onDismiss() {
				if (TextViewerActivity.getTtsPlayer(TextViewerActivity.this) != null
						&& TextViewerActivity.getTtsPlayer(TextViewerActivity.this).getPlayState() != 0) {
					TextViewerActivity.getTtsPlayer(TextViewerActivity.this).pausePlay();
				}
			}
		};
		listenControlListener = new ListenPanel.Listener() {
			@Override
			public void onExit() {
				if (TextViewerActivity.getTtsPlayer(TextViewerActivity.this) != null) {
					TextViewerActivity.getTtsPlayer(TextViewerActivity.this).stopPlay(true, false);
					TextViewerActivity.getTtsPlayer(TextViewerActivity.this).exitListenMode();
					TextViewerActivity.hideListenPanel(TextViewerActivity.this);
					TextViewerActivity.this.updateListenUi();
				}
			}

			@Override
			public void onPause() {
				if (TextViewerActivity.getTtsPlayer(TextViewerActivity.this) != null) {
					TextViewerActivity.stopListen(TextViewerActivity.this, true);
					TextViewerActivity.getTtsPlayer(TextViewerActivity.this).pausePlay();
					TextViewerActivity.this.updateListenUi();
				}
			}

			@Override
			public void onToggle() {
				// In listen state 2, toggling pauses playback. In state 3, it cancels, stops and
				// closes the listen panel.
				if (TextViewerActivity.getListenState(TextViewerActivity.this) == 2) {
					if (TextViewerActivity.getTtsPlayer(TextViewerActivity.this) != null) {
						TextViewerActivity.stopListen(TextViewerActivity.this, true);
						TextViewerActivity.getTtsPlayer(TextViewerActivity.this).pausePlay();
						return;
					}
				} else if (TextViewerActivity.getListenState(TextViewerActivity.this) == 3
						&& TextViewerActivity.getTtsPlayer(TextViewerActivity.this) != null) {
					TextViewerActivity.getTtsPlayer(TextViewerActivity.this).resetTimer();
					TextViewerActivity.getTtsPlayer(TextViewerActivity.this).stopPlay(true, false);
					TextViewerActivity.getTtsPlayer(TextViewerActivity.this).exitListenMode();
					TextViewerActivity.hideListenPanel(TextViewerActivity.this);
					TextViewerActivity.this.updateListenUi();
				}
			}
		};
		tagClickListener = new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				v.getTag();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		};
	}





    static void invokeApplyChapterResponse(TextViewerActivity activity, BookChapterInfo info, Response_200186 response) {
        activity.applyChapterResponse(info, response);
    }


    static void invokeHideMainMenu(TextViewerActivity activity) {
        activity.closeMainMenu();
    }


    private void gotoPrevChapterFromMenu() {
        gotoPrevChapter(false);
    }


    /**
     * Returns true only when it closed an open note popup, so callers can treat the event as
     * handled. The note selection is cleared and redrawn before the popup flag is reset.
     */
    private boolean dismissNotePopup() {
        if (null != noteManager && noteManager.isShowing()) {
            noteManager.dismiss();
            textDraw.setNoting(false);
            textDraw.clearNoteSelection();
            textDraw.refreshDraw();
            textDraw.setPopWndShowing(false);

            return true;
        }

        return false;
    }


    private void openChapter(BookChapterInfo bookChapterInfo) {
        openChapterAndJump(bookChapterInfo, false);
    }


    /**
     * Clears both the loading flag and auto scroll. The rolling overlay is hidden only when the
     * text view exists.
     */
    private void stopRolling() {
        isLoading = false;
        autoScrollEnabled = false;
        if (null != textDraw) {
            textDraw.setRollingShow(false);
            textDraw.stopAutoScroll();
        }
    }


    private void postDelayedBannerUpdate(int delay) {
        // The delayed task checks that the activity still exists and is not destroyed before it
        // binds the banner.
        WeakReference<Activity> activityRef = new WeakReference<>(this);
        postDelayedOnDecor(new Runnable() {
            @Override
            public void run() {
                Activity activity = activityRef.get();
                if (activity != null && !activity.isDestroyed()) {
                    TextViewerActivity.invokeBindBannerClickListener(TextViewerActivity.this);
                }
            }
        }, delay);
    }




    static void setCheckedFlag(TextViewerActivity activity, Boolean checkedFlag) {
        activity.checkedFlag = checkedFlag;
    }


    static void invokeLoadDownloadedChapter(TextViewerActivity activity, ReadChapterData chapter, int index, PageBitmapWareHouse.PageState state) {
        activity.loadDownloadedChapter(chapter, index, state);
    }


    static void invokeJumpChapter(TextViewerActivity activity, boolean isHite, boolean isAutoScroll, int autoPlayBook, boolean isNeedAnim, boolean forceLoadNextChapter) {
        activity.jumpChapter(isHite, isAutoScroll, autoPlayBook, isNeedAnim, forceLoadNextChapter);
    }


    /**
     * A user-initiated move goes through the jump preparation path. Other moves ask the page
     * manager to load the previous chapter. Nothing happens until the current chapter info is
     * known.
     */
    private void gotoPrevChapter(boolean fromUser) {
        BookChapterInfo info = null;
        if (chapterWarehouse != null) {
            info = chapterWarehouse.getCurrentChapter();
        }
        if (info == null) {
            return;
        }
        // Chapter index 0 is the first chapter, so a toast is shown instead of moving.
        if (info.chapterIndex == 0) {
            ToastUtil.showResToast(R.string.first_chapter);
            return;
        }
        if (fromUser) {
            prepareChapterJump(false, false, false, true);
            return;
        }
        if (chapterWarehouse != null) {
            jumpToPreviousChapter(false, false, true);
        }
    }


    private void observeChapterViewModel() {
        final ReadChapterViewModel viewModel = getChapterViewModel();
        // The chapter list view model must be attached before loadChapterDefault is called,
        // because the default load starts from readOffset.
        viewModel.setChapterListViewModel(getViewModel(ChapterViewModel.class));
        viewModel.loadChapterPage(chapterIndex);
        viewModel.getChapterWrapperLiveData().observe(this, new Observer<ChapterWrapper>() {
            @Override
            public void onChanged(ChapterWrapper chapterWrapper) {
                final ReadChapterViewModel viewModel = getChapterViewModel();
                refreshCurrentChapterId();
                TextViewerActivity.reloadReadState(TextViewerActivity.this);
                //仅仅第一次求情章节进行界面的设置
                viewModel.getChapterWrapperLiveData().removeObserver(this);
                // This runs after the read state is reloaded, so the watermark it sets
                // reflects the refreshed chapter id.
                TextViewerActivity.invokeUpdateWatermark(TextViewerActivity.this, getCurrentChapterInfo());
            }
        });

        viewModel.getChapterBuyTipLiveData().observe(this, new Observer<ChapterBuyTipData>() {
            @Override
            public void onChanged(final ChapterBuyTipData chapterBuyTipData) {
                if (null == chapterBuyTipData) {
                    return;
                }
                // The buy popup is built once and reused. Each new tip calls reset and setData on
                // the same instance. The dismiss override always clears the text view's waiting
                // state, whichever way the popup closes.
                if (popupManager == null) {
                    popupManager = new BuyChapterTipPopupWindow(TextViewerActivity.this) {
                        @Override
                        public void dismiss() {
                            super.dismiss();
                            if (textDraw != null)
                                textDraw.setWaiting(false);
                        }
                    };
                    popupManager.setItemClickListener(new BuyChapterTipPopupWindow.ItemClickListener() {
                        @Override
                        public void onBatchClick(String baseUrl, ChapterBuyTipData chapterBuyTipData) {
                            getChapterViewModel().requestMultiBuyCheck(baseUrl, chapterBuyTipData, new DownloadTask.ChapterLoadCallback() {
                                @Override
                                public void discardFile(String filePath, String chapterName, int chapterIndex) {
                                    super.discardFile(filePath, chapterName, chapterIndex);
                                    BaseCommonStruct args = new BaseCommonStruct();
                                    args.data = TextViewerActivity.this;
                                    CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10006, args);
                                }

                                @Override
                                public void onLoadSuccess(String filepath, String chapterName, int chapterIndex) {
                                }
                            });
                        }

                        @Override
                        public void onConfirm(ChapterBuyTipData data, boolean noTip) {
                            ReadChapterViewModel viewModel = getChapterViewModel();

                            ChapterWrapper wrapper = viewModel.getChapterWrapperLiveData().getValue();

                            // If the catalog has not arrived yet, the purchase is dropped without
                            // any message.
                            if (wrapper == null) {
                                return;
                            }

                            ReadChapterData chapterPage = wrapper.findChapterByIndex(data.chapterIndex);
                            viewModel.downloadChapter(
                                    viewModel.getChapterWrapperLiveData().getValue().getChapterUrl(chapterPage), data.chapter.name,
                                    chapterPage.getZipPathByName(wrapper.bookId),
                                    data.chapterIndex, new DownloadTask.ChapterLoadCallback() {
                                        @Override
                                        public void discardFile(String filePath, String chapterName, int chapterIndex) {
                                            super.discardFile(filePath, chapterName, chapterIndex);
                                            BaseCommonStruct args = new BaseCommonStruct();
                                            args.data = TextViewerActivity.this;
                                            CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10006, args);
                                        }

                                        @Override
                                        public void onLoadSuccess(String filepath, String chapterName, int chapterIndex) {

                                            // When the download succeeds, this activity
                                            // reinitialises itself through initFromIntent with a
                                            // fresh Intent instead of starting a new activity. The
                                            // bundle carries the downloaded file path, the chapter
                                            // index and id, and the current auto-scroll, playbook
                                            // and jump states.
                                            OnlineHanderObject object = chapterBuyTipData.object;
                                            Intent intent = new Intent(TextViewerActivity.this, TextViewerActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("absolutePath", filepath);
                                            bundle.putBoolean("key_auto_scroll", object.isAutoScroll());
                                            bundle.putInt("key_auto_playbook", object.getAutoPlayBookState());
                                            bundle.putInt("key_jump_state", jumpState);
                                            bundle.putString("from", from);
                                            bundle.putInt(CHAPTER_INDEX_KEY, chapterIndex);
                                            bundle.putString(EXTRA_CHAPTER_ID, data.chapter.id);
                                            bundle.putString("siteID", siteId);
                                            bundle.putString("bookID", bookId);
                                            intent.putExtra("siteFlag", 1);
                                            intent.putExtra("ro", true);
                                            intent.putExtras(bundle);
                                            initFromIntent(null, intent);
                                            if (popupManager != null)
                                                popupManager.dismiss();
                                        }
                                    });

                            // The no-tip choice is saved as soon as the download starts. It does
                            // not depend on whether the download succeeds.
                            if (noTip) {
                                ChapterUtils.addBuyNoHintBook(wrapper.bookId);
                            }
                        }
                    });
                }
                popupManager.bindData(chapterBuyTipData);
                // Popups and dialogs are shown only while the activity is alive, because adding a
                // window for a finishing or destroyed activity can throw. The data is still
                // applied, so it is ready if the popup is shown later.
                if (!TextViewerActivity.this.isFinishing() && !TextViewerActivity.this.isDestroyed()) {
                    popupManager.show();
                }
            }
        });

        viewModel.getCheckMsgLiveData().observe(this, new Observer<MultiBuyCheckResponse.CheckMsg>() {
            @Override
            public void onChanged(MultiBuyCheckResponse.CheckMsg checkMsg) {
                // The buy popup is closed before the confirmation dialog opens, so only one of
                // them is on screen. Cancel does nothing. Confirm passes the checkbox state to the
                // view model.
                if (popupManager != null) {
                    popupManager.dismiss();
                }

                Context context = TextViewerActivity.this;
                ConfirmDialog asyncDialog = new ConfirmDialog(context, checkMsg.message, context.getString(R.string.cancel), getString(R.string.confirm), ReadSettings.getInstance().isNightMode());
                asyncDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm(boolean isSel) {
                        getChapterViewModel().onBuySelectionChanged(isSel);
                    }
                });

                if (!TextViewerActivity.this.isFinishing() && !TextViewerActivity.this.isDestroyed()) {
                    asyncDialog.show();
                }
            }
        });
        viewModel.getMulityWmlLiveData().observe(this, new Observer<ArrayList<MulityWMLInfo>>() {
            @Override
            public void onChanged(ArrayList<MulityWMLInfo> mulityWMLInfos) {
                if (popupManager != null) {
                    popupManager.updateMulityWMLInfo(mulityWMLInfos);
                }
            }
        });
        viewModel.fetchBookInfo();
        // Finishing, a failed download and the recharge button all make the same
        // CommonInterfaceManager call, with this activity as the argument.
        viewModel.getFinishLiveData().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                BaseCommonStruct args = new BaseCommonStruct();
                args.data = TextViewerActivity.this;
                CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10006, args);
            }
        });

        viewModel.getFullBookLiveData().observe(this, new Observer<FullBookData>() {
            @Override
            public void onChanged(final FullBookData fullBookData) {
                if (popupWindow2 == null) {
                    // Closing the full-book popup always clears the waiting state and hides the
                    // wait indicator. This holds even if the purchase never finished.
                    popupWindow2 = new FullBookPopupWindow(TextViewerActivity.this) {
                        @Override
                        public void dismiss() {
                            super.dismiss();
                            if (textDraw != null)
                                textDraw.setWaiting(false);
                            hideWait();
                        }
                    };
                    popupWindow2.setListener(new FullBookPopupWindow.IFullListener() {
                        @Override
                        public void onRecharge() {
                            BaseCommonStruct args = new BaseCommonStruct();
                            args.data = TextViewerActivity.this;
                            CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10006, args);
                        }

                        @Override
                        public void onBuy(FullBookData fullBookData) {
                            // The wait indicator is hidden on both success and error. On success,
                            // the bought chapter is loaded again before the popup is dismissed.
                            showWait();
                            viewModel.buyFullBook(fullBookData, new ChapterViewModel.IFullBuy() {
                                @Override
                                public void onSuccess(FullBookData fullBookData) {
                                    hideWait();
                                    viewModel.loadChapterSimple(fullBookData.chapterIndex, fullBookData.object, new ReadChapterViewModel.JumpCallback() {
                                        @Override
                                        public void complete() {
                                            if (textDraw != null)
                                                textDraw.setWaiting(false);
                                        }
                                    });

                                    if (popupWindow2 != null) {
                                        popupWindow2.dismiss();
                                    }
                                }

                                @Override
                                public void onError(String error) {
                                    hideWait();
                                    ToastUtil.showToast(error);
                                }
                            });
                        }
                    });
                }

                // The chapter UI is refreshed before the popup data is set and the popup is shown.
                TextViewerActivity.requestRefreshChapterUi(TextViewerActivity.this);
                popupWindow2.bindData(fullBookData);
                if (!TextViewerActivity.this.isFinishing() && !TextViewerActivity.this.isDestroyed()) {
                    popupWindow2.show();
                }
            }
        });

        viewModel.getBookInfoLiveData().observe(this, new Observer<BookBasicInfo>() {
            @Override
            public void onChanged(BookBasicInfo bookBasicInfo) {
                // The book name is also copied into the current chapter info, if there is one. The
                // timer is then reset and the content redrawn with refreshContent(false), so the
                // header shows the new name.
                bookName = bookBasicInfo.bookName;
                bookCoverUrl = bookBasicInfo.imgUrl;

                if (currentChapterInfo != null)
                    currentChapterInfo.bookName = bookName;
                TextViewerActivity.invokeResetTimer(TextViewerActivity.this);
                if (textDraw != null)
                    textDraw.refreshContent(false);
            }
        });

        // The loader starts at position 0 before the view model is bound. notOnShelf starts as
        // true on every call.
        bookLoader.setReadParams(bookId, 0, true);
        bookLoader.setReadChapterViewModel(viewModel);
        notOnShelf = true;

        final String content = new UrlCreator().buildSignedUrl(NetTag.SHELF_LIST);
        // The shelf request may be served from cache. Any other status code is ignored. A network
        // error only shows a toast and changes no state.
        httpHelper.newBuilder().responseClass(BookshelfModule.class).requestCode(NetTag.SHELF_LIST)
                .url(content).useCache(true)
                .callback(new HttpCallback<BaseData<BookshelfModule>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<BookshelfModule> ndData) {
                        // A StatusCode of 10000 is treated as success. If the book id appears in
                        // the shelf list or the top list (case-insensitive), auto play is turned
                        // off once for each list.
                        if (ndData.StatusCode == 10000 && ndData.get() != null) {
                            if (ndData.get().BookSelves != null) {
                                for (BookShelfData datum : ndData.get().BookSelves) {
                                    if (datum.BookId.equalsIgnoreCase(bookId)) {
                                        TextViewerActivity.setAutoPlay(TextViewerActivity.this, false);
                                        break;
                                    }
                                }
                            }

                            for (BookShelfData datum : ndData.get().Tops) {
                                if (datum.BookId.equalsIgnoreCase(bookId)) {
                                    TextViewerActivity.setAutoPlay(TextViewerActivity.this, false);
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                        ToastUtil.showToast(ResourceUtils.getString(com.tormelin.commonlib.R.string.no_net_toast));
                    }
                }).request();

        viewModel.adChaptersLiveData.observe(this, new Observer<ArrayList<GetBuyChaptersInfoResponse.BuyChapterFromAd>>() {
            @Override
            public void onChanged(ArrayList<GetBuyChaptersInfoResponse.BuyChapterFromAd> buyChapterFromAds) {
                TextViewerActivity.invokeApplyAdChapters(TextViewerActivity.this, getCurrentChapterInfo(), buyChapterFromAds);
            }
        });
    }


    /**
     * loadChapter always runs first, even when the chapter info is null. Chapters without a
     * preview are loaded off the main thread through a weak reference to this activity. Chapters
     * with a preview load right away with the given page state.
     */
    private void loadChapterContent(BookChapterInfo bookChapterInfo, PageBitmapWareHouse.PageState state) {
        this.loadChapter(bookChapterInfo);
        if (null != bookChapterInfo) {
            // 加载本章的内容
            if (!bookChapterInfo.hasPreview()) {
                WeakReference mThisRef = new WeakReference<>(this);
                KotlinUtils.Companion.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        // The chapter file is checked off the main thread; the pages are built
                        // back on it, unless the screen is gone by then.
                        final boolean exists = bookChapterInfo.filePath != null && new File(bookChapterInfo.filePath).exists();
                        final TextViewerActivity activity = (TextViewerActivity) mThisRef.get();
                        if (activity == null || !exists) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!activity.isFinishing() && !activity.isDestroyed()) {
                                    activity.loadChapterWithState(bookChapterInfo, state);
                                }
                            }
                        });
                    }
                });
            } else {
                loadChapterWithState(bookChapterInfo, state);
            }
        }
    }


    private void initReadingViews() {

    }


    /**
     * The banner data can be null before the catalog arrives. In that case the holder is bound
     * with null banner items.
     */
    private void bindBannerClickListener() {
        ChapterWrapper value = getChapterViewModel().getChapterWrapperLiveData().getValue();

        if (null != bannerHolder) {
            bannerHolder.bindData(value);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Views with no wrapped action are only tracked. Otherwise request_code 178 is
                // appended to the action before it runs. The click is tracked on both paths.
                String wrapAction = (String) v.getTag(R.id.style_click_wrap_data);
                if (wrapAction == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                wrapAction = NdActionUtils.addPara(wrapAction, "request_code", 178);
                executeNdAction(wrapAction);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

    }






    static void invokeSwitchChapter(TextViewerActivity activity, BookChapterInfo info) {
        activity.switchChapter(info);
    }


    static void invokeBindBannerClickListener(TextViewerActivity activity) {
        activity.bindBannerClickListener();
    }


    /**
     * Opens the chapter at offset 0.
     */
    private void openChapterAndJump(BookChapterInfo bookChapterInfo, boolean jumpto) {
        loadChapterAtOffset(bookChapterInfo, jumpto, 0L);
    }


    /**
     * Needs a non-null text view. The same percent goes to both the panel and the banner, and
     * either of them may be absent.
     */
    private void updateReadPercent() {
        float showPercent = textDraw.getShowPercent();

        if (statePanel != null) {
            statePanel.setPercent(showPercent);
        }

        if (stateBanner != null) {
            stateBanner.setPercent(showPercent);
        }
    }


    static FrameLayout getPanelContainer(TextViewerActivity activity) {
        return activity.panelContainer;
    }


    static void setBrightnessShown(TextViewerActivity activity, boolean shown) {
        activity.isBrightnessShown = shown;
    }


    static void invokeApplyReadTaskResponse(TextViewerActivity activity, Response_500431 response) {
        activity.applyReadTaskResponse(response);
    }


    static void invokeUpdateReadPercent(TextViewerActivity activity) {
        activity.updateReadPercent();
    }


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
        Rect padding = PageTurnHelper.getPagePadding();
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
                String name = DimenUtil.decodeName(filePath.substring(filePath.lastIndexOf('/') + 1).trim());

                statePanel.setChapterName(DimenUtil.formatName(name));
            } else {
                try {
                    statePanel.setChapterName(DimenUtil.formatName(filePath.substring(filePath.lastIndexOf('/') + 1)));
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
        PageBitmapWareHouse.PageState state = new PageBitmapWareHouse.PageState();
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
            ReadMenuHelper.setListenItemEnabled(menuAdapter, !preview);
        }
    }


    static HttpHelper getHttpHelper(TextViewerActivity context) {
        return context.httpHelper;
    }


    /**
     * Stores the given string into bookId.
     */
    static void setBookId(TextViewerActivity context, String bookId) {
        context.bookId = bookId;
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
            menuAdapter = new TextViewerActivityBottomAdapter(this, null);
        }
        ReadMenuHelper.buildBottomMenu(menuAdapter);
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
                if (!DimenUtil.isClickAllowed(getDragGridView(TextViewerActivity.this).getId(), 800)) {
                    SensorsDataAutoTrackHelper.trackListView(arg0, arg1, arg2);
                    return;
                }

                MenuItemData item = getMenuAdapter(TextViewerActivity.this).getItem(arg2);
                switch (item.type) {
                    case LISTEN:
                        invokeOnRobotVoiceClick(TextViewerActivity.this);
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
                        if (activityLayoutHolder.hasDrawer()) {
                            setPendingCatalog(TextViewerActivity.this, true);
                            activityLayoutHolder.openMenu(new Runnable() {
                                @Override
                                public void run() {
                                    BookChapterInfo shown = getCurrentChapterInfo();
                                    bookLoader.setCurrentChapter(shown != null ? shown.chapterIndex : currentChapterIndex);
                                    bookLoader.loadChapters();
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
                            switchToDay(TextViewerActivity.this);
                        } else {
                            switchToNight(TextViewerActivity.this);
                        }
                        break;
                    case SETTING: {
                        invokeHideMenu(TextViewerActivity.this);
                        showSettingPanel(false);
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
        ChapterWrapper data = getChapterViewModel().getChapterWrapperLiveData().getValue();
        ReadPageActivityInfo activityInfo;
        CoolingRule coolingRule;
        if (data != null) {
            activityInfo = data.readPageActivityInfo;
            coolingRule = data.coolingRule;
        } else {
            activityInfo = null;
            coolingRule = null;
        }
        showReadPageActivity(activityInfo);
        AdvertiseColdDownManager manager = AdvertiseColdDownManager.readTaskPopManager;
        if (manager != null) {
            manager.setCoolingRule(coolingRule);
        }
    }


    private void loadChapter(BookChapterInfo currentBookInfo) {
        loadChapterInternal(currentBookInfo, false);
    }


    static Handler getBookmarkHandler(TextViewerActivity activity) {
        return activity.bookmarkHandler;
    }


    static void setDownloading(TextViewerActivity activity, boolean downloading) {
        activity.isDownloading = downloading;
    }


    static void invokeHideMenu(TextViewerActivity activity) {
        activity.closeMainMenu();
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
            if (closeHandler.tryHandle()) {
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


    /**
     * Finds the views of the reading screen's layout and gives the menu's buttons their listeners.
     * The seek panel and the menu grid are set up later by initSeekPanel and initMenuGrid.
     */
    /**
     * The listening player of this screen (PlayerUiController); without a speech engine
     * (ReadMenuHelper.listenEnabled false) the screen has the player that never plays. Each play
     * event of the player refreshes the listening parts of the screen.
     */
    private PlayerController createListenPlayer() {
        if (!ReadMenuHelper.listenEnabled) {
            return PlayerController.NONE;
        }
        return new PlayerUiController(this, new PlayListener() {
            @Override public void onPlay() { playerCallback.onStateChanged(); }
            @Override public void onPause() { playerCallback.onStateChanged(); }
            @Override public void onStop() { playerCallback.onStateChanged(); }
            @Override public void onProgress(int time) {}
            @Override public void onBuffering(boolean start) { playerCallback.onStateChanged(); }
            @Override public void onComplete() { playerCallback.onStateChanged(); }
            @Override public void onPrepared() { playerCallback.onStateChanged(); }
            @Override public void onSpeedChanged(float speed) {}
            @Override public void onNext() { playerCallback.onStateChanged(); }
            @Override public void onPrevious() { playerCallback.onStateChanged(); }
        });
    }


    /** Hides the listening panel when it is shown; true when it was. */
    private boolean closeListenPanel() {
        if (bookPlayer != null && bookPlayer.isPanelShown()) {
            bookPlayer.hideListenPanel(false);
            return true;
        }
        return false;
    }


    private void initViews() {
        statusBarPanel = new com.tormelin.bookread.common.StatusBarPanel(this);
        menuView = findViewById(R.id.main_menu2);
        panelContainer = (FrameLayout) findViewById(R.id.panel_container);
        brightnessView = findViewById(R.id.brightness_panel);
        bannerImage = (ImageView) findViewById(R.id.btn_back_position);
        forwardButton = (Button) findViewById(R.id.button_forware);
        backwardButton = (Button) findViewById(R.id.button_backwark);

        forwardButton.setOnClickListener(pageButtonClickListener);
        backwardButton.setOnClickListener(pageButtonClickListener);
        bannerImage.setOnClickListener(backPositionClickListener);
        bannerImage.setEnabled(false);

        findViewById(R.id.btn_font).setOnClickListener(settingClickListener);
        findViewById(R.id.btn_lighting).setOnClickListener(settingClickListener);
        findViewById(R.id.ll_more_setting).setOnClickListener(settingClickListener);
        findViewById(R.id.more_setting).setOnClickListener(settingClickListener);
        findViewById(R.id.btn_day_night).setOnClickListener(dayNightClickListener);
        findViewById(R.id.btn_real_voice).setOnClickListener(listenClickListener);
        findViewById(R.id.btn_more).setOnClickListener(moreClickListener);
        findViewById(R.id.btn_right).setOnClickListener(bookDetailClickListener);
        findViewById(R.id.btn_left).setOnClickListener(backClickListener);
        findViewById(R.id.menu_space).setOnClickListener(hideMenuClickListener);
        ((TextView) findViewById(R.id.btn_left)).setText(getIntent().getStringExtra("bookName"));
    }


    private void initSeekPanel() {

        progressSeekBar = (AppCompatSeekBar) menuView.findViewById(R.id.seek);

        menuView.findViewById(R.id.panel_jump).setVisibility(View.VISIBLE);
        jumpPanelView = menuView.findViewById(R.id.jump_panel);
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
        jumpPanelView.setOnTouchListener(new View.OnTouchListener() {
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
                String hint = getProgressText(TextViewerActivity.this).getText().toString();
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
                    getBackgroundHandler(TextViewerActivity.this).sendEmptyMessageDelayed(3326, 300);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (getJumpIconView(TextViewerActivity.this) != null) {
                    getJumpIconView(TextViewerActivity.this).setVisibility(View.VISIBLE);
                }
                // Drawing is paused while the user drags. Pending or busy page states are first
                // collapsed into one snapshot so the jump starts from a settled page.
                if (textDraw != null) {
                    textDraw.pauseDraw();
                }
                if (textDraw != null && textDraw.getStateList() != null) {
                    PositionHistory stateList = textDraw.getStateList();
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
                getProgressText(TextViewerActivity.this).setText(String.format(Locale.ENGLISH, "%.2f", progress / 10f) + "%");
            }

        });
        findViewById(R.id.top_title_back).setOnClickListener(backClickListener);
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
        bookLoader.applyDayModeFromSetting();
        if (textDraw != null) {
            textDraw.applyTheme();
        }
        if (adRefreshHelper != null) {
            adRefreshHelper.applyNormalTaskTheme();
            adRefreshHelper.applyTimerTaskTheme();
        }
        activityLayoutHolder.refreshScrimColor();
        if (adManager != null) {
            adManager.refreshAnimation();
        }
        if (bannerHolder != null) {
            bannerHolder.applyTheme();
        }
    }


    private void saveTopMenuWizard(boolean isTopMenuWizard) {
        // The preference file and the key share the same name. commit writes synchronously, so the
        // value can be read back right away.
        SharedPreferences.Editor editor = getSharedPreferences("menu_top_wizard", 0).edit();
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
        if (TextUtils.isEmpty(filePath) || info == null) {
            return;
        }
        ChapterWrapper data = getChapterViewModel().getChapterWrapperLiveData()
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
            binary = data.findChapterByIndex(info.chapterIndex).chapterInfo;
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
            adManager2.prepareAdvertise(info);
            if (repaint != info.supportBannerInjectOnContent && force) {
                // 刷新页面 需要重新分页
                chapterWarehouse.refreshPages();
            }
        }
        // Cached comments are applied directly, and the layout is redrawn only on a forced reload.
        // A null result means nothing is cached, so comments are fetched instead.
        // updateCommentData receives the null as well.
        List<Response_31002.Response_31002_Item> loaded = ParaCommentCache.getChapterItems(info);
        info.updateCommentData(loaded);
        if (loaded != null) {
            if (force && null != textDraw) {

                textDraw.refreshLayout();
            }
        } else {
            loadChapterComments(info);
        }
        // A chapter opened here is entered by no turn: it asks for its score card (9085) itself.
        preloadChapter(info);
    }


    static boolean getDownloading(TextViewerActivity activity) {
        return activity.isDownloading;
    }


    static void setManualToggle(TextViewerActivity activity, boolean manualToggle) {
        activity.isManualToggle = manualToggle;
    }


    static void invokeHideToolbars(TextViewerActivity activity, boolean animate) {
        activity.hideToolbars(animate);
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


    private void showExitPopup() {
        // pendingBundle2 is cleared before any early return, so it is empty after every call.
        pendingBundle2 = null;
        boolean exitOption = readSettings.isExitOption();
        if (closeHandler.isClosing()) {
            return;
        }
        // While auto turning is paused the reader exits straight away with no popup. This happens
        // even before the finishing check below.
        if (isAutoTurnPaused) {
            finishReader();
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
                if (getCloseHandler(TextViewerActivity.this) != null) {
                    getCloseHandler(TextViewerActivity.this).onPopupClosed(TextViewerActivity.this);
                }
                getReturnPushManager(TextViewerActivity.this).reset();
                // "Quit" closes the reading screen (the place is kept as it closes).
                finishReader();
            }

            @Override
            public void onStay() {
                if (getCloseHandler(TextViewerActivity.this) != null) {
                    getCloseHandler(TextViewerActivity.this).onPopupClosed(TextViewerActivity.this);
                }
            }

            @Override
            public void onShown() {
                invokeSyncUi(TextViewerActivity.this);
            }

            @Override
            public void onRecommendBookClick(Response_400262.Response_400262_BookInfo response_400262_bookInfo) {
                if (getCloseHandler(TextViewerActivity.this) != null) {
                    getCloseHandler(TextViewerActivity.this).onPopupClosed(TextViewerActivity.this);
                }
            }

            @Override
            public void onUpdated() {
                invokeSyncUi(TextViewerActivity.this);
            }

            @Override
            public void onCancel() {
                if (getCloseHandler(TextViewerActivity.this) != null) {
                    getCloseHandler(TextViewerActivity.this).onPopupClosed(TextViewerActivity.this);
                }
            }
        };
        // Without a close helper there is no popup and the reader exits directly.
        if (closeHandler != null) {
            closeHandler.show(this,currentChapterInfo,isTryRead,enough,exitOption,returnPushManager,listener);
            return;
        }
        finishReader();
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
            if (readBundle != null && location.chapterInfo != null) {
                BaseBundle baseBundle = readBundle;
                BookChapterInfo chapter = location.chapterInfo;
                filePath = chapter.filePath;
                startChapterIndex = chapterIndex = chapter.chapterIndex;
                chapterUrl = chapter.chapterUrl;
                chapterName = chapter.chapterName;
                baseBundle.putLong("location", location.location);
                readBundle.putInt("sectOffset", location.sectOffset);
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
        updateWatermark(bookChapterInfo);
        showChapterDiscount(bookChapterInfo);
        retryChapterDownload(bookChapterInfo, 0);
    }


    /**
     * These static helpers give other classes access to private state and methods of this
     * activity.
     */
    static boolean getCanAutoScroll(TextViewerActivity textViewerActivity) {
        return textViewerActivity.canAutoScroll;
    }


    /** The page warehouse reached a chapter without a file: it is loaded. */
    @Override
    public void onChapterPrepared(int chapterIndex) {
        loadChapterAsync(chapterIndex);
    }

    static void setJumpPanelShown(TextViewerActivity textViewerActivity, boolean shown) {
        textViewerActivity.isJumpPanelShown = shown;
    }


    static void invokeHideHeadJumpBar(TextViewerActivity textViewerActivity) {
        textViewerActivity.hideHeadJumpBar();
    }


    static void applyBrightnessFromActivity(TextViewerActivity textViewerActivity, boolean isSys) {
        textViewerActivity.setSysBrightness(isSys);
    }


    private void scheduleChapterLoad(final BookChapterInfo chapterInfo) {
        // chapterInfo must be non-null, since its chapter id is read before anything else. Loads for an
        // invalid id, or for an activity that is finishing or destroyed, are dropped.
        if (!isFinishing() && !isDestroyed()) {
            if (!BookIdUtil.isValidId(chapterInfo.getChapterId())) {
                return;
            }
            // The load runs one second later on the decor view's queue.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    invokeScheduleChapterLoad(TextViewerActivity.this, chapterInfo);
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

            Rect layoutPadding = PageTurnHelper.getPagePadding();
            this.stateBanner = new StateBannerView(this);
            this.stateBanner.setPadding(layoutPadding.left,layoutPadding.top,layoutPadding.right,layoutPadding.bottom);
            this.stateBanner.setColor(ReadSettings.getInstance().getStatusTextColor());

            this.stateBanner.setTextSize(getResources().getDimension(R.dimen.read_ui_real_textsize));
            this.stateBanner.setBattery(battery);
            DisplayInfoHelper.getInstance().setBattery(battery);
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


    static void invokeHideListenSetting(TextViewerActivity textViewerActivity) {
        textViewerActivity.hideListenSetting();
    }


    static void invokeMarkInitialized(TextViewerActivity textViewerActivity) {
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
        if (brightnessController != null) {
            brightnessController.release();
            brightnessController=null;
        }

        pendingBundle2 = null;
        savedBundle = null;
        pendingBundle = null;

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
            findViewById(R.id.btn_left).setBackgroundResource(R.drawable.text_bg_night);
        } else {
            findViewById(R.id.btn_left).setBackgroundResource(R.drawable.text_bg_day);
        }
    }


    static Handler getUiHandler(TextViewerActivity textViewerActivity) {
        return textViewerActivity.uiHandler;
    }


    static void setAutoScrolling(TextViewerActivity textViewerActivity, boolean autoScrolling) {
        textViewerActivity.autoScrolling = autoScrolling;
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

        int textColor = ResourceUtils.getColor(isFirstLoad ? R.color.uniform_text_1 : R.color.night_text_color);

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
            ReadMenuHelper.updateDayNightItem(menuAdapter);
            boolean isDay = readSettings.isDayMode();
            if (topMenuHelper != null) {
                topMenuHelper.setDayMode(isDay);
            }

            //界面亮度
            setSysBrightness(ReadSettings.getInstance().isSystemBrightness());

            ThemeUtil.applyNightMask(brightnessView, !ReadSettings.getInstance().isDayMode() ? 1 : 0);

            findViewById(R.id.btn_real_voice).setBackgroundResource(SkinResources.getResId("drawable", "real_voice", isDay));

            if (isDay) {
                findViewById(R.id.main_menu2).setBackgroundResource(R.color.uniform_block);

                rootLayout.setBackgroundResource(R.color.uniform_block);
                if (topMenuHelper != null)
                    topMenuHelper.setMenuBackground(R.drawable.text_common_menu_bg_day);

                jumpPanelView.setBackgroundResource(R.color.uniform_block);

                ReaderThemeHelper.applyViewBackground(brightnessView, null);

                bannerImage.setBackgroundResource(R.drawable.nd_day_text_skip_back_bg);
                bannerImage.setImageResource(R.drawable.text_skip_back);
                int[] paddings = new int[4];
                View view = findViewById(R.id.ll_percent);
                getViewPadding(paddings, view);
                view.setBackgroundResource(R.drawable.dn_day_tv_percent_bg);
                // Setting a background drawable can replace the view's padding with the drawable's
                // own padding, so the padding is captured before the call and put back after it.
                // The night branch does the same.
                applyPadding(paddings, view);

                bottomInfoView.setTextColor(getResources().getColor(R.color.white));
                progressText.setTextColor(ColorUtils.withAlpha(-1, 0.7f));
            } else {
                progressText.setTextColor(ColorUtils.withAlpha(-1, 0.38f));
                bottomInfoView.setTextColor(getResources().getColor(R.color.night_text_color));
                bannerImage.setImageResource(R.drawable.night_text_skip_back);
                bannerImage.setBackgroundResource(R.drawable.nd_night_text_skip_back_bg);

                rootLayout.setBackgroundResource(R.color.night_main_color);
                findViewById(R.id.main_menu2).setBackgroundResource(R.color.dn_night_color);

                this.topMenuHelper.setMenuBackground(R.drawable.text_common_menu_bg);
                jumpPanelView.setBackgroundResource(R.color.night_main_color);

                ReaderThemeHelper.applyViewBackground(brightnessView, null);

                int[] paddings = new int[4];
                View view = findViewById(R.id.ll_percent);
                getViewPadding(paddings, view);
                view.setBackgroundResource(R.drawable.dn_night_tv_percent_bg);
                applyPadding(paddings, view);
            }
        } catch (Throwable ignored) {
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



    static void updateChapterState(TextViewerActivity textViewerActivity, BookChapterInfo bookChapterInfo, PageBitmapWareHouse.PageState pageState) {
        textViewerActivity.loadChapterWithState(bookChapterInfo, pageState);
    }


    private void setupTopMenu() {
        if (TextUtils.isEmpty(bookId) || isFileType(".epub")) {
            // Label ids, selector names and listeners are parallel arrays and must keep the same
            // length and order. Books without an id, and epub files, get only search and shortcut.
            this.topMenuHelper = new PageTurnHelper(
                    this,
                    new int[]{
                            R.string.menu_search_text,
                            R.string.menu_short_cut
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
            this.topMenuHelper = new PageTurnHelper(
                    this,
                    new int[]{
                            R.string.menu_search_text,
                            R.string.menu_short_cut,
                            R.string.menu_update,
                            R.string.error_report_title,
                            R.string.chapter_refresh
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
        this.chapterWarehouse.refreshCurrentPage();
    }


    private void handleIntentExtras(Intent intent) {
        if (intent != null) {
            int source = intent.getIntExtra("source", 0);
            // A missing extra reads as 0, so only positive sources are reported.
            if (source > 0) {
                AnalyticsSa.trackEvent("read_source", String.valueOf(source), "", "", "", null);
            }
        }
    }




    static void setPendingFlag(TextViewerActivity textViewerActivity, Boolean bool) {
        textViewerActivity.isAutoBuyEnabled = bool;
    }


    static void initReaderUiStatic(TextViewerActivity textViewerActivity) {
        textViewerActivity.initReaderUi();
    }


    static void invokeUpdateWatermark(TextViewerActivity textViewerActivity, BookChapterInfo bookChapterInfo) {
        textViewerActivity.updateWatermark(bookChapterInfo);
    }


	/**
	 * 显示章节首尾的跳转层，flag 为 1 时显示结束页，否则显示开始页。
	 */
	private void showJumpPanel(int flag) {
		try {
			if (menuView.getVisibility() == View.VISIBLE)
				closeAllPanels();
			// isJumpPanelShown marks the jump layer as shown; while it is set, repeat calls do
			// nothing.
			if (isJumpPanelShown) {
				return;
			}
			// While loading, a request for the end page does not show the panel; it stops auto
			// play and moves straight to the next chapter, leaving isJumpPanelShown unset.
			if (isLoading && flag == 1) {
				stopAutoPlay(false);
				jumpChapter(true, false, 0, true, false);
				return;
			}
			isJumpPanelShown = true;
			// Zip and rar archives show neighbouring files from filePaths instead of neighbouring
			// chapters.
			if (!isFileType(".zip") && !isFileType(".rar")) {
				if (flag == 1) {
					if (!isNetBook()) {
						if (statePanel != null)
							statePanel.setPercent(1f);
						if (stateBanner != null)
							stateBanner.setPercent(1f);
					}

					ErrorLogger.logInfo("show Jump_end");
					if (isFileType(".txt"))
						findViewById(R.id.di_end2).setVisibility(View.VISIBLE);

					// When opened from RARBrowser the target title is hidden and only the labels
					// are set.
					if (source != null && source.equals("RARBrowser")) {
						findViewById(R.id.jumpgoal_end).setVisibility(View.GONE);
						((TextView) findViewById(R.id.jumplabel_end)).setTextSize(20.0f);
						((TextView) findViewById(R.id.jumplabel_end)).setText(getResources().getString(R.string.next_article));
						((TextView) findViewById(R.id.jumpother_end)).setText(getResources().getString(R.string.common_button_return));
					} else {
						if (isNetBook() && getIntent().getExtras().getString("key_primeval_url") != null) {
							if (!checkNetworkAvailable())
								((TextView) findViewById(R.id.jumpgoal_end)).setText("");
							((TextView) findViewById(R.id.jumplabel_end)).setTextSize(20.0f);
							((TextView) findViewById(R.id.jumplabel_end)).setText(getResources().getString(R.string.next_article));
							((TextView) findViewById(R.id.jumpother_end)).setText(getResources().getString(R.string.common_button_return));
						} else {
							findViewById(R.id.jumplabel_end).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.jumpother_end)).setText(getResources().getString(R.string.common_button_return));
							((TextView) findViewById(R.id.jumplabel_end)).setText(getResources().getString(R.string.next_article));
							if (getIntent().getStringExtra("nextName") != null)
								((TextView) findViewById(R.id.jumpgoal_end)).setText(getIntent().getStringExtra("nextName"));
							else if (nextChapter != null)
								((TextView) findViewById(R.id.jumpgoal_end)).setText(nextChapter.getName());
							else
								((TextView) findViewById(R.id.jumpgoal_end)).setText(R.string.common_label_none);
						}
					}
					closeMainMenu();
				} else {
					ErrorLogger.logInfo("show Jump_pre");
					((TextView) findViewById(R.id.jumpother_head)).setText(getResources().getString(R.string.common_button_return));
					((TextView) findViewById(R.id.jumplabel_head)).setText(getResources().getString(R.string.pre_article));
					((TextView) findViewById(R.id.jumplabel_head)).setTextSize(20.0f);
					if (getIntent().getStringExtra("preName") != null)
						((TextView) findViewById(R.id.jumpgoal_head)).setText(getIntent().getStringExtra("preName"));
					else if (preChapter != null)
						((TextView) findViewById(R.id.jumpgoal_head)).setText(preChapter.getName());
					else
						((TextView) findViewById(R.id.jumpgoal_head)).setText(R.string.common_label_none);
					if (isNetBook() && getIntent().getExtras().getString("key_primeval_url") != null) {
						if (checkNetworkAvailable()) {
							if (bookChapterIndex - 1 < 0) {
								((TextView) findViewById(R.id.jumpgoal_end)).setText(R.string.common_label_none);
							} else {
								if (chapterNames == null || chapterNames.isEmpty()) {
									((TextView) findViewById(R.id.jumpgoal_head)).setText("");
								} else {
									// The title comes from chapterNames at (bookChapterIndex - 1)
									// modulo 20; for example chapter 45 reads entry 44 % 20 = 4,
									// and an index past the list end shows the none label.
									int Chaper = (bookChapterIndex - 1) % 20;
									if (Chaper <= chapterNames.size() - 1)
										((TextView) findViewById(R.id.jumpgoal_head)).setText(chapterNames.get(Chaper));
									else
										((TextView) findViewById(R.id.jumpgoal_head)).setText(R.string.common_label_none);
								}
							}
						} else {
							((TextView) findViewById(R.id.jumpgoal_head)).setText("");
						}
					}
					if (source != null && source.equals("RARBrowser"))
						((TextView) findViewById(R.id.jumpgoal_head)).setVisibility(View.GONE);
					showJumpLayout();
					applyFlagEffects(5);
				}
			}
			else{
				if (flag == 1) {
					statePanel.setPercent(1f);

					// A next entry exists only when fileIndex + 1 is still inside filePaths;
					// otherwise the none label is shown.
					if (fileIndex + 1 < filePaths.size()) {
						String path = filePaths.get(fileIndex + 1);
						// 注意，path在Window下取出来的是\路径
						if (path.contains("\\")) {
							// The file name is whatever follows the last separator; a path without
							// any separator yields the whole path, since lastIndexOf returns -1.
							currentBookName = path.substring(path.lastIndexOf("\\") + 1);
						} else {
							currentBookName = path.substring(path.lastIndexOf("/") + 1);
						}
					} else {
						currentBookName = null;
					}

					((TextView) findViewById(R.id.jumpother_end)).setText(getResources().getString(R.string.back_to_lib)); // 设置返回按钮字样


					((TextView) findViewById(R.id.jumplabel_end)).setText(getResources().getString(R.string.next_article)); // 设置“下一本”字样
					if (currentBookName != null) {
						((TextView) findViewById(R.id.jumpgoal_end)).setText(currentBookName);
					} else {
						((TextView) findViewById(R.id.jumpgoal_end)).setText(R.string.common_label_none);
					}
					closeMainMenu();

				} else {
					// The first file (fileIndex 0) has no previous one.
					if (fileIndex < 1) {
						currentBookName = null;
					} else {
						String path = filePaths.get(fileIndex - 1);
						// 注意，path在Window下取出来的是\路径
						if (path.contains("\\")) {
							currentBookName = path.substring(path.lastIndexOf("\\") + 1);
						} else {
							currentBookName = path.substring(path.lastIndexOf("/") + 1);
						}
					}

					((TextView) findViewById(R.id.jumpother_head)).setText(getResources().getString(R.string.back_to_lib)); // 设置返回按钮字样

					((TextView) findViewById(R.id.jumplabel_head)).setText(getResources().getString(R.string.pre_article)); // 设置“上一本”字样

					if (currentBookName != null) {
						((TextView) findViewById(R.id.jumpgoal_head)).setText(currentBookName);
					} else {
						((TextView) findViewById(R.id.jumpgoal_head)).setText(R.string.common_label_none);
					}
					showJumpLayout();
					applyFlagEffects(5);
				}
			}

		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}


	/**
	 * 判断保存的阅读状态是否与当前打开的书和章节一致
	 */
	private boolean isSameReadState(Bundle saveState) {
		if (saveState == null) {
			return false;
		}
		String statePath = saveState.getString("statePath");
		// A missing chapter index reads as -100, so a bundle without one only matches when
		// bookChapterIndex is also -100; an empty path or chapter name matches anything.
		int stateChapterIndex = saveState.getInt("stateChapterIndex", -100);
		String stateChapterName = saveState.getString("stateChapterName");
		return (TextUtils.isEmpty(statePath) || statePath.equals(getIntent().getStringExtra("absolutePath")))
				&& (TextUtils.isEmpty(stateChapterName) || stateChapterName.equals(chapterName))
				&& stateChapterIndex == bookChapterIndex;
	}


	/**
	 * 每隔一分钟触发一次补单，直到次数达到上限
	 */
	private void scheduleOrderFix(int retryCount, int maxRetry) {
		// Stops once the retry count reaches the limit.
		if (retryCount >= maxRetry) {
			return;
		}
		// The runnable is kept in checkRunnable and cleared as soon as it runs, so a non-null
		// field means a run is still pending.
		UiThreadHelper.postDelayed(checkRunnable = new Runnable() {
			@Override
			public void run() {
				checkRunnable = null;
				if (ActivityChecker.isInvalid(TextViewerActivity.this)) {
					return;
				}
				PayManager.orderFixService("7");
				// The run hands on retryCount + 1 and the same maxRetry, so the guard at the top
				// is what ends the chain; a maxRetry of 0 or less schedules nothing.
				TextViewerActivity.invokeUpdateProgress(TextViewerActivity.this, retryCount + 1, maxRetry);
			}
		}, 60000L);
	}


	/**
	 * 选择滚屏方式的对话框
	 */
	private void showScrollStyleDialog() {
		String[] items = {getResources().getString(R.string.lr_scrollByLine),
				getResources().getString(R.string.otherSetting_label_scrollByPage)};
		// Only two choices exist, so an index outside 0..1 is reset to 0 before it is used as the
		// checked item.
		if (lastChapterIndex > 1 || lastChapterIndex < 0) {
			lastChapterIndex = 0;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(R.string.otherSetting_label_scrollStyle)
				.setSingleChoiceItems(items, lastChapterIndex, new DialogInterface.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						TextViewerActivity.setChapterSwitchMode(TextViewerActivity.this, whichButton);
						if (TextViewerActivity.getPendingPage(TextViewerActivity.this) == 0) {
							ReadSettings.getInstance().scrollByLine = true;
							TextViewerActivity.this.setScrollMode(true);
						} else {
							ReadSettings.getInstance().scrollByLine = false;
							TextViewerActivity.this.setScrollMode(true);
						}
						TextViewerActivity.setRefreshingActivity(TextViewerActivity.this, true);
						if (TextViewerActivity.getMessageController(TextViewerActivity.this) != null) {
							TextViewerActivity.getMessageController(TextViewerActivity.this).setVisible(false);
						}
						TextViewerActivity.invokeApplyReadSettings(TextViewerActivity.this);
						SensorsDataAutoTrackHelper.trackDialog(dialog, whichButton);
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the dialog always leaves scroll-by-line off.
						ReadSettings.getInstance().scrollByLine = false;
						TextViewerActivity.setRefreshingActivity(TextViewerActivity.this, false);
					}
				});
		// A dialog shown on a finishing or destroyed activity would throw, so it is shown only
		// while the activity is alive.
		if (!isFinishing() && !isDestroyed()) {
			builder.show();
		}
	}


	private void openDefaultCommentPage() throws Throwable {
		openCommentPage(false);
	}


	/**
	 * 章节为限时解锁时弹出提示对话框，只弹一次
	 */
	private void showLimitReadingDialog(BookChapterInfo chapter) {
		if (!limitDialogShown && chapter != null) {
			LimitUnlock limitUnlock = chapter.getLimitUnlock();
			// Only showType 1 gets the dialog.
			if (limitUnlock != null && limitUnlock.showType == 1) {
				// The flag is set before the dialog opens, so it appears at most once for this
				// activity, even if the dialog is dismissed another way.
				limitDialogShown = true;
				LimitReadingDialog.show(this, chapter, limitUnlock, new LimitReadingDialog.Callback() {
					@Override
					public void onExit() {
						if (!TextViewerActivity.this.isFinishing() && !TextViewerActivity.this.isDestroyed()) {
							TextViewerActivity.this.finish();
						}
					}

					@Override
					public void onUnlock() {
						TextViewerActivity.jumpToChapter(TextViewerActivity.this, chapter);
					}
				});
			}
		}
	}


	private void markInitialized() {
		chapterLoaded2 = true;

	}


	private void doNothing() {
	}


	/**
	 * 当前章节文件大小，取不到章节时按 100 计算
	 */
	private long getChapterFileSize() {
		BookChapterInfo info;
		if (chapterWarehouse == null) {
			info = null;
		} else {
			info = chapterWarehouse.getCurrentChapter();
		}
		// With no warehouse or no current chapter the size falls back to 100, so the progress
		// percent is still computed instead of failing.
		if (info == null) {
			return 100L;
		}
		return info.fileSize;
	}


	private void openCommentPage(boolean isComment) throws Throwable {
		BaseCommonStruct params = new BaseCommonStruct();
		params.data = this;
		params.extra = bookResource;
		CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10003, params);
	}


	/**
	 * 进入听书设置界面
	 */
	private void enterListenMode(boolean needPause) {
		// Pausing and the refresh only happen when a player exists and a pause was asked for.
		if (bookPlayer != null && needPause) {
			bookPlayer.pausePlay();
			if (getLoadedCount() > 0) {
				setTimerPaused(true);
			}
			sendRefreshMessage();
		}
		// Panels are closed when the menu is visible, or when the menu is hidden but the
		// brightness panel is showing.
		if (menuView == null || menuView.getVisibility() != View.VISIBLE) {
			if (brightnessView != null && brightnessView.getVisibility() == View.VISIBLE) {
				closeAllPanels();
			}
		} else {
			closeAllPanels();
		}
		// FLAG_FORCE_NOT_FULLSCREEN
		getWindow().addFlags(2048);
		textDraw.setListenSettingShow(true);
		bookPlayer.showListenPanel();
	}


	/**
	 * 根据当前阅读位置刷新进度条与书签按钮状态
	 */
	private void updateProgressBar() {
		try {
			int readMode = ReadSettings.getInstance().getReadMode();
			// Only read modes 0 and 1 refresh the offset and sub-index; any other mode keeps the
			// values from the previous call.
			if (readMode == 0) {
				readOffset = textDraw.getReadLocation();
				currentSubIndex = textDraw.getIndex();
			} else if (readMode == 1) {
				readOffset = textDraw.getShowLocation_h();
				currentSubIndex = textDraw.getIndex_h();
			}
			// Percent is the offset into the chapter file over its size, rounded to two decimals;
			// for example offset 1234 of 5000 gives 24.68, and the seek bar gets round(24.68 * 10)
			// = 247, so the bar runs 0 to 1000 for 0 to 100 percent.
			percent = (float) textDraw.getActualOffset() / getChapterFileSize() * 100.0F;
			percent = Math.round(percent * 100.0F) / 100.0F;
			progressSeekBar.setProgress(Math.round(percent * 10.0F));
			progressText.setText(percent + "%");
			bannerImage.setEnabled(textDraw.getStateList().hasState());
			bannerImage.setSelected(!textDraw.getStateList().hasState());
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}


	/**
	 * 隐私授权状态变化后，在前台时重新打开当前章节
	 */
	private void registerUmpCallback() {
		UMPHelper manager = UMPHelper.INSTANCE;
		// With no consent to ask for, no callback is registered and umpCallback stays null.
		if (!manager.shouldShowConsent()) {
			return;
		}
		// The callback holds the activity weakly, so the manager's callback list does not keep a
		// closed reader in memory.
		WeakReference<TextViewerActivity> activityRef = new WeakReference<>(this);
		manager.addEventListener(umpCallback = new UmpEventListener() {
			@Override
			public void onEvent() {
				TextViewerActivity activity = activityRef.get();
				// Reopening is skipped unless the activity is valid and at least RESUMED, so
				// consent changes that arrive in the background are ignored.
				if (!ActivityChecker.isInvalid(activity)
						&& activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
					BookChapterInfo info = activity.getCurrentChapter();
					if (info != null) {
						TextViewerActivity.openChapter(activity, info);
					}
				}
			}
		});
	}


	private void updateStateBanner() {
		if (stateBanner != null) {
			// The state banner shows only in read mode 0 with the banner setting on; read mode 1
			// redraws the text view instead.
			boolean show = ReadSettings.getInstance().getReadMode() == 0 && ReadSettings.getInstance().isShowStateBanner();
			stateBanner.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		if (ReadSettings.getInstance().getReadMode() == 1) {
			if (textDraw != null) {
				textDraw.invalidate();
			}
		}
	}


	private void updateSystemBars() {
		if (readSettings == null) {
			return;
		}
		WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
		// In screen-control mode the system bars are hidden and come back only briefly on a swipe;
		// otherwise they are shown.
		if (isScreenControlled(readSettings.isScreenControl())) {
			controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
			controller.hide(WindowInsetsCompat.Type.systemBars());
			return;
		}
		controller.show(WindowInsetsCompat.Type.systemBars());
	}


	/**
	 * ensure textDraw is ready
	 */
	private final boolean isDrawReady() {
		// A recycled TextDraw is treated the same as a missing one.
		return textDraw != null && !textDraw.isRecycled();
	}


	private void finishReader() {
		refreshReadingTimer();
		if (closeHandler != null)
			closeHandler.onExit(this);

		UserInfoData userInfo = UserManager.getInstance().getUserInfo();
		// The once-only flag is stored per user; a missing user falls back to id 0.
		String key = "KEY_CLOSE_LINK_EXCUTED" + (null == userInfo ? 0L : userInfo.userId);
		Boolean isClosed = Boolean.FALSE;
		// Without initialized storage isClosed stays false and nothing is written, so the flag is
		// not remembered.
		if (CommonConfig.isReady()) {
			isClosed = CommonConfig.prefs().getBoolean(key, false);
		}

		// A non-empty bookId always runs its action on exit; the chapterTitle link only runs while
		// the per-user flag is still false.
		if (!TextUtils.isEmpty(bookId)) {
			if (CommonConfig.isReady()) {
				CommonConfig.prefs().putBoolean(key, true);
			}
			CommonSettings.getInstance().setLinkExecuted(true);
			executeNdAction(bookId);
		} else if (!BookIdUtil.isEmpty(chapterTitle)) {
			if (!isClosed) {
				if (CommonConfig.isReady()) {
					CommonConfig.prefs().putBoolean(key, true);
				}
				CommonSettings.getInstance().setLinkExecuted(true);
				NdAction.Entity nd = NdAction.Entity.parse(chapterTitle);
				if (nd != null) {
					String trackPosition = nd.getParam("TrackPosition");
					// The TrackPosition parameter is reported only when it is present.
					if (!BookIdUtil.isEmpty(trackPosition)) {
						Analytics.track(trackPosition);
					}
				}
			}
		}
		// The static pending bundle is cleared before finishing so a later reader does not pick it
		// up.
		pendingBundle2 = null;
		// Leaving keeps the place: the chapter shown and the offset in it go to the read history.
		saveBookRecord();
		finish();
	}


    private boolean clearViewClickTag(final int viewId) {
        View view = findViewById(viewId);
        if (view == null) {
            return false;
        }
        Object object = view.getTag();
        if (object != null && object instanceof ClickState) {
            ClickState clickState = (ClickState) object;
        }
        view.setTag(null);
        return false;
    }


    /**
     * These static helpers let other classes in the package read and write this activity's private
     * state.
     */
    static Handler getWorkerHandler(TextViewerActivity activity) {
        return activity.chapterHandler;
    }


    static void setLastChapterIndex(TextViewerActivity activity, int index) {
        activity.lastChapterIndex = index;
    }


    static void accessSetCurrentChapter(TextViewerActivity activity, BookChapterInfo info) {
        activity.setCurrentChapter(info);
    }


    private void onReaderReady() {
    }


    private boolean isChapterSwitchPending(Integer chapterId) {
        // This is true only for chapter id 1 while switching to the previous or next chapter. A
        // pending switch also counts when checkedFlag is set and the view is in chapter mode.
        // checkedFlag is unboxed, so it must not be null.
        return chapterId != null && chapterId == 1
                && textDraw != null
                && (textDraw.getChapterSwiterState() == TextDraw.SWITCH_PREV
                || textDraw.getChapterSwiterState() == TextDraw.SWITCH_NEXT
                || (checkedFlag && textDraw.isInChapterMode()
                && textDraw.getChapterSwiterState() == TextDraw.SWITCH_PENDING));
    }


    private void applyReadMode() {
        // Read mode 0 restores and saves the last scroll mode. Every other mode is stored as
        // scroll mode 3.
        if (readSettings.getReadMode() == 0) {
            lastChapterIndex = readSettings.getLastScrollMode();
            getResources().getString(R.string.otherSetting_label_scrollByPels);
            getResources().getString(R.string.otherSetting_label_scrollByLine);
            getResources().getString(R.string.otherSetting_label_scrollByPage);
        } else {
            lastChapterIndex = 0;
            getResources().getString(R.string.otherSetting_label_scrollByPage);
        }
        if (readSettings.getReadMode() == 0) {
            readSettings.saveScrollMode(lastChapterIndex);
        } else {
            readSettings.saveScrollMode(3);
        }
        setScrollMode(true);

        // isLoading is set before applyReadSettings runs so that the reload is seen as in
        // progress.
        isLoading = true;
        applyReadSettings();
        if (autoPlayController != null) {
            autoPlayController.setVisible(false);
        }
    }


    private void refreshChapterPages(BookChapterInfo bookChapterInfo, PageBitmapWareHouse.PageState state) {
        PageBitmapWareHouse manager = chapterWarehouse;
        if (manager != null) {
            // A jump takes precedence and skips setChapter. Otherwise the chapter is set, then
            // either refreshed or reset. A null state always ends in a reset.
            if (state != null && state.needsReload) {
                manager.updateChapterOffset(bookChapterInfo, state.offset);
                return;
            }
            manager.putChapter(bookChapterInfo);
            if (state != null && state.isLoading) {
                chapterWarehouse.refreshPages();
                return;
            }
            chapterWarehouse.refreshAllBitmaps();
        }
    }


    static TextWatcher getSearchTextWatcher(TextViewerActivity activity) {
        return activity.searchTextWatcher;
    }


    static void setAutoPlayController(TextViewerActivity activity, SideBar controller) {
        activity.autoPlayController = controller;
    }


    static void accessOpenChapter(TextViewerActivity activity, BookChapterInfo info) {
        activity.openChapter(info);
    }


    private void startBookPlayer(boolean checkAudioOn) {
        // wait briefly while other audio is still playing
        if ((((AudioManager) getSystemService(Context.AUDIO_SERVICE)).isMusicActive() || DimenUtil.isAudioPlaying())
                && getPlayerState() != 2 && getPlayerState() != 3
                && getIntent().getIntExtra("key_auto_playbook", 0) == 0) {
            try {
                Thread.sleep(200L);
            } catch (Exception e) {
                ErrorLogger.log(e);
                autoScrollOn = false;
            }
        }
        // A paused voice session is resumed as it is, so the alignment and speed steps below are
        // skipped.
        if (textDraw != null && textDraw.isVoicePaused()) {
            bookPlayer.resumePlay();
            return;
        }
        if (readSettings.getReadMode() == 0) {
            // In scroll mode, the view snaps to the first visible line so playback starts on a
            // whole line.
            if (textDraw != null && !textDraw.isLineAligned()) {
                textDraw.scrollToOffset((int) textDraw.getFirstLineOffset());
            }
        }
        autoScrollOn = false;
        // Falls back to a fresh start when there is nothing to resume.
        if (!bookPlayer.resumePendingPlay()) {
            bookPlayer.startListenPlay(checkAudioOn, false);
        }
    }


    private String buildReadUserDoUrl() {
        String url = getIntent().getStringExtra("key_primeval_url");
        if (!TextUtils.isEmpty(url)) {
            String result = url.replace("readonline", "readuserdo");
            if (result.contains("&restype=5")) {
                result = result.replace("&restype=5", "");
            }
            if (result.contains(",")) {
                // Everything from the last comma onward becomes ",10)". For example,
                // "readonline(abc&restype=5,34)" turns into "readuserdo(abc,10)". When there is no
                // comma, every ")" gets ",10)" instead.
                return result.replace(result.substring(result.lastIndexOf(",")), ",10)");
            }
            url = result.replace(")", ",10)");
        }
        // A null or empty extra is returned unchanged.
        return url;
    }


    private Boolean isNetAvailable() {
        return NetUtil.isNetworkAvailable();
    }


    private void updateWatermark(BookChapterInfo chapterInfo) {
        if (chapterInfo != null) {
            ReadChapterViewModel model = getChapterViewModel();
            if (model != null) {
                final ChapterWrapper data = model.getChapterWrapperLiveData().getValue();
                if (data != null) {
                    WeakReference<TextViewerActivity> activityRef = new WeakReference<>(this);
                    // The watermark lookup runs off the UI thread. The page refresh is posted back
                    // to the UI thread and skipped if the activity is gone by then.
                    KotlinUtils.INSTANCE.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            WaterMark mark = data.getWaterMark(chapterInfo.chapterIndex);
                            boolean updated = chapterInfo.updateWatermark(mark);
                            UiThreadHelper.post(new Runnable() {
                                @Override
                                public void run() {
                                    TextViewerActivity activity = activityRef.get();
                                    if (!ActivityChecker.isDestroyed(activity)) {
                                        PageBitmapWareHouse manager = activity.chapterWarehouse;
                                        if (manager != null) {
                                            // Only the watermark paragraph is redrawn, and only
                                            // when the watermark changed. The chapter callback
                                            // below still runs either way.
                                            if (updated) {
                                                manager.recycleByParaIndex(chapterInfo.watermarkParaIndex);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }
    }


    static int getReaderState(TextViewerActivity activity) {
        return activity.readerState;
    }


    static void setChapterLoaderCheckMode(TextViewerActivity activity, boolean checkMode) {
        activity.chapterLoaderCheckMode = checkMode;
    }


    static void accessLoadChapterContent(TextViewerActivity activity, BookChapterInfo info,
            PageBitmapWareHouse.PageState state) {
        activity.loadChapterContent(info, state);
    }




    private void registerScreenReceiver() {
        try {
            // One receiver instance is created and then reused on later calls.
            if (screenReceiver == null) {
                screenReceiver = new ScreenOffReceiver();
            }
            // Media mounted and screen on are also delivered, but only screen off has any effect.
            IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenReceiver, filter);
        } catch (Throwable e) {
            ErrorLogger.printError(e);
        }
    }


    private void showProgressPanel() {
        jumpPanelView.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.show_anim);
        animation.setDuration(150L);
        jumpPanelView.startAnimation(animation);
        if (textDraw != null) {
            try {
                // Mode 0 reads the paged location and mode 1 the _h location. Any other mode keeps
                // the previous readOffset and currentSubIndex.
                int readMode = readSettings.getReadMode();
                if (readMode != 0) {
                    if (readMode == 1) {
                        readOffset = textDraw.getShowLocation_h();
                        currentSubIndex = textDraw.getIndex_h();
                    }
                } else {
                    readOffset = textDraw.getReadLocation();
                    currentSubIndex = textDraw.getIndex();
                }
                // percentage of the chapter, rounded to two decimals
                percent = (float) textDraw.getActualOffset() / getChapterFileSize() * 100.0F;
                // Rounds to two decimals, so an offset of 1234 in a 5000 size file gives 24.68. A
                // zero size makes the ratio non-finite. Infinity is then clamped to 100 below, and
                // NaN rounds to 0.
                percent = Math.round(percent * 100.0F) / 100.0F;
                if (percent > 100.0F) {
                    percent = 100.0F;
                }
                // The seek bar works in tenths of a percent, so 24.68 becomes 247.
                progressSeekBar.setProgress(Math.round(percent * 10.0F));
                progressText.setText(percent + "%");
                bannerImage.setEnabled(textDraw.getStateList().canGoBack());
                bannerImage.setSelected(!textDraw.getStateList().canGoBack());
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            closeAllPanels();
        }
    }


    private void waitForDrawIdle() {
        // Blocks the calling thread, polling every 100 ms until drawing stops. textDraw is checked
        // again each time because the field can be cleared while waiting.
        while (textDraw != null && textDraw.isDrawing()) {
            if (textDraw != null) {
                textDraw.setWaiting(true);
            }
            try {
                Thread.sleep(100L);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        // Clears the waiting flag even when no wait happened.
        if (textDraw != null) {
            textDraw.setWaiting(false);
        }
    }




    static void setBookmarkPanel(TextViewerActivity activity, StatusPanel panel) {
        activity.bookmarkPanel = panel;
    }


    static void accessOpenChapterAt(TextViewerActivity activity, BookChapterInfo info, boolean jumpTo, long offset) {
        activity.loadChapterAtOffset(info, jumpTo, offset);
    }


    private void ensureBookId() {
        // This fills bookId only when it is unset, and an empty extra leaves it null.
        if (bookId == null) {
            String id = getIntent().getStringExtra("bookId");
            if (!TextUtils.isEmpty(id)) {
                bookId = id;
            }
        }
    }


    // [0]: scroll pixels, [1]: scroll time
    private int[] computeScrollParams(final int scrollTime) {
        int baseTime = this.baseScrollTime;
        int maxPixels = this.maxScrollPixels;
        int[] state = {0, 0};
        state[0] = 1;
        // Maps a 0 to 100 speed to pixels per step: 100 gives 1 pixel, 0 gives maxScrollPixels,
        // and values in between are rounded with rint. With maxScrollPixels 10 and scrollTime 50,
        // 50 * 0.01 * 9 + 1 = 5.5, which rounds to 6. The min keeps the result from going above
        // maxScrollPixels.
        state[0] = Math.min((int) (scrollTime == 100 ? 1.0
                : Math.rint((100 - scrollTime) * 0.01 * (maxPixels - 1) + 1.0)), maxPixels);
        // The step time grows with scrollTime, from baseScrollTime at 0 to twice that at 100. With
        // baseScrollTime 20 and scrollTime 50 it is 20 * 1.5 = 30.
        state[1] = (int) (baseTime * (scrollTime * 0.01 + 1.0));
        ErrorLogger.debug("scroll time " + state[1] + " scroll pilex state[0] " + state[0]);
        return state;
    }


    private boolean isPreviewCacheValid(BookChapterInfo bookChapterInfo) {
        // Returns false for a null chapter or one without a preview. Otherwise the result depends
        // only on the cache age.
        if (bookChapterInfo != null && bookChapterInfo.hasPreview()) {
            return bookChapterInfo.getResponseCacheTime() >= ChapterPreviewHelper.getCacheTime();
        }
        return false;
    }


    private void showHeIfNeeded(int flag) {
        // Only flag 5 turns this on, and nothing here turns it off again.
        if (flag == 5) {
            textDraw.setHEshow(true);
        }
    }


    static RechargeRemainHelper getRechargeHelper(TextViewerActivity activity) {
        return activity.rechargeHelper;
    }


    static void setChapterLoaded(TextViewerActivity activity, boolean loaded) {
        activity.chapterLoaded2 = loaded;
    }


    static void accessUpdateReadPageInfo(TextViewerActivity activity) {
        activity.updateReadPageInfo();
    }


    private void reportBookOpen() {
        // 11002 is the language switch (MainCommonInterImpl): the book id goes in data, which that
        // handler does not read, so opening a book changes no language.
        BaseCommonStruct interfaceArgs = new BaseCommonStruct();
        interfaceArgs.data = bookId;
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 11002, interfaceArgs);
    }


    private int getPlayerState() {
        PlayerController player = bookPlayer;
        if (player != null) {
            return player.getPlayState();
        }
        // 4 is returned when no player exists, so callers need no null check.
        return 4;
    }


    private void onRobotVoiceClick() {
        if (NetworkHelper.isNetworkAvailable(this)) {
            // Offline shows the no network toast first. Online, a disabled auto-buy flag blocks
            // the click. That Boolean is unboxed, so it must not be null.
            if (!isAutoBuyEnabled) {
                ToastUtil.showShort(R.string.tip_robotvoice_not_support);
                return;
            }
            handleButtonClick();
            return;
        }
        ToastUtil.showLong(getString(R.string.no_net_toast));
    }


    static CloseHandler getCloseHandler(TextViewerActivity activity) {
        return activity.closeHandler;
    }


    static void setBrightnessController(TextViewerActivity activity, BrightnessController panel) {
        activity.brightnessController = panel;
    }


    static void invokeReleaseReaderViews(TextViewerActivity activity) {
        activity.releaseReaderViews();
    }


    private void updateCurrentChapterIds() {
        try {
            // The whole lookup is guarded because a missing view model or pandaInfo would throw
            // here. Any failure only gets logged.
            ChapterWrapper data = getChapterViewModel().getChapterWrapperLiveData().getValue();
            if (data != null) {
                ReadChapterData chapterInfo = data.findChapterByIndex(chapterIndex);
                if (chapterInfo != null) {
                    ContentResponse.PandaChapterInfoForBinary pandaInfo = chapterInfo.chapterInfo;
                    chapterId = pandaInfo.id;
                    chapterName = pandaInfo.name;
                    // The chapter index is recorded as a string key, so repeated indexes are
                    // stored once.
                    downloadedChapterIds.add("" + chapterIndex);
                }
            }
        } catch (Throwable e) {
            LogUtils.logError(e);
        }
    }


    private int getBottomBarHeight() {
        // -1 means not yet measured. Decoding only the bounds reads the image size without
        // allocating pixels. The result is cached and truncated to an int.
        if (bottomBarHeight == -1) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), R.drawable.note_btn_leftup, opts);// 取得图片的属性
            float newIphoneAdjust = getResources().getDisplayMetrics().density;
            bottomBarHeight = Float.valueOf((opts.outHeight) * newIphoneAdjust).intValue();
        }
        return bottomBarHeight;
    }


    public static void startRead(Activity activity, ReadData readData, boolean isFromRead) {
        // Returns without opening the reader when this check fails.
        if (!DimenUtil.isAllowed(1666, 1500)) {
            return;
        }
        Intent intent = new Intent(activity, TextViewerActivity.class);
        Bundle data = new Bundle();
        data.putString("from", "filebrowser");
        data.putString("absolutePath", readData.absolutePath);
        data.putString("chapterName", readData.chapterName);
        data.putString("bookId", readData.bookId);
        data.putInt("chapterIndex", readData.chapterIndex);
        // sectOffset is narrowed to int, so offsets beyond the int range are cut.
        data.putInt("sectOffset", (int) readData.sectOffset);
        data.putInt("source", readData.source);
        data.putString("chapterId", readData.chapterId);
        data.putString("directionaltask", readData.directionalTask);
        data.putBoolean("history_key", readData.historyFlag);
        data.putStringArrayList("fileList", null);
        intent.putExtras(data);
        // 已经在看
        if (isReaderActive(activity instanceof TextViewerActivity, activity.isFinishing())) {
            ((TextViewerActivity) activity).initReader(null, intent);
            ((TextViewerActivity) activity).jumpToIntentChapter();
            return;
        }
        activity.startActivity(intent);
    }


    static ReturnPushManager getReturnPushManager(TextViewerActivity activity) {
        return activity.returnPushManager;
    }


    static void setNoteManager(TextViewerActivity activity, NoteMenuPopup manager) {
        activity.noteManager = manager;
    }


    static void onScreenOff(TextViewerActivity activity) {
        activity.pauseAutoScroll2();
    }


    private void loadBuyChapters(BookChapterInfo currentBookChapterInfo,
            ArrayList<GetBuyChaptersInfoResponse.BuyChapterFromAd> buyChapterFromAds) {
        checkBuyAfterIdle(currentBookChapterInfo, buyChapterFromAds);
    }


    static String getCurrentRealUrl(TextViewerActivity activity) {
        return activity.currentRealUrl;
    }


    static void setPendingOffset(TextViewerActivity activity, int delay) {
        activity.autoPageDelay = delay;
    }


    static void invokeOpenParagraphNote(TextViewerActivity activity, TXTParagraph paragraph, String mark) {
        activity.openParagraphNote(paragraph, mark);
    }


    private void previewIfNeeded() {
        BookChapterInfo chapterInfo = getCurrentChapterInfo();
        // 如果需要预览
        if (chapterInfo == null || !chapterInfo.hasPreview()) {
            return;
        }
        refreshChapterDisplay();
    }


    private void reportBookBrowse() {
        BaseCommonStruct interfaceArgs = new BaseCommonStruct();
        interfaceArgs.data = this;
        interfaceArgs.extra = bookId;
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10007, interfaceArgs);
    }


    private void cancelPendingTask() {
        // The field is copied to a local first so the check and the cancel see the same runnable.
        Runnable runnable = pendingRunnable2;
        if (runnable != null) {
            UiThreadHelper.cancel(runnable);
        }
    }


    // ViewModel 相关
    private ReadChapterViewModelFactory createChapterViewModelFactory() {
        if (!TextUtils.isEmpty(bookId)) {
            // 如果已成功创建过 ViewModelFactory 并且 bookid 相同则不重复创建
            ReadChapterViewModelFactory factory = this.viewModelFactory;
            // A cached factory is reused only when bookId is non-empty and matches
            // case-insensitively. Otherwise onBookOpened and readingTimer.setBook run again. The
            // new factory is not stored here, so reuse depends on the caller assigning it to
            // viewModelFactory.
            if (factory != null && bookId.equalsIgnoreCase(factory.getBookId())) {
                return this.viewModelFactory;
            }
        }
        if (readingTimer != null) {
            readingTimer.setBook(bookId, directionalTask);
        }
        return new ReadChapterViewModelFactory(bookId, new ReadChapterViewModel.ChapterChangeListener() {
            @Override
            public void onChapterChanged(ReadChapterData data) {
            }

            @Override
            public void onChapterLoaded(OnlineHanderObject handerObj) {
                // The first chapter of a screen opened without its file is opened by
                // openFromChapterService.
                if (!readerOpened) {
                    return;
                }
                TextDraw draw = TextViewerActivity.this.textDraw;
                if (draw != null) {
                    draw.setWaiting(false);
                }
                PopupWindow popup = TextViewerActivity.this.popupWindow2;
                if (popup != null && popup.isShowing()) {
                    TextViewerActivity.this.popupWindow2.dismiss();
                }
                if (handerObj != null) {
                    final Intent intent = new Intent(TextViewerActivity.this, TextViewerActivity.class);
                    final Bundle bundle = new Bundle();
                    bundle.putString("absolutePath", handerObj.getPath());
                    bundle.putBoolean("key_auto_scroll", handerObj.isAutoScroll());
                    bundle.putInt("key_auto_playbook", handerObj.getAutoPlayBookState());
                    // The jump state is -1 when moving to the previous chapter and -2 otherwise.
                    bundle.putInt("key_jump_state", handerObj.isJumpToPrev() ? -1 : -2);
                    bundle.putString("from", from);
                    bundle.putInt("chapterIndex", handerObj.chapterIndex);
                    bundle.putString("siteID", siteId);
                    bundle.putString("bookID", bookId);
                    // The long offset is narrowed to int.
                    bundle.putInt("sectOffset", (int) handerObj.offset);
                    intent.putExtra("siteFlag", 1);
                    intent.putExtra("ro", true);
                    intent.putExtras(bundle);
                    // This intent is never passed to startActivity here. It is only handed to
                    // handleIntent, after the wait state is cleared and the popup is dismissed.
                    handleIntent(null, intent);
                }
            }
        });
    }


    /**
     * 当前章节为预览章节时，延迟刷新章节内容
     */
    private void preloadAdjacentChapters() {
        if (textDraw != null) {
            BookChapterInfo currentChapter = getCurrentChapterInfo();
            if (currentChapter != null && currentChapter.hasPreview()) {
                // Two delayed refreshes, at 3 s and 5 s, are scheduled only for preview chapters.
                // If the first refresh comes too early, the second gives the content another
                // chance.
                schedulePreload(currentChapter, 3000);
                schedulePreload(currentChapter, 5000);
            }
        }
    }


    /**
     * 加载章节评分数据
     *
     * @param info 需要加载的章节信息
     * @param retryCount 重试计数，用于控制重试次数
     */
    private void loadChapterComment(final BookChapterInfo info, int retryCount) {
        if (info == null || info.hasPreview() || info.response9085Data != null) return;
        // 章节 id 尚不可用时延迟重试，最多重试 3 次
        if(BookIdUtil.isEmptyId(info.getChapterId()) && retryCount < 3) {
            final WeakReference<TextViewerActivity> activityRef = new WeakReference<TextViewerActivity>(this);
            UiThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TextViewerActivity activity = activityRef.get();
                    if (ActivityChecker.isInvalid(activity)) return;
                    TextViewerActivity.requestLoadChapter(activity, info, retryCount + 1);
                }
            }, 1000L);
            return;
        }

        final WeakReference<TextViewerActivity> activityRef = new WeakReference<TextViewerActivity>(this);
        KotlinUtils.Companion.runInBackground(new Runnable() {
            @Override
            public void run() {

                Response9085Data response9085Data = ChapterScoreHelper.loadCachedChapterScore(info.bookId, info.getChapterId());
                // Check again after the network call: a result already set on info wins.
                // newResponseUpdate marks that the data arrived late, and only then is the chapter
                // reloaded on the UI thread.
                if (info.response9085Data == null && response9085Data != null) {
                    info.response9085Data = response9085Data;
                    info.newResponseUpdate = true;

                    // 回到主线程更新UI，需要判断Activity状态
                    final TextViewerActivity activity = activityRef.get();
                    if (activity != null) {
                        UiThreadHelper.runOnUiThread(activity, new Runnable() {
                            @Override
                            public void run() {
                                TextViewerActivity activityReference = activityRef.get();
                                if (activityReference == null)
                                    return;
                                TextViewerActivity.reloadChapter(activityReference, info);
                            }
                        });
                    }
                }
            }
        });

    }


    private void buyChapter(int chapterIndex, int chapterBuyType) {
        loadChapterForBuy(chapterIndex, chapterBuyType, null);
    }


    static BrightnessController getBrightnessController(TextViewerActivity activity) {
        return activity.brightnessController;
    }


    static void updateLayoutFromUser(TextViewerActivity activity, boolean fromUser) {
        activity.updateLayout(fromUser);
    }


    static void notifyPageRefresh(TextViewerActivity activity) {
        activity.refreshPage();
    }


    /**
     * 创建划线笔记菜单并显示
     */
    private NoteMenuPopup createNotePopup(@ArrayRes int menuResId, BookNoteBean bookNote) {
        if(textDraw == null) return null;
        NoteMenuPopup managerDialog = new NoteMenuPopup(this);

        int[] items = ResourceUtils.getIntArray(menuResId);
        List<Integer> newItems = new ArrayList<>();
        for(int item : items) {
            // The error-report entry is kept only when the use_google flag is true. Every other
            // entry is always kept, in resource order.
            if (item != R.string.readpage_error_button || ResourceUtils.getBoolean(R.bool.use_google)) {
                newItems.add(Integer.valueOf(item));
            }
        }
        managerDialog.setItems(newItems, new NoteActionListener(bookNote));
        // 获取缩放密度
        float scaleDensity = getResources().getDisplayMetrics().scaledDensity;
        // 计算弹出菜单的顶部偏移量，考虑到划线的大小和一些边距
        float topOffset = Float.valueOf((ReadSettings.getInstance().getTextSize() + 12) * scaleDensity + 0.5F).intValue();
        int top = (int) (textDraw.toScreenY(textDraw.getNoteStartY()));
        int height = managerDialog.getHeight();
        // First try to place the menu just above the selection. For example, a note top of 400 px
        // and a menu height of 150 px gives y = 250.
        int y = top - height - DimensionUtils.dp2px(0.0F);
        int noteBottom;
        // 上方空间不足时显示在划线下方
        if (y < (ReadSettings.getInstance().isFullScreen() ? 0 : StatusBarHelper.getStatusBarHeight(this))
                - DimensionUtils.dp2px(10.0F)) {
            noteBottom = (int) (textDraw.toScreenY(textDraw.getNoteEndY())
                    + DimensionUtils.dp2px(ReadSettings.getInstance().getLineSpace())
                    + topOffset
                    + DimensionUtils.dp2px(15.0F));
            // The distance below the note is the line spacing, topOffset, 15dp and then another
            // 10dp. noteBottom keeps that anchor so the overflow check below can tell whether the
            // menu still clears the note.
            y = DimensionUtils.dp2px(10.0F) + noteBottom;
            managerDialog.setCenterStyle(false);
        } else {
            noteBottom = 0;
        }
        // The menu is shown only while the activity is alive, but it is returned either way.
        // Callers may get a menu that was never shown.
        if (!isFinishing() && !isDestroyed()) {
            // Overflow check: the menu's bottom, less one line space, must stay within the
            // TextDraw screen height.
            if (y + height - DimensionUtils.dp2px(ReadSettings.getInstance().getLineSpace()) > textDraw.getScreenHeight()) {
                // With a fixed screen height, the menu is pinned to the bottom edge before
                // deciding whether it still fits.
                // Keep the top placement only if the menu stays clear of the note and fits above
                // the bottom edge. Otherwise fall back to centring it on screen.
                if (y - (noteBottom - DimensionUtils.dp2px(15.0F)) > 0 && textDraw.getScreenHeight() - y > height) {
                    managerDialog.setCenterStyle(false);
                    managerDialog.showAtLocation(textDraw.getRootView(), Gravity.TOP, 0, y);
                } else {
                    //居中
                    managerDialog.setCenterStyle(true);
                    managerDialog.showAtLocation(textDraw.getRootView(), Gravity.CENTER, 0, 0);
                }
            } else {
                managerDialog.showAtLocation(textDraw.getRootView(), Gravity.TOP, 0, y);
            }
        }

        managerDialog.setFocusable(true);
        return managerDialog;
    }


    private void schedulePreload(BookChapterInfo currentChapter, int delay) {
        if (currentChapter == null || textDraw == null) return;
        final WeakReference<TextViewerActivity> activityRef = new WeakReference<TextViewerActivity>(this);
        // Posted on the TextDraw view, so the timing follows that view's queue. The weak reference
        // lets a closed activity be collected before the delay ends.
        textDraw.postDelayed(new Runnable() {
            @Override
            public void run() {
                TextViewerActivity activity = activityRef.get();
                if (activity == null || ActivityChecker.isInvalid(activity)) return;
                // Order matters: the loader is reset and the setting scheme reloaded before the
                // chapter is refreshed, so the refresh uses fresh state.
                activity.chapterLoader2.reset();
                activity.refreshChapter(false);
            }
        }, delay);
    }


    private void preloadChapter(BookChapterInfo info) {
        loadChapterNoCache(info, 0);
    }


    private void postIdleHandler(final MessageQueue.IdleHandler idleHandler) {
        final WeakReference<TextViewerActivity> activityRef = new WeakReference<>(this);
        if (idleHandler != null) {
            // Returning false removes this wrapper from the queue. That happens once the activity
            // is gone or finishing. Otherwise the wrapped handler's return value decides whether
            // it runs again on the next idle.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    if (activityRef.get() == null) {
                        return false;
                    }
                    if (!TextViewerActivity.this.isFinishing() && !TextViewerActivity.this.isDestroyed()) {
                        MessageQueue.IdleHandler handler = idleHandler;
                        if (handler != null) {
                            return handler.queueIdle();
                        }
                    }
                    return false;
                }
            });
        }
    }


    static Handler getBackgroundHandler(TextViewerActivity activity) {
        return activity.backgroundHandler;
    }


    static void doStopRolling(TextViewerActivity activity) {
        activity.stopRolling();
    }


    static void doShowExitPopup(TextViewerActivity activity) {
        activity.showExitPopup();
    }


    private boolean verifyReadLocations() {
        if (readSettings.getTurnMode() == 0) {
            textDraw.getReadLocation();
        } else {
            textDraw.getShowLocation_h();
        }
        if (readSettings.getTurnMode() == 0) {
            textDraw.getIndex();
        } else {
            textDraw.getIndex_h();
        }
        if (readSettings.getTurnMode() == 0) {
            textDraw.getNextLineLocation();
        } else {
            textDraw.getLineLocation(2);
        }
        if (readSettings.getTurnMode() == 0) {
            textDraw.getNextLineIndex();
        } else {
            textDraw.getLineIndex(2);
        }
        textDraw.getActualOffset();
        textDraw.getNextLineActualOffset();
        return false;
    }


    private void applyChapterResponse(BookChapterInfo bookChapterInfo, Response_200186 response200186) {
        returnPushManager.response200186 = response200186;
        BookChapterInfo info = currentChapterInfo;
        // The style comes from currentChapterInfo, not from the argument. Page style 2 passes the
        // response through; any other style passes null.
        int chapterStyle = info != null && info.getPageStyle() == 2 ? 1 : 0;
        PageBitmap draw = getDrawPanelInfo();
        if (draw != null) {
            BookChapterInfo shownChapter = draw.chapterInfo;
            // The response is always stored, but it reaches the page only when the page shows the
            // same chapter index. bookChapterInfo must not be null.
            if (shownChapter != null && shownChapter.chapterIndex == bookChapterInfo.chapterIndex) {
                draw.setChargeInfo(chapterStyle == 0 ? null : response200186, new com.tormelin.bookread.text.textpanel.ChargeBuyNowCallBack() {
                    @Override
                    public void onRechargeResult(GoogleRechargeObservable.GoogleResult result) {
                        onGoogleRechargeResult(result);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        }
    }


    private void addNoteFromSelection() {

        // Any failure, including no selected note, is logged and the note is dropped. Save,
        // attach, then redraw, so the page draws the newly added note.
        try {
            BookNoteBean bookNote = textDraw.getCurNoteBean();
            long noteStart = bookNote.getNoteBeginLocation();
            long noteEnd = bookNote.getNoteEndLocation();

            BookChapterInfo bookChapterInfo = getCurrentChapterInfo();
            if(bookChapterInfo != null) {
                saveNote(bookNote.getNoteContent(), noteStart, noteEnd, bookChapterInfo, bookNote::setNoteId);
                bookChapterInfo.addNoteBean(bookNote);
                textDraw.refreshNotes();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }


    private void showChapterDiscount(BookChapterInfo currentBookChapterInfo) {
        new WeakReference<>(this);
        PopPriceDiscountVo chapterDiscountInfo = currentBookChapterInfo.getChapterDiscountInfo();
        if(chapterDiscountInfo != null) {
            ChapterDiscountInfoDialog.show(this, chapterDiscountInfo, currentBookChapterInfo);
        }
    }


    static NoteMenuPopup getNoteMenu(TextViewerActivity activity) {
        return activity.noteManager;
    }


    static void applyUserChange(TextViewerActivity activity, boolean fromUser) {
        activity.handleUserChange(fromUser);
    }


    static void setTopMenuWizard(TextViewerActivity activity, boolean isTopMenuWizard) {
        activity.showTopMenuWizard(isTopMenuWizard);
    }


    /**
     * 清除所有 Handler 的消息队列
     */
    private void clearHandlers() {
        // Each handler is checked for null, so this can run before all of them are created.
        removeHandlerMessages(uiHandler);
        removeHandlerMessages(uiHandler2);
        removeHandlerMessages(backgroundHandler);
        removeHandlerMessages(timerHandler);
        removeHandlerMessages(loadHandler);
        removeHandlerMessages(chapterHandler);
        removeHandlerMessages(adHandler);
        removeHandlerMessages(autoPlayHandler);
        removeHandlerMessages(bookmarkHandler);
        removeHandlerMessages(pageHandler);
        removeHandlerMessages(timerHandler2);
        removeHandlerMessages(countdownHandler);
    }


    private void loadDownloadedChapter(final ReadChapterData chapterPage, final int chapterIndex, final PageBitmapWareHouse.PageState pageState) {
        if (chapterPage != null) {
            final ContentResponse.PandaChapterInfoForBinary chapterInfo = chapterPage.chapterInfo;
            if (chapterInfo != null) {

                final WeakReference<TextViewerActivity> activityRef = new WeakReference<>(this);
                KotlinUtils.Companion.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        TextViewerActivity activity = activityRef.get();
                        if (activity == null || activity.isDestroyed()) return;
                        if (chapterPage != null) {
                            // File lookup and BookChapterInfo construction run off the UI thread.
                            // A missing path or file ends the load silently, with no callback.
                            String filePath = !TextUtils.isEmpty(chapterPage.path) ? chapterPage.path
                                    : ChapterUtils.getCachedChapterPath(chapterPage.getZipPathByName(bookId));
                            if (TextUtils.isEmpty(filePath)) return;
                            File file = new File(filePath);
                            if (!file.exists()) return;

                            final BookChapterInfo bookChapterInfo = new BookChapterInfo(file.getAbsolutePath(), activity.bookId, activity.getBookName(), chapterInfo.url, chapterIndex, chapterInfo.name);
                            bookChapterInfo.setChapterId(chapterInfo.id);
                            // A chapter counts as charged exactly when the server says it is not
                            // free.
                            bookChapterInfo.isCharge = !chapterInfo.isFree();
                            bookChapterInfo.lockType = chapterInfo.lockType;
                            bookChapterInfo.updateWatermark(chapterPage.waterMark);

                            UiThreadHelper.post(new Runnable() {
                                @Override
                                public void run() {
                                    TextViewerActivity activity = activityRef.get();
                                    // The activity is checked again on the UI thread, because it
                                    // may be destroyed between the background work and this post.
                                    if (activity == null || activity.isDestroyed()) return;
                                    activity.loadChapterWithState(bookChapterInfo, pageState);
                                }
                            });
                        }
                    }
                });

            }
        }
    }


    private void loadChapterWithAd(final BookChapterInfo info, final ChapterScoreHelper.IScoreInfoListener chapterLoadCallback, final int retry) {
        if (info == null || info.hasPreview()) return;

        if(BookIdUtil.isEmptyId(info.getChapterId())) {
            // With retry <= 3 there are up to four delayed retries, starting from 0. After that
            // nothing is requested and chapterLoadCallback is never called.
            if(retry <= 3) {
                final WeakReference<TextViewerActivity> activityRef = new WeakReference<TextViewerActivity>(this);
                UiThreadHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TextViewerActivity activity = activityRef.get();
                        if(ActivityChecker.isInvalid(activity)) return;
                        TextViewerActivity.requestLoadChapterWithAd(activity, info, chapterLoadCallback, retry + 1);
                    }
                }, 1000L);
            }
        } else {
            ChapterScoreHelper.requestScoreInfo(info, info.chapterIndex, chapterLoadCallback);
        }
    }


    /** Shows the menu over the page (top bar, menu grid): the Day/Night item names the mode a tap switches to. */
    private void showMainMenu() {
        TextDraw draw = textDraw;
        // Ignored while TextDraw is busy.
        if (menuView == null || draw != null && draw.isBusy())
            return;

        readSettings.setMainMenuShown(true);
        isFirstLoad = true;
        BottomPanel.hideAll(this);
        ReadMenuHelper.updateDayNightItem(menuAdapter);
        menuView.setVisibility(View.VISIBLE);
        // the top bar comes with the menu, in the menu's day or night colours
        boolean day = readSettings.isDayMode();
        findViewById(R.id.ll_btn_left).setBackgroundResource(day ? R.color.uniform_block : R.color.dn_night_color);
        findViewById(R.id.ll_btn_left).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_right).setVisibility(View.VISIBLE); // hideToolbars hid it with the bar
        int textColor = getResources().getColor(day ? R.color.uniform_text_1 : R.color.night_text_color);
        ((TextView) findViewById(R.id.btn_left)).setTextColor(textColor);
        ((TextView) findViewById(R.id.btn_right)).setTextColor(textColor);
        ((TextView) findViewById(R.id.btn_more)).setTextColor(textColor);
        if (draw != null) {
            draw.setMenuShow(true);
        }
    }


    static PageTurnHelper getTopMenuHelper(TextViewerActivity activity) {
        return activity.topMenuHelper;
    }


    static void doHideTopMenu(TextViewerActivity activity) {
        activity.hideTopMenu();
    }


    static void applyDefaultPage(TextViewerActivity activity, int defaultPageIndex) {
        activity.jumpToPageIndex(defaultPageIndex);
    }


    private void removeHandlerMessages(Handler handler) {
        if (handler != null) {
            // Passing null removes every pending callback and message on the handler.
            handler.removeCallbacksAndMessages(null);
        }
    }


    private void switchChapter(BookChapterInfo bookChapterInfo) {
        // The outgoing chapter is reported before currentChapterInfo is replaced. Reversing these
        // lines would report the new chapter instead.
        reportChapterEvent(currentChapterInfo, 1);
        currentChapterInfo = bookChapterInfo;
        updatePreviewState();
        Handler handler = this.handler;
        if (handler != null) {
            // A zero delay still queues the update behind messages already pending on viewHandler.
            handler.sendEmptyMessageDelayed(100002, 0L);
        }
    }


    private void loadChapterNoCache(final BookChapterInfo info, final int retryCount) {
        if (info == null || info.hasPreview()) return;
        // Same retry rule as loadChapterComment: up to three one-second retries, then the load
        // proceeds with whatever id the chapter has.
        if (BookIdUtil.isEmptyId(info.getChapterId()) && retryCount < 3) {
            final WeakReference<TextViewerActivity> activityRef = new WeakReference<TextViewerActivity>(this);
            UiThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TextViewerActivity activity = activityRef.get();
                    if (ActivityChecker.isInvalid(activity)) return;
                    TextViewerActivity.requestLoadChapterNoCache(activity, info, retryCount + 1);
                }
            }, 1000L);
            return;
        }
        final WeakReference<TextViewerActivity> activityRef = new WeakReference<TextViewerActivity>(this);
        loadChapter(info, new ChapterScoreHelper.IScoreInfoListener() {
            @Override
            public void onScoreInfo(Response9085Data object) {
                TextViewerActivity activity = activityRef.get();
                if (activity == null) return;
                TextViewerActivity.onChapterCommentLoaded(activity, info, object);
            }
        });
    }


    static Runnable getHideTask(TextViewerActivity activity) {
        return activity.hideTask;
    }




    static void doShowMenu(TextViewerActivity activity) {
        activity.showMainMenu();
    }


    static void doUpdatePageState(TextViewerActivity activity) {
        activity.updatePageState();
    }


    private void showReturnMessage() {
        final String msg = readBundle.getString("returnMsg");
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(("".length() != 0
                    ? new StringBuilder().append("").append("\n").toString() : "") + msg);
            // The message is removed after display, so handling the same bundle again does not
            // show it twice.
            readBundle.remove("returnMsg");
        }
    }


    private void applyReadTaskResponse(Response_500431 response) {
        if (response != null) {
            // Created lazily once and then reused for every later response.
            if (readTaskPopWindow == null) {
                readTaskPopWindow = new ReadTaskTimeCompletePopWindow(getActivity());
            }
            readTaskPopWindow.setReadTimeTask(response.readTimeTask);
            Response_500431.SpecialTask specialTask = response.specialTask;
            if (specialTask != null) {
                ReadRightTopAdHelper advertiseHelper = this.adRefreshHelper;
                if (advertiseHelper != null) {
                    advertiseHelper.bindTimerTask(specialTask, textDraw);
                }
            }
            // Stored before closeHandler is notified, so anything reading readTaskResponse during
            // the callback sees the new value.
            readTaskResponse = response;
            CloseHandler closeHandler = this.closeHandler;
            if (closeHandler != null) {
                closeHandler.onReadTaskUpdated(response);
            }
        }
    }


    private void idleCallback() {
    }


    /**
     * 上报当前阅读的书籍和章节
     */
    private void reportChapterRead() {
        // Nothing is reported unless both bookId and chapterId are set. Reading progress is synced
        // before the report request is built.
        if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(chapterId)) {
            syncReadProgress();
            BaseCommonStruct request = new BaseCommonStruct();
            HashMap map = new HashMap<>();
            map.put("bookid", bookId);
            map.put("chapterid", chapterId);
            request.data = map;
            // request.data carries the input and also receives the output. The report URL is used
            // only when the call returns 0 and leaves a String there. Otherwise no request is
            // sent.
            request.extra = 9058;
            Object result;
            String url;
            if (CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10002, request) == 0 && (result = request.extra) instanceof String) {
                url = (String) result;
            } else {
                url = null;
            }
            if (!TextUtils.isEmpty(url)) {
                // Sent silently and the response body is ignored, so failures never reach the
                // user.
                httpHelper.newBuilder().responseClass(Void.class).resolver(JsonResolver.class).url(url).silent(true).request();
            }
        }
    }


    private void closeMainMenu() {
        readSettings.setMainMenuShown(false);
        isFirstLoad = false;
        if (menuView != null) {
            menuView.setVisibility(View.INVISIBLE);
            hideToolbars(false); // the top bar showMainMenu showed goes with the menu
        }
        if (textDraw != null) {
            textDraw.setMenuShow(false);
        }
    }


    static Handler getFlipHandler(TextViewerActivity activity) {
        return activity.pageHandler;
    }


    static int getAutoPlayDelay(TextViewerActivity activity) {
        return activity.autoPlayDelay;
    }


    static void invokeScheduleChapterLoad(TextViewerActivity activity, BookChapterInfo info) {
        activity.scheduleChapterLoad(info);
    }


    static void invokeOnHidePanel(TextViewerActivity activity, boolean needPause) {
        activity.onHidePanel(needPause);
    }


    private void showHalfScreenBuy(PayInfoData halfScreenModel, boolean forceShow) {
        // Pay result state is reset before anything else, so it is cleared even when the method
        // returns early.
        PayResultHelper.reset();
        if (getCurrentChapterInfo() == null) {
            return;
        }

        // Without a pay paragraph there is nothing to buy, and no request is sent.
        if (halfScreenModel.payParagraph == null) {
            return;
        }

        BookChapterInfo info = getCurrentChapterInfo();
        if (info == null)
            return;
        // The paragraph is bound to the current chapter and copies enabled, visible and message
        // from the model before it goes to the buy helper.
        halfScreenModel.payParagraph.bindChapter(info);
        halfScreenModel.payParagraph.enabled = forceShow;
        halfScreenModel.payParagraph.visible = halfScreenModel.visible;
        halfScreenModel.payParagraph.message = halfScreenModel.message;

        // The buy callbacks hold the activity weakly so a pending purchase does not keep a closed
        // reader alive.
        WeakReference ref = new WeakReference(this);
        PayParagraphHelper.requestBuy(this, halfScreenModel.payParagraph, new PayParagraphHelper.BuyListener() {
            @Override
            public void onBuyResult(PayParagraphHelper.ParagraphBuyInfo buyInfo) {
                TextViewerActivity activity = (TextViewerActivity) ref.get();
                if (activity == null || activity.isDestroyed()) {
                    return;
                }
                // The ad is refreshed after a buy result only when the purchase was forced.
                if (forceShow) {
                    invokeUpdateAd(activity);
                }
            }

            @Override
            public void onBuyFinished(PayParagraphHelper.ParagraphBuyInfo buyInfo, String firstChapterFilePath) {
                TextViewerActivity activity = (TextViewerActivity) ref.get();
                if (activity != null) {
                    activity.refreshChapterDisplay();
                    // After a finished buy the chapter is redrawn and, when a view model exists,
                    // the bought chapter list is fetched again.
                    ReadChapterViewModel model = activity.getChapterViewModel();
                    if (model != null) {
                        model.fetchBoughtChapters();
                    }
                }
            }
        });
    }


    private void invokeCommonInterface() {
        BaseCommonStruct args = new BaseCommonStruct();
        args.data = this;
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10004, args);
    }


    // ==================== 阅读状态管理 ====================

    private void saveReadState(ReadState state) {
        // Without a text view the state is left untouched.
        if (textDraw == null)
            return;
        // Direction 1 reads the _h location and index getters. Every other direction uses the
        // plain ones. The actual offset is saved for all directions.
        switch (readSettings.getPageDirection()) {
            case 1:
                state.setReadLocation(textDraw.getShowLocation_h());
                state.setIndex(textDraw.getIndex_h());
                break;

            case 0:
                state.setReadLocation(textDraw.getReadLocation());
                state.setIndex(textDraw.getIndex());
                break;

            default:
                state.setReadLocation(textDraw.getReadLocation());
                state.setIndex(textDraw.getIndex());
                break;
        }
        state.setActualOffset(textDraw.getActualOffset());
    }


    private void refreshReadLocation() {
        try {
            switch (readSettings.getPageDirection()) {
                case 1:
                    textDraw.getShowLocation_h();
                    textDraw.getIndex_h();
                    break;
                case 0:
                    textDraw.getReadLocation();
                    textDraw.getIndex();
                    break;

                default:

                    break;
            }

            loadBookId();

        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }


    static Handler getAutoPlayHandler(TextViewerActivity activity) {
        return activity.autoPlayHandler;
    }


    static View getBottomBar(TextViewerActivity activity) {
        return activity.menuView;
    }


    static String invokeGetFilePath(TextViewerActivity activity) {
        return activity.getFilePath();
    }


    static void invokeOnRobotVoiceClick(TextViewerActivity activity) {
        activity.onRobotVoiceClick();
    }


    private void loadHalfScreenModel(PayInfoData halfScreenModel, boolean force) {
        PayResultHelper.reset();
        showWait();
        // The background task holds the activity only weakly. The activity is checked before the
        // load, after it, and again on the UI thread, because it can be destroyed at any of those
        // points.
        WeakReference ref = new WeakReference(this);
        KotlinUtils.Companion.runInBackground(new Runnable() {
            @Override
            public void run() {
                Activity activity = (TextViewerActivity) ref.get();
                if (activity == null || activity.isDestroyed()) {
                    return;
                }

                BaseData data = PayParagraphHelper.loadBuyData(activity, bookId, force);
                Activity current = (TextViewerActivity) ref.get();
                if (current == null || current.isDestroyed()) {
                    return;
                }

                UiThreadHelper.post(current, new Runnable() {
                    @Override
                    public void run() {
                        TextViewerActivity target = (TextViewerActivity) ref.get();
                        if (target == null || target.isDestroyed()) {
                            return;
                        }
                        // hideWait pairs with showWait above and runs whenever the activity is
                        // still alive, even when data is null.
                        target.hideWait();
                        if (data != null) {
                            ToastUtil.show(data.Description);
                            // The ad refresh runs for status code 10000 or whenever force is set,
                            // whatever status comes back.
                            if (data.StatusCode == 10000 || force) {
                                invokeUpdateAd(target);
                            }
                        }
                    }
                });

            }
        });
    }


    private void applyReaderTheme() {
        // The status and navigation bars take the page background, with dark icons in day mode.
        StatusBarHelper.applyTheme(this);

        applySystemBars();
    }


    private void saveBottomMenuWizard(boolean isBottomMenuWizard) {
        // The preference file and the key share the name "menu_bottom_wizard". commit writes
        // synchronously on the calling thread.
        SharedPreferences.Editor editor = getSharedPreferences("menu_bottom_wizard", 0).edit();
        String preferenceName = "menu_bottom_wizard";
        editor.putBoolean(preferenceName, isBottomMenuWizard);
        editor.commit();
    }


    private void loadChapter(int chapterIndex, OnlineHanderObject object) {
        // Throttle key per chapter, e.g. index 7 gives 71. Distinct indexes give distinct keys as
        // long as index * 10 + 1 does not overflow. A refused request must still clear the waiting
        // state that jumpChapter set, or the page stays in waiting mode.
        if (!RequestThrottle.allow(chapterIndex * 10 + 1, 1000)) {
            if (textDraw != null) {
                textDraw.setWaiting(false);
            }
            return;
        }

        ReadChapterViewModel model = getChapterViewModel();
        // Reading the current wrapper is best effort. If it throws, the error is logged and the
        // load still goes ahead.
        try {
            ChapterWrapper chapter = model.getChapterWrapperLiveData().getValue();
            if (chapter != null && chapter.getRecordNum() <= chapterIndex) {
                if (textDraw != null) {
                    textDraw.setWaiting(false);
                }
                reportBookBrowse();
                return;
            }
        } catch (Throwable tr) {
            ErrorLogger.logError(tr);
        }

        // The target index is written into the handler object before loading so the view model and
        // callbacks see the same chapter.
        object.chapterIndex = chapterIndex;
        model.loadChapterSimple(chapterIndex, object, new ReadChapterViewModel.JumpCallback() {
            @Override
            public void complete() {
                if (textDraw != null) {
                    textDraw.setWaiting(false);
                }
            }
        });
    }


    static Handler getAdHandler(TextViewerActivity activity) {
        return activity.adHandler;
    }


    static Handler getTimerHandler2(TextViewerActivity activity) {
        return activity.timerHandler2;
    }


    static long invokeGetChapterFileSize(TextViewerActivity activity) {
        return activity.getChapterFileSize();
    }


    static void invokeApplyReadSettings(TextViewerActivity activity) {
        activity.applyReadSettings();
    }


    private void observeChapterData(ReadChapterViewModel viewModel) {
        viewModel.getChapterWrapperLiveData().observe(this, new Observer<ChapterWrapper>() {
            @Override
            public void onChanged(ChapterWrapper chapterWrapper) {
                // The observer removes itself on its first change, so the chapter id is refreshed
                // only once per call.
                getChapterViewModel().getChapterWrapperLiveData().removeObserver(this);
                refreshCurrentChapterId();
            }
        });
    }


    private void jumpToNextChapter(boolean isAutoScroll, int autoPlayBook, boolean isNeedAnim,
            boolean forceLoadNextChapter) {
        jumpChapter(true, isAutoScroll, autoPlayBook, isNeedAnim, forceLoadNextChapter);
    }


    static PlayerController getBookPlayer(TextViewerActivity activity) {
        return activity.bookPlayer;
    }


    static View getBrightnessView(TextViewerActivity activity) {
        return activity.brightnessView;
    }


    static String invokeBuildReadUserDoUrl(TextViewerActivity activity) {
        return activity.buildReadUserDoUrl();
    }


    static void invokeStopAutoPlay(TextViewerActivity activity, boolean showToast) {
        activity.stopAutoPlay(showToast);
    }


    /**
     * Handles a chapter left pending. After payment it reopens the half-screen action, otherwise
     * it only redraws. The pending model and paid flag are cleared in both cases, and when nothing
     * was pending.
     */
    private void consumePendingChapter() {
        if (chapterFileReader != null) {
            if (hasPaid) {
                handleHalfScreenAction(chapterFileReader, true);
            } else {
                refreshChapterDisplay();
            }
        }
        chapterFileReader = null;
        hasPaid = false;
    }


    private void hideJumpBar() {
        // Zero is View.VISIBLE, so a bar that is already hidden is not animated again.
        if (endJumpBar.getVisibility() == 0) {
            Animation bottomAnim = AnimationUtils.loadAnimation(this, R.anim.hide_jump_bottom_anim);
            Animation moveAnim = AnimationUtils.loadAnimation(this, R.anim.hide_jump_bottom_text_anim);
            // Fill-after keeps the text and state panel at the animation's end position until the
            // listener clears the animation.
            moveAnim.setFillAfter(true);
            endJumpBar.setVisibility(View.GONE);
            // Both jump buttons are disabled before the hide animation starts, so they cannot be
            // tapped while the bar slides out.
            findViewById(R.id.jumpother_end).setEnabled(false);
            findViewById(R.id.jumpi_end).setEnabled(false);
            endJumpBar.startAnimation(bottomAnim);
            textDraw.startAnimation(moveAnim);
            statePanel.startAnimation(moveAnim);
            moveAnim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    TextViewerActivity.setJumpPanelShown(TextViewerActivity.this, false);
                    textDraw.clearAnimation();
                    textDraw.setHEshow(false);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
        }
    }


    private void checkBuyAfterIdle(BookChapterInfo info, ArrayList<GetBuyChaptersInfoResponse.BuyChapterFromAd> buyChapters) {
        // Returning false unregisters the idle handler, so the buy check runs once, on the first
        // idle moment of the main queue.
        postIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                checkChapterExpire(info, buyChapters, 0);
                return false;
            }
        });
    }


    private void setCountText(String count) {
        if (countView != null) {
            countView.setCount(count);
        }
    }


    private void jumpChapter(final boolean isHite, final boolean isAutoScroll, final int autoPlayBook,
            final boolean isNeedAnim, final boolean forceLoadNextChapter) {
        BookChapterInfo info = null;
        if (chapterWarehouse != null) {
            info = chapterWarehouse.getCurrentChapter();
        }

        if (info != null) {
            // Always asks for the chapter right after the current one. With no warehouse or no
            // current chapter nothing loads and waiting is never set.
            int nextIndex = info.chapterIndex + 1;
            refreshCurrentChapterId();
            if (textDraw != null) {
                // Waiting is set before the load. Every exit path of loadChapter, and the catch
                // below, clears it again.
                textDraw.setWaiting(true);
            }

            OnlineHanderObject object = new OnlineHanderObject();
            object.setJumpToNext();
            object.setAutoScroll(isAutoScroll);
            object.setAutoPlayBook(autoPlayBook);
            object.setNeedAnim(isNeedAnim);
            try {
                loadChapter(nextIndex, object);
            } catch (Throwable tr) {
                ErrorLogger.logError(tr);
                if (textDraw != null) {
                    textDraw.setWaiting(false);
                }
            }
        }
    }


    static com.tormelin.bookread.common.BottomPanel.BottomPanelListener getBuyInfoListener(
            TextViewerActivity activity) {
        return activity.bottomPanelListener;
    }


    static TextView getProgressText(TextViewerActivity activity) {
        return activity.progressText;
    }


    static int[] getPageRange(TextViewerActivity activity, int scrollTime) {
        return activity.computeScrollParams(scrollTime);
    }


    static void hideBars(TextViewerActivity activity) {
        activity.hideToolbarsWithoutAnimation();
    }


    private void onBookNote(com.tormelin.bookread.book.BookNoteBean bookNoteBean) {

    }


    private void closeAllPanels() {
        hideToolbars(true);
    }


    private void checkChapterExpire(BookChapterInfo info, ArrayList<GetBuyChaptersInfoResponse.BuyChapterFromAd> buyChapters, int retry) {
        // Retries stop once the counter passes 5, so a chapter id that never fills in cannot
        // reschedule this check forever.
        if (retry > 5)
            return;

        if (info == null)
            return;

        // 章节ID尚未就绪时延迟重试
        if (TextUtils.isEmpty(info.getChapterId())) {
            // An empty chapter id is retried after 1000 ms with retry + 1. With no mainHandler
            // nothing is rescheduled and the check is dropped.
            if (mainHandler != null) {
                mainHandler.postDelayed(new Runnable() {
                    public void run() {
                        checkChapterExpire(info, buyChapters, retry + 1);
                    }
                }, 1000);
            }
            return;
        }

        if (buyChapters == null)
            return;

        GetBuyChaptersInfoResponse.BuyChapterFromAd bean = findBuyChapterFromAd(info.getChapterId(), buyChapters);
        // Only an ad-bought chapter entry marked bInvalid goes on. A missing entry or a
        // still-valid one ends the check.
        if (bean == null || !bean.bInvalid) {
            return;
        }

        // Without a preview the chapter is just redrawn and no expire dialog is considered.
        if (!info.hasPreview()) {
            refreshChapterDisplay();
            return;
        }

        // The flag suppresses exactly one expire check and is cleared here, so the next check runs
        // normally.
        if (isBrightnessShown) {
            isBrightnessShown = false;
            return;
        }

        try {
            if (CommonConfig.chapterExpireEnabled) {
                String TAG = "chapter";
                // One key per book and chapter, e.g. book "12" and chapter "345" give "12_345". A
                // key in the saved set means the expire dialog was already shown for that chapter.
                String key = info.bookId + "_" + info.getChapterId();
                Set<String> stringSet = CommonConfig.prefs().getStringSet("chapter_expre",
                        new HashSet<>());
                // The dialog is also skipped while a fragment tagged "chapter" is attached, so two
                // expire dialogs never stack.
                if (!stringSet.contains(key) && getSupportFragmentManager().findFragmentByTag(TAG) == null) {
                    ChapterExpireDialog.show(this, bean, TAG);
                    stringSet.add(key);
                }

                // 超过100条时移除部分记录
                if (stringSet.size() > 100) {
                    // Removes eleven entries, not ten, because count is checked only after each
                    // removal: it goes 9, 8 … 0, -1 before the break. A set of 101 keys shrinks to
                    // 90. HashSet order is unspecified, so which keys go is arbitrary, and a
                    // dropped key can show its dialog again.
                    int count = 10;
                    Iterator<String> iterator = stringSet.iterator();
                    while (iterator.hasNext()) {
                        iterator.next();
                        count--;
                        iterator.remove();
                        if (count < 0)
                            break;
                    }
                }

                CommonConfig.prefs().putStringSet("chapter_expre", stringSet);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }

    }


    private void loadChapterFromDb(final int chapterIndex, final OnlineHanderObject object) {
        try {
            DbExecutor.getInstance().queryChapter(bookId, chapterIndex, new DbCallback<ChapterEntry>() {
                public void onComplete(ChapterEntry data) {
                    try {
                        ReadChapterViewModel model = getChapterViewModel();
                        if (data != null) {
                            // The stored offset replaces the object's offset only when a database
                            // row exists. Otherwise the offset the caller set is kept.
                            object.offset = data.offset;
                        }
                        object.chapterIndex = chapterIndex;
                        model.loadChapterSimple(chapterIndex, object, new ReadChapterViewModel.JumpCallback() {
                            @Override
                            public void complete() {
                                if (textDraw != null) {
                                    textDraw.setWaiting(false);
                                }
                            }
                        });
                    } catch (Throwable tr) {
                        ErrorLogger.logError(tr);
                        if (textDraw != null) {
                            textDraw.setWaiting(false);
                        }
                    }
                }
            });
        } catch (Throwable tr) {
            ErrorLogger.logError(tr);
            if (textDraw != null) {
                textDraw.setWaiting(false);
            }
        }
    }


    static com.tormelin.bookread.common.BottomPanel getMenuPanel(TextViewerActivity activity) {
        return activity.menuPanel;
    }




    static int getReadMode(TextViewerActivity activity) {
        return activity.getPlayerState();
    }


    static void setBrightness(TextViewerActivity activity, float brightness) {
        activity.seekToProgress(brightness);
    }


    private void onSingleChapterBuy(PayInfoData halfScreenModel, boolean afterPay) {
        PayResultHelper.reset();
        AnalyticsManager.getInstance().onEvent(this, "single_chapter_buy", null);
        // The jump state depends only on whether payment already happened.
        jumpToChapterByState(afterPay ? 80 : 64);
    }


    private void hideToolbars(boolean isNeedAnim) {
        if (adManager != null) {
            adManager.pauseAnimation();
        }
        View backView = findViewById(R.id.ll_btn_left);
        View backView2 = findViewById(R.id.btn_right);
        if (backView != null) {
            backView.setVisibility(View.GONE);
            if (isNeedAnim && animationFade != null) {
                backView.startAnimation(animationFade);
            }
        }
        // The right button is hidden only when a book id is set. Without one it keeps its
        // visibility.
        if (backView2 != null && !TextUtils.isEmpty(bookId)) {
            backView2.setVisibility(View.GONE);
            if (isNeedAnim && animationIn != null) {
                backView2.startAnimation(animationIn);
            }
        }
        menuView.clearFocus();
        panelContainer.requestLayout();
        menuView.setVisibility(View.INVISIBLE);
        if (textDraw != null)
            textDraw.setAction(true);

        if (isNeedAnim && fadeAnimation != null) {
            menuView.startAnimation(fadeAnimation);
        }

        if (textDraw != null) {
            textDraw.setMenuShow(false);
        }

        if (statusBarPanel != null) {
            // Auto mode is on when the listener layout is missing or not visible.
            boolean autoMode = findViewById(R.id.LinearLayoutListener) == null
                    || findViewById(R.id.LinearLayoutListener).getVisibility() != View.VISIBLE;
            statusBarPanel.show(autoMode, readSettings.isLightStatusBar(), isNeedAnim);
        }

        // The top menu helper is created on demand, so the dismiss check below always has an
        // instance when setupTopMenu creates one.
        if (topMenuHelper == null) {
            setupTopMenu();
        }

        if (topMenuHelper.isShown()) {
            topMenuHelper.dismiss(this);
        }

    }


    private void observeUserInfo() {
        BaseCommonStruct args = new BaseCommonStruct();
        args.data = this;
        args.extra = new Observer<UserInfoData>() {
            @Override
            public void onChanged(UserInfoData userInfo) {
                // User info that arrives while the popup does not exist is dropped, not stored.
                if (popupWindow2 != null) {
                    popupWindow2.updateUserInfo(userInfo);
                }
            }
        };
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10005, args);
    }


    private void jumpToPrevChapter(boolean isNeedAnim, boolean forceLoadPreChapter) {
        jumpToPreviousChapter(true, isNeedAnim, forceLoadPreChapter);
    }


    static PopupWindow getMenuPopup(TextViewerActivity activity) {
        return activity.popupWindow;
    }


    static void setMenuPanel(TextViewerActivity activity, com.tormelin.bookread.common.BottomPanel panel) {
        activity.menuPanel = panel;
    }


    static boolean isHalfScreenShown(TextViewerActivity activity) {
        return activity.isTopWizardShown();
    }


    static void setPageRange(TextViewerActivity activity, int chapterIndex, int chapterBuyType) {
        activity.buyChapter(chapterIndex, chapterBuyType);
    }


    private void reloadChapterView() {
        goToNextChapter(false);
    }



    private void hideHeadJumpBar() {
        if (headJumpBar == null || headJumpBar.getVisibility() != View.VISIBLE) {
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
        headJumpBar.setVisibility(View.GONE);
        findViewById(R.id.jumpother_head).setEnabled(false);
        findViewById(R.id.jumpi_head).setEnabled(false);
        headJumpBar.startAnimation(topAnim);
        textDraw.startAnimation(bottomAnim);
        statePanel.startAnimation(bottomAnim);
        bottomAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The jump-panel-shown flag and header state are cleared only after the slide finishes, not when it
                // starts.
                setJumpPanelShown(TextViewerActivity.this, false);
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
            PositionHistory st = textDraw.getStateList();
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
        activity.updateReadPercent();
    }


    private void goToNextChapter(boolean fromUser) {
        BookChapterInfo chapterInfo = chapterWarehouse == null ? null : chapterWarehouse.getActiveChapter(true);
        if (chapterInfo != null) {
            int chapterIndex = chapterInfo.chapterIndex;
            ChapterWrapper chapterWrapper =
                    getChapterViewModel().getChapterWrapperLiveData().getValue();
            if (chapterWrapper != null) {
                // The last index is count - 1, so reaching it shows the book end instead of
                // loading. Nothing happens while the chapter list is not yet available.
                if (chapterIndex >= chapterWrapper.getRecordNum() - 1) {
                    showBookEnd();
                    return;
                }
                // A user request goes through navigateToChapter. Automatic advances ask the
                // warehouse to load the next chapter.
                if (fromUser) {
                    jumpChapter(false, false, 0, false, true);
                    return;
                }
                if (chapterWarehouse != null) {
                    jumpChapter(false, false, 0, false, true);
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
            chapterWarehouse.onChapterChanged(bookChapterInfo);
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
            jumpChapter(isLoading, true, 0, true, false);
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
        bookRecvReceiver = new ListenButtonReceiver();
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
        notifyChapterChanged(chapterInfo);
        // Both indices move to the shown chapter, so any pending jump target is dropped.
        jumpIndex = readIndex = chapterInfo.chapterIndex;
        currentChapterName = chapterInfo.chapterName;

        if (DEBUG) {
            ErrorLogger.log("onNewChapterShowing" + chapterInfo.chapterIndex);
        }
        // currentChapterInfo is already the new chapter here, so the money check applies to the
        // chapter being shown.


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

                long lastPayTime = ChapterPreviewHelper.getCacheTime();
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
        long languageSwitchTime = CommonConfig.isReady() ? CommonConfig.prefs().getLong("LAST_LANGUAGE_CHANGE_TIME", -1) : -1;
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


    private boolean pageViewBound;

    /**
     * Joins the page view to the screen once a chapter is shown: taps on the page (the centre opens
     * the menu), the history, draw and tool handlers, the hint bars' buttons. Until then taps only
     * abort page turns.
     */
    void bindPageView() {
        if (pageViewBound || textDraw == null) {
            return;
        }
        pageViewBound = true;
        TextPanelDisplay.DisplayInfoListener pageDisplayInfoListener = new TextPanelDisplay.DisplayInfoListener() {
            @Override
            public void onInfoUpdate(boolean update) {
            }

            @Override
            public void onInfoClick(View v) {
                if (isChapterLoading() || autoScrollEnabled2) {
                    invokeStopAutoPlay(TextViewerActivity.this, true);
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
        textDraw.setToolControlHandler(messageHandler);
        textDraw.setAdjustScrollHandler(adjustScrollHandler);

        View jHead = this.findViewById(R.id.jumpi_head);
        View jEnd = this.findViewById(R.id.jumpi_end);
        jHead.setOnClickListener(jumpEndClickListener);
        jEnd.setOnClickListener(jumpEndClickListener);

        View nHead = this.findViewById(R.id.jumpother_head);
        View nEnd = this.findViewById(R.id.jumpother_end);
        nHead.setOnClickListener(backPositionClickListener);
        nEnd.setOnClickListener(backPositionClickListener);

        headJumpBar = this.findViewById(R.id.hintbar_head);
        endJumpBar = this.findViewById(R.id.hintbar_end);

        if (textDraw != null) {
            textDraw.setWaiting(false);
        }
        canAutoScroll = false;
    }


    protected boolean restoreReadPosition() throws Exception {
        long offset = 0l;
        // Order of precedence: pendingBundle (only when it matches this book's saved state, and
        // used once), then savedBundle, then the launch extras.
        if (pendingBundle != null && isSameReadState(pendingBundle)) {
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

            offset = readBundle.getLong("location");
            readBundle.getInt("sectOffset");

            actualOffset = readBundle.getInt("sectOffset");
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
        // A position held by pendingPageState wins over every bundle value, and it is cleared so it
        // applies only once.
        if (pendingPageState != null) {
            actualOffset = (int) pendingPageState.offset;
            needsReload = pendingPageState.needsReload;
            pendingPageState = null;
        }
        // A nonzero actualOffset takes precedence over the long offset. For example, actualOffset
        // 0 with offset 5000 opens at 5000.
        loadChapterAtOffset(currentChapterInfo, needsReload, actualOffset != 0 ? actualOffset : offset);

        bindPageView();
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
            PlayerController bookPlayer2 = bookPlayer;
            if (bookPlayer2 != null) {
                bookPlayer2.stopPlay(true, false);
                bookPlayer2.release(true);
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
        if (bookPlayer == null || bookPlayer.getPlayState() != 2) {
            closeAllPanels();
            resumeAudioPlayback(true);
            return;
        }
    }


    void pauseChapterLoad() {
        if (chapterWarehouse !=null){
            chapterWarehouse.refreshCurrentPage();
        }
    }


    void resumeChapterLoad() {
        if (chapterWarehouse !=null){
            chapterWarehouse.refreshCurrentPage();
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
        // the chapter last shown (onChapterChanged); the page window's chapter before the first one is
        BookChapterInfo chapterInfo = currentChapterInfo != null ? currentChapterInfo : getCurrentChapterInfo();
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

        record.chapterIndex = chapterInfo.chapterIndex;
        record.percent = readPercent;
        record.readTime = readTime;
        // Empty names fall back to the book's own name and title, so a record is never saved with
        // empty names from the chapter.
        if (TextUtils.isEmpty(record.bookName)) {
            record.bookName = bookName;
        }
        if (TextUtils.isEmpty(record.chapterName)) {
            record.chapterName = getBookName();
        }
        record.bookType = bookType;

        try {
            PageBitmap currentPage = textDraw == null ? null : textDraw.getCurrentPage();
            if (currentPage != null && currentPage.getParagraphs() != null && currentPage.getParagraphs().size() > 0) {
                float contentHeight = currentPage.getContentHeight();
                float drawHeight = currentPage.getDrawHeight();
                TXTParagraph paragraph = currentPage.getParagraphs().get(currentPage.getParagraphs().size() - 1);
                // The chapter counts as ended when the page content is shorter than the page, or
                // when the page ends with a score paragraph. For example, content 800 on a page
                // 1200 high marks the end.
                record.isChapterEnd = contentHeight < drawHeight || (paragraph instanceof ScoreInfoParagraph);
            }
        } catch (Throwable ex) {
        }

        DbExecutor.getInstance().saveHistory(record);
        // the read list ("Last read", the widget's read book) holds the book as last read
        ReadEntry read = new ReadEntry();
        read.key = bookId;
        read.chapter = record.bookName;
        read.title = record.chapterName;
        read.remark = bookCoverUrl;
        read.offset = (int) record.offset;
        read.timestamp = record.lastUpdateTime;
        DbExecutor.getInstance().saveEntry(read);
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


    protected void saveNote(String noteContent, long beginOffrset, long endOffset, BookChapterInfo mChapterInfo,
                            OnDBDataPullListener<Long> onSaved) {
        try {
            NoteEntry entity = new NoteEntry();
            entity.bookId = mChapterInfo.bookId;
            entity.chapterId = mChapterInfo.getChapterId();
            // The chapter index is stored as text.
            entity.chapterIndex = String.valueOf(mChapterInfo.chapterIndex);
            entity.noteBeginLocation = beginOffrset;
            entity.noteEndLocation = endOffset;
            entity.noteContent = noteContent;
            entity.color = BookNoteHelper.noteHighlightColor;
            NoteDBExecutor.getInstance().insertNote(entity, onSaved);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }


    /**
     * Returns null until both the draw view and the status panel exist. Orientation 0 reads the
     * vertical position getters and orientation 1 the horizontal ones. Any other value uses the
     * locally kept readOffset and currentSubIndex with the horizontal chapter info.
     */
    @Override
    protected ViewerActivity.ReadProgress getReadProgress() {
        if (textDraw == null || statePanel == null) {
            return null;
        }
        int orientation = readSettings.getReadOrientation();
        if (orientation == 0) {
            return new ViewerActivity.ReadProgress(textDraw.getHeadString(), textDraw.getReadLocation(), statePanel.getPercent(),
                    textDraw.getIndex(), textDraw.getReadChapterInfoUD());
        }
        if (orientation == 1) {
            return new ViewerActivity.ReadProgress(textDraw.getHeadString_h(), textDraw.getShowLocation_h(), statePanel.getPercent(),
                    textDraw.getIndex_h(), textDraw.getReadChapterInfoLR());
        }
        return new ViewerActivity.ReadProgress(textDraw.getHeadString(), readOffset, statePanel.getPercent(), currentSubIndex,
                textDraw.getReadChapterInfoLR());
    }


    @Nullable
    public PageBitmap getDrawPanelInfo() {
        if (textDraw == null) {
            return null;
        }
        return textDraw.getCurrentPage(true);
    }


    public boolean isSwipeEnabled() {
        return true;
    }


    public void showParaComment(String chapterId, int paraIndex, Rect anchorRect, String content) {
        // Paragraph comments are keyed by book, so nothing is shown without a book id. The same
        // applies when the chapter or its comment item is not loaded.
        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(bookId)) {
            return;
        }
        BookChapterInfo chapterInfo = chapterWarehouse.findChapterById(chapterId);
        if (chapterInfo == null) {
            return;
        }
        Response_31002.Response_31002_Item commentData = chapterInfo.getParaCommentData(paraIndex);
        if (commentData == null) {
            return;
        }
        // Auto play is stopped first so the page does not turn under the comment popup.
        stopAutoPlay(false);
        textDraw.setCommentArea(anchorRect);
        int[] loc = new int[2];
        textDraw.getLocationOnScreen(loc);
        int[] drawAreaSize = {textDraw.getWidth(), textDraw.getHeight()};
        // A single NoteRequests is reused. Later calls only swap in the new data and area size and
        // refresh it, instead of building another popup.
        if (paragraphMarkPopup != null) {
            paragraphMarkPopup.setScreenWH(drawAreaSize);
            paragraphMarkPopup.setData(commentData, chapterId, commentData.pIndex, content);
            paragraphMarkPopup.loadData();
        } else {
            paragraphMarkPopup = new ParagraphMarkPopupWindow(this, commentData, bookId, chapterId, commentData.pIndex, content, drawAreaSize);
        }
        // Anchor point is the centre of the paragraph rectangle. Only y is shifted by the view's
        // screen top, so for a rect top 100, bottom 160 and a view at screen y 50, y = 130 + 50 =
        // 180. The third argument is 2/3 of the rect height, 40 here.
        int x = anchorRect.left + (anchorRect.right - anchorRect.left) / 2;
        int y = anchorRect.top + (anchorRect.bottom - anchorRect.top) / 2;
        paragraphMarkPopup.show(x, y + loc[1], anchorRect.height() * 2 / 3);
    }


    /**
     * Window attributes are written back only when the fullscreen flag actually changes, which
     * avoids needless relayouts. Outside fullscreen the browse view is padded by the status bar
     * height so text is not drawn under it.
     */
    public void applyFullScreen() {
        if (this.readSettings.isFullScreen()) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
            }
            findViewById(R.id.textbrowseview).setPadding(0, 0, 0, 0);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attrs);
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            findViewById(R.id.textbrowseview).setPadding(0, StatusBarHelper.getStatusBarHeight(this), 0, 0);
        }
        applySystemBars();
    }


    @Override
    protected void dispatchMessage(int what, Object obj, Bundle bundle) {
        switch (what) {
            // Opens the chapter file at filePath (after the screen is set up, or after a download).
            case 1:
                if (readerOpened) {
                    loadChapterInfo();
                }
                break;
            case 100001:
                refreshReader();
                break;
            case 100002:
                try {
                    restoreReadPosition();
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
                break;
            // Downloads the book, then sends message 1 to reload from the new path. A failed
            // download or an empty path closes the screen, because there is nothing to show.
            case 7:
                showWait();
                BookDownloadManager.loadChapter(bookId, chapterIndex, new DownloadTask.ChapterLoadCallback() {
                    @Override
                    public void discardFile(String path, String chapterName, int chapterIndex) {
                        super.discardFile(path, chapterName, chapterIndex);
                        hideWait();
                        finish();
                    }

                    @Override
                    public void onLoadSuccess(String path, String chapterName, int chapterIndex) {
                        hideWait();
                        if (!TextUtils.isEmpty(path)) {
                            filePath = path;
                            if (handler != null) {
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            finish();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }


    public boolean isFullScreenFlag() {
        return this.fullScreenFlag;
    }


    /**
     * Changing the size forces a relayout of every cached chapter, since page breaks depend on it.
     */
    public void setFontSize(int size) {
        ReadSettings.getInstance().setFontSize(size, true);
        chapterWarehouse.refreshPages();
    }


    /**
     * Builds the chapter info off the UI thread. filePath is captured up front so later results
     * can be matched against it, and the activity is held weakly so this work does not keep a
     * finished screen alive.
     */
    @Override
    protected void loadChapterInfo() {
        if (TextUtils.isEmpty(filePath))
            return;

        final String chapterPath = filePath;

        final WeakReference<TextViewerActivity> activityRef = new WeakReference<>(this);

        KotlinUtils.INSTANCE.runOnBackground(new Runnable() {
            @Override
            public void run() {
                final TextViewerActivity activity = activityRef.get();
                if (ActivityChecker.isInvalid(activity)) return;

                final BookChapterInfo chapterInfoTemp = new BookChapterInfo(chapterPath, activity.bookId, activity.getBookName(),
                        activity.chapterName, activity.chapterIndex, activity.chapterCount, invokeGetFilePath(activity));
                String chapterIdFromViewModel = null;

                // The chapter id from the catalog wins. A missing catalog entry or a lookup error
                // is ignored, and the intent extra "chapterId" is used instead.
                try {
                    ChapterWrapper catalog = activity.getChapterViewModel().getChapterWrapperLiveData().getValue();
                    if (catalog != null) {
                        ContentResponse.PandaChapterInfoForBinary entry = catalog.findChapterByIndex(activity.chapterIndex).chapterInfo;
                        chapterIdFromViewModel = entry.id;
                        // Opened without a chapter name: the catalogue's.
                        if (TextUtils.isEmpty(chapterInfoTemp.chapterName)) {
                            chapterInfoTemp.chapterName = entry.name;
                        }
                    }
                } catch (Exception ignore) {
                }

                // 修复章节ID
                if (BookIdUtil.isEmpty(chapterIdFromViewModel))
                    chapterIdFromViewModel = activity.getIntent().getStringExtra("chapterId");
                if (!BookIdUtil.isEmpty(chapterIdFromViewModel)) {
                    chapterInfoTemp.setChapterId(chapterIdFromViewModel);
                }

                // 检查章节有效性
                if (checkChapterValid(activity, chapterInfoTemp)) {
                    ReadChapterViewModel viewModel = activity.getChapterViewModel();
                    if (viewModel != null) {
                        // 异步加载章节完整信息
                        final int targetIndex = activity.chapterIndex;
                        viewModel.pullChapterBatch(targetIndex, new ReadChapterViewModel.ChapterLoadCallback() {
                            @Override
                            public void onFailure() {
                            }

                            @Override
                            public void onSuccess() {
                                final TextViewerActivity currentActivity = activityRef.get();
                                // Drops the result if the user has since moved to another chapter
                                // or file, so a late load cannot overwrite the current page.
                                if (!ActivityChecker.isInvalid(currentActivity) && currentActivity.chapterIndex == targetIndex
                                        && chapterPath.equals(currentActivity.filePath)) {
                                    ChapterPreviewHelper.previewChapter(currentActivity.bookId, targetIndex, currentActivity.getChapterViewModel(), currentActivity);
                                }
                            }
                        }, true);
                        return;
                    }
                }

                // Fallback path for an invalid chapter or a missing view model. It shows the
                // locally built info on the UI thread.
                UiThreadHelper.runOnUi(activity, new Runnable() {
                    @Override
                    public void run() {
                        TextViewerActivity currentActivity = activityRef.get();
                        if (!ActivityChecker.isInvalid(currentActivity)) {
                            updateChapterInfo(currentActivity, chapterInfoTemp);
                        }
                    }
                });
            }
        });
    }


    public boolean isAutoScrolling() {
        return this.autoScrolling;
    }


    public void pauseAutoScroll2() {
        TextDraw draw = this.textDraw;
        if (draw != null) {
            draw.pause();
        }
    }


    public void resumeAutoScroll() {
        BookChapterController loader = this.bookLoader;
        if (loader != null) {
            loader.onResume();
        }
    }


    /**
     * Horizontal reading (orientation 1) is treated as mode 2 whatever the turn mode is. Every
     * known mode shows the same start or end toast, and unknown modes show nothing.
     */
    public void setScrollMode(boolean start) {
        int direction = this.readSettings.getTurnPageMode();
        if (this.readSettings.getReadOrientation() == 1) {
            direction = 2;
        }
        switch (direction) {
            case 0:
                ToastUtil.show(start ? R.string.start_scroll : R.string.end_scroll);
                break;
            case 1:
                ToastUtil.show(start ? R.string.start_scroll : R.string.end_scroll);
                break;
            case 2:
            case 3:
                ToastUtil.show(start ? R.string.start_scroll : R.string.end_scroll);
                break;
            default:
                break;
        }
    }


    public void switchDayNight(boolean toDayMode) {
        if (toDayMode) {
            applyDayMode();
            return;
        }
        applyNightMode();
    }


    public boolean hasBookId() {
        return !TextUtils.isEmpty(bookId);
    }


    public void refreshChapterList() {
        BookChapterInfo chapterInfo = getCurrentChapterInfo();
        // The current chapter is re-opened when there is no chapter info yet or it is only a
        // preview, so the full text replaces it.
        reloadChapterList(chapterInfo == null || chapterInfo.hasPreview());
    }


    /**
     * Silent check run against the reading chapter. Only status 10000 with isOverExposure set
     * clears the chapter cache and the laid out pages. Errors are ignored.
     */
    @Override
    public void checkOverExposure() {
        BookChapterInfo chapterInfo = getCurrentChapterInfo();
        if (chapterInfo == null || httpHelper == null) {
            return;
        }
        UrlCreator params = new UrlCreator();
        params.put("bookId", chapterInfo.bookId);
        params.put("chapterId", chapterInfo.getChapterId());
        httpHelper.newBuilder().responseClass(Response200184.class).url(params.buildSignedUrl(200184)).requestCode(200184).silent(true)
                .callback(new HttpCallback<BaseData<Response200184>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Response200184> ndData) {
                        if (ndData != null && ndData.StatusCode == 10000) {
                            Response200184 response = ndData.get();
                            if (response != null && response.isOverExposure) {
                                ChapterPreviewHelper.clearAllCache();
                                TextViewerActivity.this.chapterWarehouse.refreshAllBitmaps();
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                    }
                }).request();
    }


    public boolean isChapterLoading() {
        return isLoading;
    }


    /**
     * On success the cached chapters are dropped and the reader jumps back to the same chapter at
     * the current text offset, keeping the reading position.
     */
    public void reloadChapterList(boolean reloadCurrentChapter) {
        final WeakReference<TextViewerActivity> activityRef = new WeakReference<>(this);
        loadChapter(reloadCurrentChapter, new ReadChapterViewModel.ChapterLoadCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess() {
                TextViewerActivity activity = activityRef.get();
                if (activity != null && !ActivityChecker.isInvalid(activity)) {
                    PageBitmapWareHouse manager = activity.chapterWarehouse;
                    if (manager != null && activity.textDraw != null) {
                        manager.clearCache();
                        activity.loadChapterAtOffset(activity.chapterWarehouse.getActiveChapter(true), true, activity.textDraw.getActualOffset());
                    }
                }
            }
        });
    }


    public boolean isPageTurnSupported() {
        return true;
    }


    /**
     * The view refresh is started at once when asked and does not wait for the list. Only success
     * reaches the caller's callback, which runs after the chapter panel refresh and before
     * listeners are told the list is loaded.
     */
    public void loadChapter(boolean reloadCurrentChapter, final ReadChapterViewModel.ChapterLoadCallback callback) {
        ReadChapterViewModel viewModel = getChapterViewModel();
        final WeakReference<TextViewerActivity> activityRef = new WeakReference<>(this);
        viewModel.pullChapterBatch(readChapterIndex, new ReadChapterViewModel.ChapterLoadCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess() {
                TextViewerActivity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                activity.refreshChapterPanel();
                if (callback != null) {
                    callback.onSuccess();
                }
                notifyChapterListLoaded(activity);
            }
        }, true);
        if (reloadCurrentChapter) {
            refreshView();
        }
    }


    @Override
    public boolean isPageLoaded() {
        return ReadSettings.getInstance().isPageLoaded();
    }


    public ReadChapterViewModel getChapterViewModel() {
        return new ViewModelProvider(this, this.viewModelFactory).get(ReadChapterViewModel.class);
    }


    public void onLinkClicked(String url) {
    }


    /**
     * Switches the reader to a new chapter file. The current paragraph offset is kept with
     * needsReload set so the new layout can return to it. The old chapter index is moved into
     * autoPlayBook before being reset to 0. Message 1 does the actual load, and needReload is set
     * only when that message was sent.
     */
    public void setBookFilePath(String finalBookfile) {

        if (this.chapterWarehouse != null) {
            this.chapterWarehouse.clearCache();
        }

        this.jumpState = -4;

        this.filePath = finalBookfile;

        if (textDraw != null) {
            this.pendingPageState = new PageBitmapWareHouse.PageState();
            this.pendingPageState.offset = textDraw.getCurrentParagraphOffset();
            this.pendingPageState.needsReload = true;
        }

        autoPlayBook = currentChapterIndex;
        currentChapterIndex = 0;

        if (handler != null) {
            handler.sendEmptyMessage(1);
            needReload = true;
        }
    }


    /**
     * 加载章节评论
     */
    public void loadChapterComments(final BookChapterInfo chapterInfo) {
        // Comments are not fetched for previews or when the book or chapter id is missing.
        if (chapterInfo == null || BookIdUtil.isEmpty(chapterInfo.bookId) || chapterInfo.hasPreview()
                || BookIdUtil.isEmpty(chapterInfo.getChapterId()))
            return;

        ParaDataHelper.loadChapterComments(chapterInfo.bookId, chapterInfo.getChapterId(), new ParaDataHelper.IDataLoad() {

            @Override
            public void onSuccess() {
                // Comment data is read back from NoteCache after the load. The draw view is
                // re-read here because it may have changed or gone since the request started.
                chapterInfo.updateCommentData(ParaCommentCache.getChapterItemsById(chapterInfo.bookId, chapterInfo.getChapterId()));
                TextDraw textDraw = TextViewerActivity.this.textDraw;
                if (textDraw != null) {
                    textDraw.refreshComments();
                }
            }
        });
    }


    @Override
    public void onPayChanged(PayInfoData chapterReader) {
        // A pay change without a title is ignored, and the last one received is kept.
        if (chapterReader == null || BookIdUtil.isEmpty(chapterReader.title))
            return;
        chapterFileReader = chapterReader;
        executeNdAction(chapterReader.title);
    }


    /**
     * Returns the first entry whose numeric chapter id matches as a string. Returns null for an
     * empty id or no match, and the list itself must not be null.
     */
    public GetBuyChaptersInfoResponse.BuyChapterFromAd findBuyChapterFromAd(String chapterId, ArrayList<GetBuyChaptersInfoResponse.BuyChapterFromAd> guestBuyChaptersInfoFromAdList) {
        if (TextUtils.isEmpty(chapterId)) {
            return null;
        }
        GetBuyChaptersInfoResponse.BuyChapterFromAd found = null;
        for (GetBuyChaptersInfoResponse.BuyChapterFromAd buyChapterFromAd : guestBuyChaptersInfoFromAdList) {
            if (chapterId.equals(String.valueOf(buyChapterFromAd.chapterId))) {
                found = buyChapterFromAd;
                break;
            }
        }
        return found;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the player intercepts keys every key event is consumed here and never reaches the
        // views.
        if (bookPlayer != null) {
            if (bookPlayer.isScreenDimmed())
                return true;
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // During auto-scroll every touch is swallowed, so views receive nothing until it stops.
        if (this.autoScrollOn) {
            return true;
        }
        if (bookPlayer != null) {
            boolean handled = bookPlayer.handleTouchOutside(ev);
            if (handled) {
                return true;
            }
        }

        // Views always get the event, but this method returns false whatever they did with it. A
        // finger lift clears the touch hint only when the page is not locked, selecting or
        // dragging.
        super.dispatchTouchEvent(ev);
        if (this.textDraw != null && !this.textDraw.isLocked()
                && !this.textDraw.isSelecting() && !this.textDraw.isDragging()) {
            int action = ev.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    this.readSettings.setShowTouchHint(false);
                    break;
            }
            return false;
        } else
            return false;
    }


    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        return this.textDraw != null && !this.textDraw.isLocked()
                && this.textDraw.onTrackballEvent(ev);
    }


    public int getSavedScrollState() {
        return this.lastJumpPosition;
    }


    public void notifyChapterChanged(final BookChapterInfo readedChapterInfo) {
    }


    /**
     * Listen mode ends reading when neither a next file nor a next chapter exists. The offset is
     * saved before moving on. With only a next chapter and no file it still ends with the end
     * toast. A next file is loaded only when its ending is in the text list, yet true is returned
     * either way.
     */
    @Override
    protected boolean gotoNextChapter(boolean isAutoScroll, int autoPlayBook) {
        if (isListenMode(autoPlayBook)) {
            if (this.nextFile == null && nextChapter == null) {
                onReadEnd();
                return false;
            }
            TextDraw draw = textDraw;
            if (draw != null) {
                readPosition = (int) draw.getActualOffset();
            }
            saveReadLocation();
            File next = this.nextFile;
            if (next == null) {
                ToastUtil.show(R.string.textBrowser_label_isEnd);
                onReadEnd();
                return false;
            }
            if (checkFileEnding(next.getAbsolutePath(), R.array.fileEndingText)) {
                loadFile(this.nextFile.getAbsolutePath(), null, isAutoScroll, 0, autoPlayBook);
            }
            return true;
        }
        return super.gotoNextChapter(isAutoScroll, autoPlayBook);
    }


    /**
     * Posted to the UI thread and limited to one run per jump state per second, so repeated taps
     * do not start parallel loads. Every callback below reposts to the UI thread and hides the
     * wait dialog opened here.
     */
    public void jumpToChapterByState(final int DjumpState) {
        UiThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                if (DimenUtil.isClickAllowed(DjumpState, 1000)) {
                    if (chapterLoader2 != null) {
                        chapterLoader2.reset();
                    }
                    if (chapterWarehouse == null)
                        return;
                    BookChapterInfo currentChapterInfo = chapterWarehouse.getActiveChapter(true);
                    ReadChapterViewModel chapterViewModel = getChapterViewModel();
                    if (currentChapterInfo != null && chapterViewModel != null) {
                        showWait();
                        chapterViewModel.buyChapter(currentChapterInfo.chapterIndex, DjumpState, new ReadChapterViewModel.LoadCallback() {
                            @Override
                            public void onFailureWithFile(final ReadChapterViewModel.ChapterFileRequest result) {
                                UiThreadHelper.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (ActivityChecker.isInvalid(TextViewerActivity.this)) {
                                            return;
                                        }
                                        hideWait();
                                        String filePath = result.getFilePath();
                                        if (!TextUtils.isEmpty(filePath)) {
                                            // After a payment the chapter list is reloaded without
                                            // a view refresh, because setBookFilePath already
                                            // triggers the reload.
                                            if (result.isAfterPay()) {
                                                loadChapter(false, null);
                                            }
                                            setBookFilePath(filePath);
                                            // A failed load can still return a file, such as a
                                            // purchase page. For a buy request auto-scroll stays
                                            // paused and the loader waits for the purchase;
                                            // otherwise scrolling resumes.
                                            if (!result.isBuyRequest()) {
                                                resumeAutoScroll();
                                            } else {
                                                pauseAutoScroll2();
                                                if (bookLoader != null) {
                                                    bookLoader.setNeedRefreshContent(true);
                                                }
                                            }
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(final ReadChapterViewModel.ChapterFileRequest result) {
                                UiThreadHelper.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (ActivityChecker.isInvalid(TextViewerActivity.this)) {
                                            return;
                                        }
                                        hideWait();
                                        if (result.isAfterPay()) {
                                            loadChapter(false, null);
                                        }
                                        String filePath = result.getFilePath();
                                        if (!TextUtils.isEmpty(filePath)) {
                                            File file = new File(filePath);
                                            // Only a file that exists and is larger than 10 bytes
                                            // is opened. A smaller one leaves the current page as
                                            // it is.
                                            if (file.exists() && file.length() > 10) {
                                                // The file is the bought chapter's: loadChapterInfo opens it at that index.
                                                chapterIndex = currentChapterInfo.chapterIndex;
                                                setBookFilePath(filePath);
                                            }
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailure() {
                                UiThreadHelper.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (ActivityChecker.isInvalid(TextViewerActivity.this)) {
                                            return;
                                        }
                                        hideWait();
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
    }


    public int getSavedOffsetState() {
        return this.currentThemePosition;
    }


    @Override
    public void finish() {
        super.finish();
    }


    /**
     * A loaded chapter goes through the same path as a purchased one, with the purchase flag
     * false.
     */
    void onChapterLoaded(BookChapterInfo currentBookChapterInfo) {
        onChapterPurchased(currentBookChapterInfo, false);
    }


    public int getLoadedCount() {
        return this.autoPageDelay;
    }


    @Override
    protected HttpHelper getCall() {
        return httpHelper;
    }


    @Override
    public String getPageId() {
        return "10007";
    }


    @Override
    public int getReaderType() {
        return 3;
    }


    /**
     * After the base end-of-book handling the page index display is reset with -1.
     */
    @Override
    protected void onReadEnd() {
        super.onReadEnd();
        jumpToPageIndex(-1);
    }


    void onChapterPurchased(BookChapterInfo currentBookChapterInfo, boolean moneyInCorrect) {
        // Each chapter index is handled only once. Later calls for the same index neither refresh
        // user info nor redraw, and the array is never cleared here.
        if (!selectedItems.get(currentBookChapterInfo.chapterIndex)) {
            selectedItems.put(currentBookChapterInfo.chapterIndex, true);

            if (moneyInCorrect) {
                // 本地修正数据后，刷新用户信息
                UserManager.getInstance().refreshUserInfo();
            }

            refreshChapterDisplay();
        }
    }


    @Override
    protected boolean handleBackPressed() {
        if (!readerOpened) {
            return false;
        }
        PlayerController player = bookPlayer;
        if (player != null && player.onKeyBack(KeyEvent.KEYCODE_BACK, null)) {
            return true;
        }
        PopupWindow window = noteManager;
        if (window != null && window.isShowing()) {
            noteManager.dismiss();
            // The draw state is told the popup is gone, or it would keep treating it as shown.
            textDraw.setPopWndShowing(false);
            return true;
        }
        if (dismissNotePopup()) {
            return true;
        }
        BottomPanel panel = menuPanel;
        if (panel != null && panel.isShowing()) {
            menuPanel.hide();
        } else if (menuView.getVisibility() == View.VISIBLE) {
            closeAllPanels();
        } else {
            int listenerLayoutId = R.id.LinearLayoutListener;
            if (findViewById(listenerLayoutId) != null && findViewById(listenerLayoutId).getVisibility() == View.VISIBLE) {
                hideListenSetting();
            } else if (isExitConfirmed(800L)) {
                // On this device model a window flag is set and exit is deferred 50 ms through
                // exitHandler instead of calling exitReader at once.
                if (Build.MODEL.equals("HTC One X")) {
                    getWindow().addFlags(2048);
                    exitHandler.sendEmptyMessageDelayed(0, 50L);
                } else {
                    exitReader();
                }
            }
        }
        // Once the reader is open, back is always consumed. Each press closes at most one layer, in this order: player,
        // note popups, menu panel, menu view, list panel, then exit.
        return true;
    }


    @Override
    public void onPaySuccess(PayUtils.PaySuccessResult result) {
        if (result != null && result.isPaySuccess()) {
            // The unlock toast and the refresh run only when the payment carries a confirm result.
            Response200185 confirmResult = result.confirmResult;
            if (confirmResult != null) {
                ToastUtil.showToast(confirmResult.unlockTitle);
                PayResultHelper.onPaySuccess();
                refreshChapterDisplay();
            }
        }
    }


    @Override
    public void initReader(Bundle savedInstanceState, Intent intent) {
        if (textDraw != null) {
            textDraw.resetDraw();
        }

        setIntent(intent);

        clearStateBundle();

        String bookId = intent.getStringExtra("bookId");
        // getExtras() is dereferenced directly, so the intent must carry extras.
        chapterIndex = intent.getExtras().getInt("chapterIndex", 0);

        // The old book's state is torn down only when a non-empty bookId differs, ignoring case.
        // Reopening the same book keeps its view model, warehouse and timers.
        if (!TextUtils.isEmpty(bookId) && !bookId.equalsIgnoreCase(this.bookId)) {


            BaseViewModel chapterViewModel;
            try {
                // The view model is fetched with the old factory, so the tasks cancelled below
                // belong to the previous book. The factory is replaced only after this.
                chapterViewModel = new ViewModelProvider(this, viewModelFactory).get(ReadChapterViewModel.class);
            } catch (Exception e) {
                LogUtils.logException(e);
                chapterViewModel = null;
            }

            if (chapterViewModel != null) {
                try {
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }

            if (chapterWarehouse != null) {
                chapterWarehouse.destroy();
            }
            currentChapterIndex = chapterIndex;
            this.bookId = bookId;
            viewModelFactory = createChapterViewModelFactory();
            if (this.readingTimer != null) {
                this.readingTimer.reset();
            }
            // This runs after the new factory is created so the observer binds to the new book's
            // view model.
            observeChapterViewModel();
        }

        super.initReader(savedInstanceState, intent);

        handleIntentExtras(intent);

        // For "ro" opens and for the chapteractivity or online sources, the location fields are
        // overwritten from readExtras. loadBookId runs before refreshCurrentChapterId, which reads
        // chapterIndex.
        if (readBundle.getBoolean("ro", false) || source != null && (source.equals("chapteractivity") || source.equals("online"))) {
            this.chapterIndex = readBundle.getInt("chapterIndex");
            this.siteId = readBundle.getString("siteID");
            this.bookId = readBundle.getString("bookID");
            loadBookId();
            refreshCurrentChapterId();
            this.siteFlag = readBundle.getInt("siteFlag");
        }


        // 重置check flag
        checkedFlag = Boolean.FALSE;

        initChapterLoader();

        rebuildStatePanel();
        loadReadSettings();

        initReadingViews();

        if (siteId == null) {
            // When siteId is still unknown, it is read from an "info" file in the book's folder.
            // For example, "/sd/books/abc/1.txt" gives "/sd/books/abc/info". A path with no '/'
            // gives index -1 + 1 = 0, so the plain name "info" is used.
            Book book = Book.load(new File(filePath.substring(0, filePath.lastIndexOf('/') + 1) + "info"));
            if (book != null) {
                siteId = book.getSiteId();
            }
        }

        // For the RARBrowser and history sources, the chapter index from readExtras wins over the
        // intent value read at the start. It is then copied to currentChapterIndex before chapters
        // load.
        if (source != null && (source.equals("RARBrowser") || source.equals("history"))) {
            chapterIndex = readBundle.getInt("chapterIndex");
        }
        // 设置章节索引
        currentChapterIndex = chapterIndex;

        ReadChapterViewModel viewModel = getChapterViewModel();
        viewModel.loadChapterWithCallback(currentChapterIndex, new ReadChapterViewModel.ChapterLoadCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess() {
                TextViewerActivity.invokeBindViewModel(TextViewerActivity.this, viewModel);
            }
        });
        observeChapterData(viewModel);
        initChapterObservers();

        if (pendingBundle2 != null) {
            String statePath = pendingBundle2.getString("statePath");
            int stateChapterIndex = pendingBundle2.getInt("stateChapterIndex", -100);
            String stateChapterName = pendingBundle2.getString("stateChapterName");
            // Because && binds tighter than ||, any single mismatch clears the pending bundle: a
            // non-empty path that differs from the intent's absolutePath, a non-empty chapter name
            // that differs, or a different index. A bundle without stateChapterIndex reads -100,
            // so it is cleared unless chapterIndex is also -100.
            if (!TextUtils.isEmpty(statePath) && !statePath.equals(getIntent().getStringExtra("absolutePath"))
                    || !TextUtils.isEmpty(stateChapterName) && !stateChapterName.equals(chapterName) || stateChapterIndex != chapterIndex) {
                pendingBundle2 = null;
            }
        }

        this.jumpState = getIntent().getIntExtra("key_jump_state", 0);

        // Panels are built only on the first initReader. Later calls reuse them with their
        // listeners, and a failure here is logged without stopping startup.
        try {
            if (brightnessController == null) {
                brightnessController = BrightnessController.create(this);
                brightnessController.setListener(brightnessListener);
                brightnessController.attachView(brightnessView);
            }

            if (menuPanel == null) {
                menuPanel = BottomPanel.create(this, panelContainer);
                menuPanel.setListener(bottomPanelListener);
            }
            if (sideBar == null) {
                sideBar = SideBar.create(this, panelContainer);
                sideBar.setListener(sideBarListener);
            }
            if (rollingBooster == null) {
                rollingBooster = RollingBooster.create(this, panelContainer);
                rollingBooster.setOnRollingListener(new RollingBooster.OnRollingListener() {
                    @Override
                    public void onRollingShow(View view, boolean showToast, boolean autoScroll) {
                        autoScrollListener.onStart(view, showToast, autoScroll);
                    }

                    @Override
                    public void onRollingHide(View view, boolean hideToast) {
                        autoScrollListener.onStop(view, hideToast);
                    }

                    @Override
                    public void onSpeedChanged(int speed) {
                        autoScrollListener.onSpeedChanged(speed);
                    }

                    @Override
                    public void onTouchStart() {
                    }

                    @Override
                    public void onTouchEnd() {
                    }

                    @Override
                    public void onScrollModeSelected(int scrollMode) {
                        autoScrollListener.onModeChanged(scrollMode);
                    }
                });
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }

        // After a restore, auto-scroll comes from the saved state. autoPlayBook is taken from the
        // intent only on a fresh start with no pending bundle, otherwise it is 0.
        autoScrollEnabled2 = savedInstanceState == null ? getIntent().getBooleanExtra("key_auto_scroll", false) : savedInstanceState.getBoolean("key_auto_scroll");
        autoPlayBook = savedInstanceState == null && pendingBundle2 == null ? getIntent().getIntExtra("key_auto_playbook", 0) : 0;

        // autoPlayBook 2 also shows the black overlay; any non-zero value turns autoScrollOn on.
        if (autoPlayBook == 2) {
            findViewById(R.id.layout_black).setVisibility(View.VISIBLE);
        }

        autoScrollOn = autoPlayBook != 0;

        if (!isAutoTurning) {
            saveBookRecord();
        }

        finishStartup();
    }


    public void updateCurrentChapterStatus(int status) {
        BookChapterInfo info = getCurrentChapterInfo();
        if (info == null) {
            return;
        }
        notifyChapterStatus(info, status);
    }


    @Override
    protected void onTimeTick(long time) {
        TextDraw draw = textDraw;
        if (draw != null) {
            draw.updateTime();
            refreshView();
        }
    }


    public void sendCountdownMessage() {
        Handler handler = countdownHandler;
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }


    public void getViewPadding(int[] padding, View v) {
        // padding needs length 4 or more and is filled left, top, right, bottom.
        padding[0] = v.getPaddingLeft();
        padding[1] = v.getPaddingTop();
        padding[2] = v.getPaddingRight();
        padding[3] = v.getPaddingBottom();
    }


    public void refreshTextDraw() {
        TextDraw draw = textDraw;
        if (draw != null) {
            draw.refreshContent();
        }
    }


    @Override
    protected void jumpToCompressEntry(boolean isAutoScroll, int jumpState, int autoPlayBook) {
        if (filePath == null) {
            return;
        }

        // Outside listen mode the base class handles the jump. In listen mode this activity
        // reloads itself in place.
        if (!isListenMode(autoPlayBook)) {
            super.jumpToCompressEntry(isAutoScroll, jumpState, autoPlayBook);
            return;
        }

        if (pendingChapterName == null) {
            return;
        }

        chapterName = pendingChapterName;
        // Only entries whose name matches a text file ending are opened. Others only update
        // chapterName.
        if (isFileEnding(pendingChapterName, R.array.fileEndingText)) {
            Intent intent = new Intent(this, TextViewerActivity.class);
            Bundle bundle = new Bundle();
            // "RARBrowser" as the source makes initReader take chapterIndex from these extras.
            bundle.putString("from", "RARBrowser");
            bundle.putBoolean("key_auto_scroll", isAutoScroll);
            bundle.putInt("key_auto_playbook", autoPlayBook);
            bundle.putInt("key_jump_state", jumpState);
            bundle.putString("absolutePath", filePath);
            bundle.putString("chapterName", chapterName);
            bundle.putStringArrayList("filePathList", filePathList);
            bundle.putInt("filePosition", filePosition);
            bundle.putString("compressFileAbsolutePath", filePath);
            bundle.putStringArrayList("fileList", fileList);
            bundle.putInt("chapterIndex", chapterIndex);
            bundle.putStringArrayList("compressEntryIdList", compressEntryIdList);
            intent.putExtras(bundle);
            initReader(null, intent);
        }
    }


    public void launchVoicePlayer() {
        String tomftprogressUrl = String.format("ndaction:tovoiceplayer(id=%s&type=%d)", bookId, 1);
        View view = findViewById(R.id.btn_real_voice);
        if (view != null && view.getTag() != null) {
            tomftprogressUrl = (String) view.getTag();
        }
    }


    public void invalidateTextIfNeeded() {
        // textDraw is dereferenced unchecked, so this must run after the draw object exists.
        if (textDraw.needsRedraw()) {
            if (DEBUG) {
                // logs the current call stack in debug builds
                try {
                    // Throwing null raises a NullPointerException, so the logged throwable carries
                    // the stack of this call.
                    throw null;
                } catch (Throwable e) {
                    ErrorLogger.log(e);
                }
            }
            textDraw.invalidate();
        }
    }


    @Override
    protected void jumpToFile(String fileName, String chapterName, boolean isAutoScroll, int jumpState, int autoPlayBook) {
        // In listen mode the same activity is re-initialised so playback continues. Otherwise the
        // base jump opens the target and this activity finishes.
        if (isListenMode(autoPlayBook)) {
            Intent intent = new Intent(this, TextViewerActivity.class);
            intent.putExtras(createFileBundle(fileName, chapterName));
            intent.putExtra("key_auto_scroll", isAutoScroll);
            intent.putExtra("key_auto_playbook", autoPlayBook);
            intent.putExtra("key_jump_state", jumpState);
            initReader(null, intent);
        } else {
            super.jumpToFile(fileName, chapterName, isAutoScroll, jumpState, autoPlayBook);
            finish();
        }
    }


    public void scheduleDelayedRefresh() {
        // This sends message 0 after one second, while sendCountdownMessage sends message 1 at
        // once.
        countdownHandler.sendEmptyMessageDelayed(0, 1000L);
    }


    public void releaseChapterCache() {
        if (chapterWarehouse != null) {
            chapterWarehouse.refreshCurrentPage();
        }
    }


    @Override
    public BookChapterInfo getCurrentChapter() {
        if (chapterWarehouse != null) {
            return chapterWarehouse.getCurrentChapter();
        }

        return null;
    }


    @Override
    protected void onPauseRead() {
        super.onPauseRead();
    }


    public void sendPageUpdateMessage() {
        Message msg = new Message();
        msg.what = 100011;
        timerHandler2.sendMessage(msg);
    }


    @Override
    protected void refreshCurrentChapterId() {
        try {
            if (bookLoader != null) {
                bookLoader.setCurrentChapter(chapterIndex);
            }
            ReadChapterData chapterData;
            ChapterWrapper chapterDataWrapper = getChapterViewModel().getChapterWrapperLiveData().getValue();
            if (chapterDataWrapper != null && (chapterData = chapterDataWrapper.findChapterByIndex(chapterIndex)) != null) {
                this.chapterId = chapterData.chapterInfo.id;
                // The index is stored as a string, e.g. chapter 7 as "7". Any failure is logged
                // and leaves currentChapterId unchanged.
                this.downloadedChapterIds.add("" + chapterIndex);
            }

        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }


    public void loadChapterForBuy(int chapterIndex, int buyType, PageBitmapWareHouse.PageState pageState) {
        ReadChapterViewModel model = getChapterViewModel();
        // Bit 0x80 of buyType forces auto-buy even when the book is not set to auto-buy. For
        // example, buyType 0x81 gives true and 0x01 gives false.
        boolean isAutoBuy = !ChapterUtils.isNotBoughtBook(bookId) || (buyType & 0x80) == 128;
        WeakReference<TextViewerActivity> readViewerActivityWeakReference = new WeakReference<>(this);
        // The callback holds only a weak reference, so a pending load does not keep a finished
        // activity alive. Results for another chapter index, or arriving after destroy, are
        // dropped.
        // tryLoadChapter's flag is the full-book (pay panel) mode, the opposite of auto-buy.
        model.tryLoadChapter(chapterIndex, 1, !isAutoBuy, new ReadChapterViewModel.ChapterChangeListener() {
            @Override
            public void onChapterChanged(ReadChapterData data) {
                if (data == null || chapterIndex != data.chapterIndex) {
                    return;
                }

                TextViewerActivity activity = readViewerActivityWeakReference.get();
                if (activity == null || activity.isDestroyed()) {
                    return; // 确保activity还在
                }

                try {
                    TextViewerActivity.loadChapterPage(activity, data, chapterIndex, pageState);
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }

            @Override
            public void onChapterLoaded(OnlineHanderObject obj) {

            }
        });
    }


    @Override
    public void onPayUpdated(PayInfoData payInfo) {
        if (payInfo == null) {
            return;
        }

        WeakReference<TextViewerActivity> readViewerActivityWeakReference = new WeakReference<>(this);
        // An empty url or an enabled pay info opens the half-screen action directly with its own
        // enabled flag. Otherwise the url action runs first, and only message 9089 opens it,
        // always with enabled true.
        if (BookIdUtil.isEmpty(payInfo.url) || payInfo.enabled) {
            handleHalfScreenAction(payInfo, payInfo.enabled);
        } else {
            ActionUtils.getInstance().execute(this, payInfo.url, new NdActionHandler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 9089) {
                        TextViewerActivity activity = readViewerActivityWeakReference.get();
                        if (activity != null && !activity.isDestroyed()) {
                            activity.handleHalfScreenAction(payInfo, true);
                        }
                    }
                }
            });
        }
    }


    @Override
    protected void saveReadLocation() {
        super.saveReadLocation();
        int position = readSettings.getPageMode();
        // Only page modes 0 and 1 record a location, each from its own getters. Other modes keep
        // the previous offset and index.
        switch (position) {
            case 0:
                this.readOffset = textDraw.getReadLocation();
                this.currentSubIndex = textDraw.getIndex();
                break;
            case 1:
                this.readOffset = textDraw.getShowLocation_h();
                this.currentSubIndex = textDraw.getIndex_h();
                break;
        }
    }


    public void loadChapter(BookChapterInfo chapterInfo, ChapterScoreHelper.IScoreInfoListener listener) {
        loadChapterWithAd(chapterInfo, listener, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The branches below are not exclusive. Several can run for one result unless a branch
        // returns, and rechargeHelper is reached only when none did.
        if (requestCode == ReaderRequestCodes.READER_REQUEST) {
            hasPendingUpdate = true;
            scheduleLoadTimeout(MAX_LOAD_TIME);
        }

        if (needsSync) {
            preloadAdjacentChapters();
            if (bookLoader != null) {
                bookLoader.setNeedRefreshContent(true);
            }
        }

        if (12377 == requestCode) {
            isAutoTurnPaused = true;
        }

        if (bookPlayer != null) {
            bookPlayer.handleActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 1654) {
            finish();
        }

        if (requestCode == 178) {
            reloadChapterList(false);
        }

        if (requestCode == 101) {
            if (chapterWarehouse != null) {
                chapterWarehouse.refreshCurrentPage();
            }
        }

        if (requestCode == 232 && resultCode == RESULT_OK) {
            // A successful result must carry data with extras. The handler is posted only when
            // both it and the object are present.
            OnlineHanderObject onlineHanderObject = (OnlineHanderObject) data.getExtras().getSerializable("cm_chapter_handerobj");
            if (onlineChapterHandler != null && onlineHanderObject != null) {
                onlineChapterHandler.sendMessage(onlineChapterHandler.obtainMessage(1, onlineHanderObject));
            }
        }

        if (requestCode == 231 && resultCode == 1) {

            if (data == null) {
                return;
            }
            String sourceBook = data.getExtras().getString("absolutePath");
            String sourceChapter = data.getExtras().getString("chapterName");
            readBundle = data.getExtras();

            // Same book and same chapter, or no chapter name yet: the stored states are cleared
            // and the loaded content jumps to the saved location without reopening the file.
            if (filePath.equals(sourceBook) && textDraw != null) {
                if (chapterName == null || chapterName.equals(sourceChapter)) {
                    textDraw.getStateList().clear();
                    long pageNumber = readBundle.getLong("location");
                    readBundle.getInt("sectOffset");
                    timerHandler.sendEmptyMessage(4);
                    if (textDraw != null) {
                        textDraw.setWaiting(true);
                    }

                    chapterWarehouse.seekCurrentChapter(pageNumber);
                    return;
                }
            }

            filePath = data.getExtras().getString("absolutePath");
            chapterName = data.getExtras().getString("chapterName");

            // The extension is taken lower-case from the last '.', e.g. "/b/Novel.TXT" gives
            // ".txt". A path with no '.' keeps the previous fileExt.
            int pos = filePath.lastIndexOf('.');
            if (pos >= 0) {
                fileExt = filePath.toLowerCase().substring(pos);
            }
            readBundle = data.getExtras();
            timerHandler.sendEmptyMessage(4);
            if (textDraw != null) {
                textDraw.setWaiting(true);
            }
            timerHandler.sendEmptyMessage(2);
            return;
        }

        // The returned intent becomes the new reader intent, so initReader reloads in place.
        if (requestCode == ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            initReader(null, data);
            return;
        }

        if (requestCode == 9990 && resultCode == RESULT_OK && data != null) {
            closeAllPanels();
            startActivity(data);
            finish();
            return;
        }

        if (requestCode == 1655) {
            if (readSettings.isSettingChanged()) {
                resetPageState();
                refreshAdvert();
                try {
                    applyNightModeTheme();
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
                timerHandler.sendEmptyMessage(4);
                if (textDraw != null) {
                    textDraw.setWaiting(true);
                }
            }
            // With a live TextDraw this result ends here. Without one it falls through to the
            // checks below.
            if (textDraw != null) {
                return;
            }
        }

        if (requestCode == REQUEST_CODE_SAVE) {
            timerHandler.sendEmptyMessage(4);
            if (textDraw != null) {
                textDraw.setWaiting(true);
            }
            timerHandler.sendEmptyMessage(1);
            return;
        }

        // Only readers opened with key_primeval_url react to these codes. They move to the next or
        // previous chapter, and autoplay options come from the result when one is given.
        if (requestCode == 1 && resultCode == 0 && getIntent().getExtras().getString("key_primeval_url") != null) {
            boolean autoScroll = false;
            int autoPlayBook = 0;

            if (data != null) {
                autoScroll = data.getBooleanExtra("key_auto_scroll", false);
                autoPlayBook = data.getIntExtra("key_auto_playbook", 0);
            }
            jumpToNextChapter(autoScroll, autoPlayBook, false, false);
        }

        if (requestCode == -1 && resultCode == 0 && getIntent().getExtras().getString("key_primeval_url") != null) {
            jumpToPrevChapter(false, false);
        }

        if (requestCode == 1237) {
            readSettings.setNeedRefresh(true);
            return;
        }

        // data is read without a null check, so a RESULT_OK note result must carry extras.
        if (requestCode == ParagraphMarkPopupWindow.REQUEST_CODE && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            int paraIndex = extras.getInt(ParagraphMarkActivity.KEY_PARA_INDEX);
            String chapterId = extras.getString(ParagraphMarkActivity.KEY_CHAPTER_ID);
            extras.getString(ParagraphMarkActivity.KEY_PARA_ID);

            Response_31002.PCommentEntity latestComment = ParaCommentCache.latestComment;
            try {
                ParaCommentCache.addParaComment(chapterWarehouse.findChapterById(chapterId), paraIndex, latestComment);

                // 已经打开了浮层，则刷新数据
                if (paragraphMarkPopup != null && paragraphMarkPopup.isShowing()) {
                    paragraphMarkPopup.addComment(latestComment);
                }
            } catch (Throwable e) {
                // the chapter may not be loaded; nothing to refresh then
            }

            if (textDraw != null) {
                textDraw.refreshContent();
            }
        }



        if (rechargeHelper != null) {
            rechargeHelper.handlePayResult(requestCode, resultCode, data);
        }
    }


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

        activityLayoutHolder = new DrawerController(this);

        // The callbacks below hold the activity only weakly, so a callback that outlives it does
        // not keep it alive. Each one must handle a cleared reference.
        WeakReference<TextViewerActivity> activityRef = new WeakReference<TextViewerActivity>(this);

        BookChapterController.ChapterViewHold viewFactory = new BookChapterController.ChapterViewHold() {

            @Override
            public View createMenuView(Context context) {
                return LayoutInflater.from(context).inflate(R.layout.book_category, null);
            }
        };

        layoutRefreshWork = new ActivityWork() {

            @Override
            protected void doWork() {
                TextViewerActivity activity = activityRef.get();

                if (activity != null) {
                    DrawerController activityLayoutHolder = activity.activityLayoutHolder;
                    if (activityLayoutHolder != null) {
                        activityLayoutHolder.refreshScrimColor();
                        // the chapter clicked in the catalogue is shown: the drawer closes over it
                        activityLayoutHolder.closeDrawer();
                    }
                }
            }
        };

        bookLoader = new BookChapterController(this, viewFactory, new BookChapterController.BookChapterReadListener() {
            @Override
            public void onChapterRead(ReadData bookData) {
                TextViewerActivity activity = activityRef.get();

                if (activity == null)
                    return;

                ActivityWork layoutRefreshWork = TextViewerActivity.getActivityHelper(activity);

                activity.removeWork(layoutRefreshWork);
                // Removing the pending refresh before re-posting it debounces it. A burst of book
                // data leads to one layout refresh, 100 ms after the last callback.
                activity.delayWork(layoutRefreshWork, 100L);
            }
        });

        View contentView = activityLayoutHolder.createDrawerDefaultAlpha(view,viewFactory);

        bookLoader.loadChapters();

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
                if (ActivityChecker.isInvalid(activity)) {
                    return;
                }

                TextViewerActivity.rebindBanner(activity);
            }
        });

        bookPlayer = createListenPlayer();

        initViews();
        view.setFocusable(true);

        // Without a file path there is nothing to read, so the activity closes before any reader
        // state is built; opened on a book and chapter only, the chapter is fetched first.
        if (filePath == null) {// 如果阅读文件不存在 直接返回
            if (!TextUtils.isEmpty(bookId)) {
                openFromChapterService(savedInstanceState);
                return;
            }
            finish();
            return;
        }
        openReader(savedInstanceState);
    }

    /**
     * Opened on a book and a chapter index without the chapter's file (a link, the book page):
     * the chapter service fetches the book's chapter list and the chapter (a locked one as its
     * preview), then the screen opens it. Without a file in the end, the screen closes.
     */
    private void openFromChapterService(final Bundle savedInstanceState) {
        // Without a chapter in the intent, the book opens where it was left (its read-history row).
        if (readBundle != null && readBundle.getInt("chapterIndex", -1) < 0) {
            readBundle.putInt("chapterIndex", 0);
            DbExecutor.getInstance().queryHistory(bookId, new DbCallback<ChapterEntry>() {
                @Override
                public void onComplete(ChapterEntry data) {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    if (data != null) {
                        chapterIndex = data.chapterIndex;
                        readBundle.putInt("sectOffset", (int) data.offset);
                    }
                    openFromChapterService(savedInstanceState);
                }
            });
            return;
        }
        showWait();
        final int index = Math.max(0, chapterIndex);
        final OnlineHanderObject object = new OnlineHanderObject();
        object.chapterIndex = index;
        // The view model made here is the one the reader uses once open (one per screen), with
        // the chapter list already loaded.
        viewModelFactory = createChapterViewModelFactory();
        final ReadChapterViewModel model = getChapterViewModel();
        final WeakReference<TextViewerActivity> ref = new WeakReference<>(this);
        final ReadChapterViewModel.JumpCallback opened = new ReadChapterViewModel.JumpCallback() {
            @Override
            public void complete() {
                UiThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        TextViewerActivity activity = ref.get();
                        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                        activity.hideWait();
                        String path = object.getPath();
                        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                            activity.finish();
                            return;
                        }
                        activity.filePath = path;
                        activity.chapterIndex = object.chapterIndex;
                        activity.getIntent().putExtra("absolutePath", path);
                        if (activity.readBundle != null) {
                            activity.readBundle.putString("absolutePath", path);
                            activity.readBundle.putInt("chapterIndex", object.chapterIndex);
                        }
                        activity.openReader(savedInstanceState);
                        // The screen may already be shown: do what its start and resume do.
                        if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)
                                && activity.readerLifecycle != null) {
                            activity.readerLifecycle.start();
                        }
                        if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                            activity.onReaderResumed();
                        }
                    }
                });
            }
        };
        if (model.getChapterWrapperLiveData().getValue() == null) {
            model.loadChapterWithCallback(index, new ReadChapterViewModel.ChapterLoadCallback() {
                @Override
                public void onSuccess() {
                    model.loadChapterSimple(index, object, opened);
                }

                @Override
                public void onFailure() {
                    opened.complete();
                }
            });
        } else {
            model.loadChapterSimple(index, object, opened);
        }
    }

    /** Set once the chapter file is open and the reading parts are wired. */
    private boolean readerOpened;

    /** Lays out the chapter file the screen was opened on and wires the reading parts. */
    private void openReader(Bundle savedInstanceState) {
        readerOpened = true;
        // The callbacks below hold the activity only weakly.
        WeakReference<TextViewerActivity> activityRef = new WeakReference<TextViewerActivity>(this);


        // A read-only open, or an open from the chapter list or online, takes the chapter index
        // and site and book ids from readBundle.
        if ((readBundle != null && readBundle.getBoolean("ro", false))
                || (source != null && (source.equals("chapteractivity") || source.equals("online")))) {
            if (readBundle != null) {
                chapterIndex = readBundle.getInt("chapterIndex");

                refreshCurrentChapterId();

                siteId = readBundle.getString("siteID");
                bookId = readBundle.getString("bookID");
                siteFlag = readBundle.getInt("siteFlag");
            }
            loadBookId();
        } else if (BookIdUtil.isValidUrl(getIntent().getStringExtra("key_primeval_url"))
                && (source != null && ( source.equals("RARBrowser")  ||  source.equals("history")))) {
            chapterIndex = readBundle.getInt("chapterIndex");

            refreshCurrentChapterId();
        }
        chapterIndex = readBundle.getInt("chapterIndex");
        loadBookId();


        TextDraw.SizeChangeListener sizeChangeListener = new TextDraw.SizeChangeListener() {
            @Override
            public void onSizeChanged(int w, int h) {
                // The size callback can come before chapterWarehouse is assigned below, so it is
                // read into a local and null-checked. ReadControllerHost is always told.
                PageBitmapWareHouse chapterPageManager = chapterWarehouse;
                if (chapterPageManager != null) {
                    chapterPageManager.onSizeChanged(w, h);
                }

                ReadControllerHost.getInstance().onSizeChanged(w, h);
            }
        };

        textDraw = (TextDraw) findViewById(R.id.text_draw);
        waterMarkPaintHelper=new WaterMarkPaintHelper();
        textDraw.setWaterMarkPaintHelper(waterMarkPaintHelper);
        chapterLoader2 = new PageSwitchHandler(TextViewerActivity.this);
        textDraw.setPageSwitchListener(chapterLoader2);
        textDraw.setSizeChangeListener(sizeChangeListener);

        bookPlayer.setTextDraw(textDraw);

        bookWarehouse = new TextReaderManager();

        // PageBitmapWareHouse takes textDraw, so textDraw has to be found and wired to its
        // listeners before this point.
        chapterWarehouse = new PageBitmapWareHouse(TextViewerActivity.this, this, textDraw, bookWarehouse);
        // A text view laid out before the reader opened (the chapter was fetched first) has told
        // no one its size yet.
        if (textDraw.getWidth() > 0 && textDraw.getHeight() > 0) {
            chapterWarehouse.onSizeChanged(textDraw.getWidth(), textDraw.getHeight());
        }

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
                    TextViewerActivity.setBrightnessController(activity, BrightnessController.create(activity));
                    TextViewerActivity.getBrightnessController(activity).setMenuCallback(TextViewerActivity.getTextMenuCallback(activity));
                    TextViewerActivity.getBrightnessController(activity).setMenuBar(TextViewerActivity.getBrightnessView(activity));

                    TextViewerActivity.setMenuPanel(activity, BottomPanel.create(activity, TextViewerActivity.getContainerLayout(activity)));
                    TextViewerActivity.getMenuPanel(activity).setBuyInfoListener(TextViewerActivity.getBuyInfoListener(activity));

                    TextViewerActivity.setPageTurner(activity, SideBar.create(activity, TextViewerActivity.getContainerLayout(activity)));
                    TextViewerActivity.getMessageController(activity).setCallback(TextViewerActivity.getMessageCallback(activity));
                } catch (Throwable e) {
                    ErrorLogger.log(e);
                }

                return false;
            }
        });

        registerScreenReceiver();

        ParaCommentCache.setActivity(this);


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
            if (!isSameReadState(pendingBundle2)) {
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

                bookPlayerHelper2 = new ReadPhoneReceiver();
                bookPlayerHelper2.setListener(TextViewerActivity.getPaymentListener(TextViewerActivity.this));
                // The receiver is registered as exported, so broadcasts sent by the system for
                // this action reach it.
                ContextCompat.registerReceiver(TextViewerActivity.this, bookPlayerHelper2, filter, ContextCompat.RECEIVER_EXPORTED);
                earphoneReceiver = new EarphoneChangeBroadcastReceiver();
                earphoneReceiver.setListener(earListener);
                EarphoneChangeBroadcastReceiver.register(TextViewerActivity.this, earphoneReceiver, null);

                // From this idle point on, siteId is never null. Code that runs later sees an
                // empty string instead.
                if (siteId == null) {
                    siteId = "";
                }


                TextViewerActivity.setStatusPanel(TextViewerActivity.this, new StatusPanel(TextViewerActivity.this));

                TextViewerActivity.getReadStateHolder(TextViewerActivity.this).setCallback(new StatusPanel.Callback() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onHide() {
                        TextViewerActivity.invokeHideToolbars(TextViewerActivity.this, true);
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


        directionalTask = getIntent().getStringExtra("directionaltask");
        // Opened through the chapter service, the view model factory stands already and is reused
        // below, so the timer gets its book here.
        readingTimer.setBook(bookId, directionalTask);
        // The top-right task badges have no stubs in this screen's layout, so the helper shows none.
        adRefreshHelper = new ReadRightTopAdHelper(this, null, null);

        // The view model factory must exist before observeChapterViewModel and getChapterViewModel
        // are used below.
        viewModelFactory = createChapterViewModelFactory();
        observeChapterViewModel();
        updateReadPageInfo();

        adManager2 = new BookReadAdvertiseManager(getChapterViewModel());

        observeUserInfo();

        postIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (isFinishing() || isDestroyed()) {
                    return false;
                }

                TextViewerActivity.setRechargeHelper(TextViewerActivity.this, new RechargeRemainHelper(TextViewerActivity.this));
                TextViewerActivity.getRechargeManager(TextViewerActivity.this).requestRemain(bookId, "");
                return false;
            }
        });

        adManager = new ReadGiftViewHolder(this, (ViewStub) findViewById(R.id.gift_group_stub));
        handleIntentExtras(getIntent());


        postIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (isFinishing() || isDestroyed()) {
                    return false;
                }

                TextViewerActivity.invokeReleaseReaderViews(TextViewerActivity.this);

                return false;
            }
        });

        ReadControllerHost.getInstance().addListener(this);
        reportBookOpen();

        SplashAdHelper.attach(activityRef);

        //冷插屏
        postIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (isFinishing() || isDestroyed()) {
                    return false;
                }

                TextViewerActivity.setColdAdListener(TextViewerActivity.this, new AdvertiseColdDownManager.ColdDownListener() {
                    @Override
                    public void onColdDownStart(AdvertiseColdDownManager.ColdInfo coldInfo) {
                    }

                    @Override
                    public void onColdDownEnd(AdvertiseColdDownManager.ColdInfo coldInfo) {
                        // Only cold ads of type 1 lead to the activity dialog, and only when the
                        // read page data carries activityInfo. This callback can arrive well after
                        // creation, so finishing and destroyed are checked again before showing
                        // anything.
                        if (coldInfo.type == 1 && !isFinishing() && !isDestroyed()) {
                            ChapterWrapper value = getChapterViewModel().getChapterWrapperLiveData().getValue();
                            ReadPageActivityInfo activityInfo;
                            if (value != null) {
                                activityInfo = value.readPageActivityInfo;
                            } else {
                                activityInfo = null;
                            }
                            if (activityInfo != null && !isFinishing() && !isDestroyed()) {
                                new ReadPageActivityDialog(TextViewerActivity.this, activityInfo).show();
                            }
                        }
                    }
                });
                if (AdvertiseColdDownManager.readTaskPopManager != null) {
                    AdvertiseColdDownManager.readTaskPopManager.addListener(TextViewerActivity.getColdAdListener(TextViewerActivity.this));
                }
                return false;
            }
        });

        ReadUtils.register(this);
        BookReadReceiver.register(this);
        PayUtils.registerPaySuccessListener(this);
        fromHistory = getIntent().getBooleanExtra("history_key", false);

        // The return-push manager is created only once and is keyed to the current bookId.
        if (returnPushManager == null)
            returnPushManager = new ReturnPushManager(bookId);

        closeHandler = new CloseHandler();

        registerUmpCallback();
    
        // The chapter file is opened once the screen is set up.
        handler.sendEmptyMessage(1);
    }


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
                            getBookPlayer(TextViewerActivity.this).startListenPlay(false, false);
                        }
                        invokeHideListenSetting(TextViewerActivity.this);
                    }
                } else {
                    // In scroll mode, the view is aligned to the first full line before playback
                    // starts.
                    if (readSettings.getPageTurnMode() == 0 && !textDraw.isFirstLineAligned()) {
                        textDraw.scrollToOffset((int) textDraw.getFirstLineOffset());
                    }
                    // If playback fails to start, the dialog is left open and the page state is
                    // untouched. Analytics is still recorded on this path.
                    if (!getBookPlayer(TextViewerActivity.this).startListenPlay(false, false)) {
                        getBookPlayer(TextViewerActivity.this).exitListenMode();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, whichButton);
                        return;
                    }
                    currentPageState = 0;
                    invokeHideListenSetting(TextViewerActivity.this);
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
                        if (getHideTask(TextViewerActivity.this) != null) {
                            getHideTask(TextViewerActivity.this).run();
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
        if (this.bookmarkPanel != null) {
            this.bookmarkPanel.release();
            this.bookmarkPanel = null;
        }
        if (this.closeHandler != null) {
            this.closeHandler.unregister(this);
        }
        BookReadReceiver.unregister(this);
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
        ReadingTimeAccumulator readingTimeAccumulator = this.readingTimer;
        if (readingTimeAccumulator != null) {
            readingTimeAccumulator.release();
        }
        if (this.bookWarehouse != null) {
            this.bookWarehouse.releaseAll();
        }
        if (this.chapterWarehouse != null) {
            this.chapterWarehouse.destroy();
        }
        this.cancelPendingTask();
        try {
            // commit() writes lastVisitPage synchronously, before the process may go away.
            SharedPreferences settings = getSharedPreferences("setting", 0);
            settings.edit().putInt("lastVisitPage", 0).commit();
            if (batteryReceiver != null) {
                // unregisterReceiver throws if the receiver is not registered. Inside this try,
                // that only skips to the log.
                unregisterReceiver(batteryReceiver);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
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
        if (this.brightnessController != null) {
            this.brightnessController.release();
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
        ParaCommentCache.clearForActivity(this);
        if (this.bookPlayerHelper2 != null) {
            this.unregisterReceiver(this.bookPlayerHelper2);
        }
        EarphoneChangeBroadcastReceiver.unregister(this, earphoneReceiver);
        if (this.countdownHandler != null) {
            this.countdownHandler.removeMessages(0);
            this.countdownHandler.removeMessages(1);
            this.countdownHandler = null;
        }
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
        if (this.dragGridView != null) {
            this.dragGridView = null;
        }
        if (this.brightnessView != null) {
            this.brightnessView = null;
        }
        if (this.rechargeHelper != null) {
            this.rechargeHelper.dismissRemainDialog();
            this.rechargeHelper = null;
        }
        this.releaseResources();
        ContextObjectPoolCenter.onDestroy(this);
        // super.onDestroy runs only after all readers, receivers and handlers above are released.
        // panelContainer is cleared after it.
        super.onDestroy();
        if (panelContainer != null) {
            panelContainer = null;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!readerOpened) {
            return super.onKeyDown(keyCode, event);
        }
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
        if (this.bookPlayer != null && bookPlayer.onKeyBack(keyCode, event)) {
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
        if (this.headJumpBar.getVisibility() == 0) {
            if (keyCode == 24 || keyCode == 19) {
                view1 = this.findViewById(R.id.jumpi_head);
                if (view1 != null) {
                    view1.performClick();
                }

                this.hideHeadJumpBar();
                return true;
            }

            this.hideHeadJumpBar();
        } else if (endJumpBar.getVisibility() == 0) {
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
            if (this.bookPlayer != null && closeListenPanel()) {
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
                    this.hideListenSetting();
                } else {
                    this.showMainMenu();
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
            if (bookPlayer != null && closeListenPanel()) {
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
                } catch (Exception e) {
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
            if (this.bookPlayer != null && closeListenPanel()) {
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
            } catch (Exception e) {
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
        recreate();
    }


    @Override
    public void onLaunchPay() {
        PayUtils.registerPaySuccessListener(this);
    }


    @Override
    protected void onPause() {
        if (!readerOpened) {
            super.onPause();
            return;
        }
        // The listening notification is shown only in audio state 2, before the player is marked
        // paused.
        if (getPlayerState() == 2) {
            this.showListenNotification();
        }
        if (this.readingTimer != null) {
            this.readingTimer.pause();
        }
        if (this.topMenuHelper != null && this.topMenuHelper.isShowing()) {
            this.topMenuHelper.dismiss(this);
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
            this.bookPlayer.pauseBookPlayer();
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
        }

        // The bitmap operation count is captured at every pause, whether or not a position was
        // saved.
        this.bitmapOpCount = BitmapOpCounter.getInstance().get();
        if (this.menuPanel != null) {
            this.menuPanel.pause();
        }

        this.requestChapterDetail();
        this.openUrl(this.getIntent().getStringExtra("key_primeval_url"));
        this.aidLoading = false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Until the chapter file is there (fetched by the chapter service) there is no page.
        if (readerOpened) {
            onReaderResumed();
        }
    }

    /** What a resume does once the reader is open (also run when it opens on a resumed screen). */
    private void onReaderResumed() {

        if (textDraw != null) {
            textDraw.resumeDrawing();
        }


        // The create-to-resume duration is logged only on the first resume that sees isUpLoadTime
        // false. For example, a create at 1000 ms and a resume at 1350 ms log 350.
        if (!isUpLoadTime) {
            isUpLoadTime = true;
            long createConsumeTime = System.currentTimeMillis() - createTime;
            com.tormelin.analytics.Analytics.logDuration(50000000L, 7, createConsumeTime);
        }
        AdvertiseApp.setCurrentPage(getPageId());
        ViewerActivity.lastResumeTime = System.currentTimeMillis();

        notifyChapterChanged(getCurrentChapterInfo());

        if (readingTimer != null) {
            readingTimer.resume();
        }

        if (bookPlayer != null && bookPlayer.isSpeaking()) {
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
                handler.sendEmptyMessage(1);

            } else {
                // A count of 0 means no bitmap count has been recorded yet, so no reinit happens.
                // The stored count is updated before refreshing, so one change triggers at most
                // one refresh. If data was already ready, the ready flag is consumed instead of
                // refreshing.
                if (bitmapOpCount != 0 && bitmapOpCount != BitmapOpCounter.getInstance().get()) {
                    ErrorLogger.logInfo("onResume() reInit because bitmaps changed , mBitmapOperationCount :"
                            + bitmapOpCount);
                    bitmapOpCount = BitmapOpCounter.getInstance().get();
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
        if (needResetOnResume) {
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

            needResetOnResume = false;
        }

        // isDataReady never survives a resume; it is cleared on every onResume.
        if (isDataReady) {
            isDataReady = false;
        }
        // A textDraw that is not ready yet is handled later through message 4 on viewerHandler.
        if (textDraw != null && !textDraw.isReady()) {
            handler.sendEmptyMessage(4);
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
        if (bookPlayer != null && bookPlayer.getPlayState() == 2) {
            return;
        }
        outState.putAll(readBundle);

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
        outState.putString("absolutePath", filePath);
        outState.putString("chapterName", chapterName);
        outState.putString("from", fromSource);
        outState.putInt("chapterIndex", currentChapterIndex);
        outState.putStringArrayList("fileList", readBundle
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
        outState.putBundle("bundle", readBundle);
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
            stateBanner.setColor(ReadSettings.getInstance().getStatusTextColor());
        }

        updateScreenOnFlag();
        applyReaderTheme();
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
            final boolean updatePlayState = getPlayerState() == 2 || getPlayerState() == 5;


            final PlayingNotifier notification = new PlayingNotifier(
                    this, nextIntent, preIntent,
                    headClick, LISTEN_NOTIFICATION_ID);
            notification.setBookName(singerName);
            notification.setChapterName(songName);
            notification.setPlaying(updatePlayState);


            // The notification is shown only from the cover-load callbacks. Without book info,
            // this method builds the notification but never displays it. A failed cover load still
            // shows the default layout.
            BookBasicInfo bookBasicInfo = getChapterViewModel().getBookInfoLiveData().getValue();
            if (null != bookBasicInfo) {
                GlideLoader.getInstance().getBitmap(this, bookBasicInfo.imgUrl, new BitmapLoadCallback() {
                    @Override
                    public void onLoadFailed() {
                        notification.showNotification(headClick);
                    }

                    @Override
                    public void onBitmapLoaded(String url, Bitmap bitmap) {
                        notification.showNotificationWithBitmap(headClick, bitmap);
                    }

                });
            }

        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }


    public void onReadingStarted() {
        String isOn = readSettings.isNightMode() ? "0" : "1";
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
                        ChapterWrapper chapterWrapper = readChapterViewModel.getChapterWrapperLiveData().getValue();
                        if (null != chapterWrapper) {
                            ReadChapterData chapterPage = chapterWrapper.findChapterByIndex(chapterIndex);
                            if (null != chapterPage && null != chapterPage.chapterInfo) {
                                ContentResponse.PandaChapterInfoForBinary responseBean = chapterPage.chapterInfo;
                                String filePath = ChapterUtils.getCachedChapterPath(chapterPage.getZipPathByName(activity.bookId));
                                // A file that is still downloading counts as absent. So does an
                                // expired file, which is deleted here. In both cases chapterInfo
                                // stays null and the UI step falls back to setPageRange instead of
                                // prefetching.
                                if (null != filePath) {
                                    File chapterFile = new File(filePath);
                                    if (chapterFile.exists()) {
                                        if (RequestThrottle.isExpired(chapterFile)) {
                                            chapterFile.delete();
                                        } else {
                                            chapterInfo = new BookChapterInfo(chapterFile.getAbsolutePath(), activity.bookId, responseBean.name, responseBean.url, chapterIndex, responseBean.name);
                                            chapterInfo.setChapterId(responseBean.id);
                                            chapterInfo.isCharge = !responseBean.isFree();
                                            chapterInfo.lockType = responseBean.lockType;
                                            chapterInfo.chapterNum = chapterWrapper.getRecordNum();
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
        if (requestCode == ReaderRequestCodes.REQUEST_CODE_READ) {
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
                    getChapterViewModel().addToBookshelf(info.getChapterId());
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
                    getChapterViewModel().addToBookshelf(info.getChapterId());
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
        if (isPlayerPlaying()) {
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
            // While not working (a recharge entry page is in front), the next pay result offers
            // no retention prompt.
            rechargeHelper.setRemainWorkDisabled(!work);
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
            chapterWarehouse.onChapterChanged(info);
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
                // pause is needed. Otherwise it starts the player if it has not started yet, or
                // resumes it when paused. In both cases the notification is rebuilt afterwards.
                switch (buttonId) {
                    case BUTTON_PLAY:
                        if (TextViewerActivity.getBookPlayer(TextViewerActivity.this) != null) {
                            if (TextViewerActivity.getReadMode(TextViewerActivity.this) == 2) {
                                TextViewerActivity.getBookPlayer(TextViewerActivity.this).pausePlay();
                                TextViewerActivity.invokeOnHidePanel(TextViewerActivity.this, true);
                            } else {
                                if (TextViewerActivity.getBookPlayer(TextViewerActivity.this).getPlayState() == 0) {
                                    TextViewerActivity.getBookPlayer(TextViewerActivity.this).startListenPlay(false, false);
                                    TextViewerActivity.getBookPlayer(TextViewerActivity.this).resumePlay();
                                } else if (TextViewerActivity.getBookPlayer(TextViewerActivity.this).getPlayState() == 3) {
                                    // paused (by this button): speaks on from where it stopped
                                    TextViewerActivity.getBookPlayer(TextViewerActivity.this).resumePlay();
                                }
                            }
                        }
                        showListenNotification();
                        break;
                    // STOP cancels the notification even when there is no player.
                    case BUTTON_STOP:
                        if (TextViewerActivity.getBookPlayer(TextViewerActivity.this) != null) {
                            TextViewerActivity.getBookPlayer(TextViewerActivity.this).stopPlay(true, false);
                        }
                        TextViewerActivity.invokeCancelNotification(TextViewerActivity.this);
                        break;
                    default:
                        break;
                }

            }
        }
    }


    /**
     * Handles note menu actions by matching the string resource id. Each handled action calls
     * checkA5Enabled, and an unknown id does nothing.
     */
    private class NoteActionListener implements NoteMenuPopup.NoteMenuListener {

        private BookNoteBean bookBean;

        public NoteActionListener(BookNoteBean currentBean) {
            bookBean = currentBean;
        }

        @Override
        public void onNoteAction(@StringRes int note) {
            String selectedContent = "";
            // A missing bean ends the action before any branch runs, so checkA5Enabled is not
            // called either.
            if (bookBean == null) {
                return;
            }

            if (note == R.string.readpage_cancelmark_button) {// 删除重点
                NoteDBExecutor.getInstance().deleteNote(bookBean.getNoteId(), new OnDBDataPullListener<Integer>() {
                    @Override
                    public void onComplete(Integer count) {
                        // The chapter's note list and the text view are refreshed only after the
                        // database delete finishes. checkA5Enabled below runs at once, without
                        // waiting for it.
                        getCurrentChapterInfo().removeBookNote(bookBean);
                        textDraw.refreshNotes();
                        textDraw.setNoteEditing(false);
                        textDraw.setPopWndShowing(false);
                    }
                });
                checkA5Enabled(TextViewerActivity.this);
                return;
            }

            if (note == R.string.book_note_old) {
                invokeAddNote(TextViewerActivity.this);
                checkA5Enabled(TextViewerActivity.this);
                textDraw.resetNoteState();
                return;
            }

            if (note == R.string.label_para_comment) {// 段评
                TXTParagraph paragraph = textDraw.getParagraph(bookBean);
                // A failure while reading or applying the content is only logged, so
                // checkA5Enabled still runs.
                try {
                    String content = bookBean.getNoteContent();
                    if (content != null) {
                        invokeOpenParagraphNote(TextViewerActivity.this, paragraph, content);
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
                checkA5Enabled(TextViewerActivity.this);
                return;
            }

            if (note == R.string.readpage_error_button) {// 内容纠错
                // If getting the selection fails, selectedContent stays empty and the error report
                // still goes ahead with it.
                try {
                    StringBuilder sb = textDraw.getSelectedText(bookBean);
                    if (sb != null) {
                        selectedContent = sb.toString();
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                }

                TXTParagraph tParagraph = textDraw.getParagraph(bookBean);

                // The request is only sent for a paragraph that has text. Otherwise no dialog
                // appears, but checkA5Enabled still runs.
                if (tParagraph != null && tParagraph.getText() != null) {
                    String param = new UrlCreator().buildUrl(8100);
                    // The anonymous callback needs an effectively final copy, because
                    // selectedContent is reassigned above.
                    String finalSelectedContent = selectedContent;

                    // The request is cacheable, so a cached response may be delivered instead of a
                    // fresh one.
                    getHttpHelper(TextViewerActivity.this).newBuilder()
                            .responseClass(Response_8100.class)
                            .url(param)
                            .requestCode(8100)
                            .useCache(true)
                            .callback(new HttpCallback<BaseData<Response_8100>>() {
                                @Override
                                public void onPulled(@Nullable BaseData<Response_8100> ndData) {
                                    // Only status 10000 opens the dialog. Any other status shows
                                    // the server's Description text.
                                    if (ndData.StatusCode == 10000) {
                                        TranslateErrorReportPopupWindow noteDialog = new TranslateErrorReportPopupWindow(TextViewerActivity.this, tParagraph, ndData.get().errorTypes, finalSelectedContent);
                                        // The response comes back later, and by then the activity
                                        // may be closing. Showing a popup on a finished window
                                        // would fail, so it is skipped.
                                        if (!isFinishing() && !isDestroyed()) {
                                            noteDialog.show();
                                        }
                                    } else {
                                        ToastUtil.show(ndData.Description);
                                    }
                                }

                                @Override
                                public void onError(int code, @Nullable Throwable t) {
                                    // Every error code gets the same no-network toast.
                                    ToastUtil.show(ResourceUtils.getString(com.tormelin.commonlib.R.string.no_net_toast));
                                }
                            })
                            .request();
                }
                checkA5Enabled(TextViewerActivity.this);
                return;
            }

            if (note == R.string.note_color) {// 划线颜色
                checkA5Enabled(TextViewerActivity.this);
            }
        }
    }


    /**
     * Accepts a file when its name passes isFileEnding against R.array.fileEndingText. The check
     * goes by name only, so a directory with a matching name is accepted too.
     */
    public class ChapterFileFilter implements FileFilter {

        @Override
        public boolean accept(File pathname) {
            // 判断文件后缀是否在 fileEndingText 列表中
            if (isFileEnding(pathname.getName(), R.array.fileEndingText))
                return true;
            return false;
        }
    }

    // The inner classes above reach the activity's private state through these static accessors.
    private boolean hasReturnPosition;
    private boolean countingDown;
    private int playState;
    private int savedScrollMode;
    private boolean previewMode;
    private boolean markReady;
    private boolean layoutChanged;
    private AdvertiseColdDownManager.ColdDownListener coldAdListener;
    private RollingBooster rollingBooster;
    private EarphoneChangeBroadcastReceiver earphoneReceiver;
    /** Listening pauses when the sound is about to move to the speaker (headphones pulled out). */
    private final EarphoneChangeBroadcastReceiver.EarListener earListener = new EarphoneChangeBroadcastReceiver.DefaultEarListener() {
        @Override
        public void onAudioBecomingNoisy() {
            if (bookPlayer != null && bookPlayer.getPlayState() == 2) {
                bookPlayer.pausePlay();
            }
        }
    };
    /** Listening pauses while a call rings or is taken, and resumes when the call ends. */
    private final ReadPhoneReceiver.DoTelePhonyWorkListener phoneStateListener = new ReadPhoneReceiver.DoTelePhonyWorkListener() {
        private boolean pausedByCall;

        @Override
        public void onCallRinging() {
            pauseForCall();
        }

        @Override
        public void onCallOffHook() {
            pauseForCall();
        }

        @Override
        public void onCallIdle() {
            if (pausedByCall && bookPlayer != null) {
                pausedByCall = false;
                bookPlayer.resumePlay();
            }
        }

        private void pauseForCall() {
            if (bookPlayer != null && bookPlayer.getPlayState() == 2) {
                pausedByCall = true;
                bookPlayer.pausePlay();
            }
        }
    };

    static void cancelPendingJump(TextViewerActivity activity) {
        activity.positionJumpHandler.removeMessages(100009);
    }

    static void cancelPendingTurn(TextViewerActivity activity) {
        activity.cancelPendingTask();
    }

    static void dismissPopups(TextViewerActivity activity) {
        activity.closeAllPanels();
    }

    static void turnNextChapter(TextViewerActivity activity, boolean isHite, boolean isAutoScroll, int autoPlayBook,
            boolean isNeedAnim, boolean forceLoadNextChapter) {
        activity.jumpChapter(isHite, isAutoScroll, autoPlayBook, isNeedAnim, forceLoadNextChapter);
    }

    static void turnPrevChapter(TextViewerActivity activity, boolean isHite, boolean isAutoScroll, boolean isNeedAnim,
            boolean forceLoadPreChapter) {
        activity.prepareChapterJump(isHite, isAutoScroll, isNeedAnim, forceLoadPreChapter);
    }

    private void prepareChapterJump(boolean isHite, boolean isAutoScroll, boolean isNeedAnim, boolean forceLoadPreChapter) {
        jumpToPreviousChapter(isHite, isNeedAnim, forceLoadPreChapter);
    }

    static void fillPageState(TextViewerActivity activity, ReadPosition position) {
        position.setOffset(activity.textDraw.getActualOffset());
    }

    static void returnToSavedPosition(TextViewerActivity activity) {
        ReadPosition position = activity.textDraw.getStateList().pop();
        if (position != null && activity.chapterWarehouse != null) {
            activity.chapterWarehouse.seekCurrentChapter(position.getOffset());
        }
    }

    static boolean hasReturnPosition(TextViewerActivity activity) {
        return activity.hasReturnPosition;
    }

    static void setHasReturnPosition(TextViewerActivity activity, boolean hasReturnPosition) {
        activity.hasReturnPosition = hasReturnPosition;
    }

    static Handler getAutoScrollHandler(TextViewerActivity activity) {
        return activity.autoScrollStartHandler;
    }

    static Handler getAutoScrollMenuHandler(TextViewerActivity activity) {
        return activity.autoScrollMenuHandler;
    }

    static RollingBooster getAutoScrollPanel(TextViewerActivity activity) {
        return activity.rollingBooster;
    }

    static boolean isAutoScrollStarted(TextViewerActivity activity) {
        return activity.autoScrolling;
    }

    static void setAutoScrollStarted(TextViewerActivity activity, boolean started) {
        activity.autoScrolling = started;
    }

    static boolean isAutoScrollDisabled(TextViewerActivity activity) {
        return !activity.canAutoScroll;
    }

    static void setAutoScrollOnResume(TextViewerActivity activity, boolean autoScroll) {
        activity.autoScrollOn = autoScroll;
    }

    static void startAutoScroll(TextViewerActivity activity) {
        activity.textDraw.startAutoScroll();
        activity.setScrollMode(true);
    }

    static void stopAutoScroll(TextViewerActivity activity) {
        activity.autoScrolling = false;
        activity.stopRolling();
    }

    static void saveRollingSpeed(TextViewerActivity activity) {
        activity.readSettings.setRollingSpeed(activity.textDraw.getSpeed());
    }

    static int getSavedScrollMode(TextViewerActivity activity) {
        return activity.savedScrollMode;
    }




    static BrightnessController getBrightnessPopup(TextViewerActivity activity) {
        return activity.brightnessController;
    }

    static void setBrightnessPanelVisible(TextViewerActivity activity, boolean visible) {
        if (!visible && activity.brightnessController != null) {
            activity.brightnessController.dismiss();
        }
        activity.isBrightnessShown = visible;
    }

    static BuyChapterTipPopupWindow getBuyDialog(TextViewerActivity activity) {
        return activity.popupManager;
    }


    static AdvertiseColdDownManager.ColdDownListener getColdAdListener(TextViewerActivity activity) {
        return activity.coldAdListener;
    }

    static void setColdAdListener(TextViewerActivity activity, AdvertiseColdDownManager.ColdDownListener listener) {
        activity.coldAdListener = listener;
    }

    static FrameLayout getContainerLayout(TextViewerActivity activity) {
        return activity.panelContainer;
    }


    static View getJumpIconView(TextViewerActivity activity) {
        return activity.bannerImage;
    }

    static int getCountdown(TextViewerActivity activity) {
        return activity.sleepCountdown;
    }

    static void setCountdown(TextViewerActivity activity, int countdown) {
        activity.sleepCountdown = countdown;
    }

    static void setCountingDown(TextViewerActivity activity, boolean countingDown) {
        activity.countingDown = countingDown;
    }

    static DragGridView getDragGridView(TextViewerActivity activity) {
        return activity.dragGridView;
    }

    static TextViewerActivityBottomAdapter getMenuAdapter(TextViewerActivity activity) {
        return activity.menuAdapter;
    }

    static int getListenState(TextViewerActivity activity) {
        return activity.getPlayerState();
    }

    static int getPlayState(TextViewerActivity activity) {
        return activity.playState;
    }

    static void setPlayState(TextViewerActivity activity, int playState) {
        activity.playState = playState;
    }

    static PlayerController getTtsPlayer(TextViewerActivity activity) {
        return activity.bookPlayer;
    }

    static boolean isKeepPlayMode(TextViewerActivity activity) {
        return activity.isAutoTurning;
    }

    static void toggleListen(TextViewerActivity activity, boolean checkAudioOn) {
        activity.startBookPlayer(checkAudioOn);
    }

    static void stopListen(TextViewerActivity activity, boolean needPause) {
        activity.ttsActive = false;
        if (needPause) {
            activity.setTimerPaused(true);
        }
    }

    static void hideListenPanel(TextViewerActivity activity) {
        activity.hideListenSetting();
    }

    static void onPlayerExit(TextViewerActivity activity) {
        activity.hideListenSetting();
        activity.cancelNotification();
    }

    static void invokeCancelNotification(TextViewerActivity activity) {
        activity.cancelNotification();
    }

    static View getMenuView(TextViewerActivity activity) {
        return activity.menuView;
    }

    static void hideReadMenu(TextViewerActivity activity) {
        activity.closeMainMenu();
    }

    static void showReadMenu(TextViewerActivity activity) {
        activity.showMainMenu();
    }

    static void setMenuVisible(TextViewerActivity activity, boolean visible) {
        if (visible) {
            activity.showMainMenu();
        } else {
            activity.closeMainMenu();
        }
    }

    static boolean isAutoHideMenu(TextViewerActivity activity) {
        return !activity.menuLocked;
    }

    static SideBar getMessageController(TextViewerActivity activity) {
        return activity.sideBar;
    }

    static SideBar.Listener getMessageCallback(TextViewerActivity activity) {
        return activity.sideBarListener;
    }

    static void setPageTurner(TextViewerActivity activity, SideBar sideBar) {
        activity.sideBar = sideBar;
    }

    static PageTurnHelper getMorePopup(TextViewerActivity activity) {
        return activity.topMenuHelper;
    }

    static void markMoreMenuShown(TextViewerActivity activity) {
        activity.saveTopMenuWizard(true);
    }

    static NoteMenuPopup getNotePopup(TextViewerActivity activity) {
        return activity.noteManager;
    }

    static NoteMenuPopup createNotePopup(TextViewerActivity activity, int menuResId, BookNoteBean bookNote) {
        return activity.createNotePopup(menuResId, bookNote);
    }

    static void showNotePopup(TextViewerActivity activity, NoteMenuPopup popup) {
        activity.noteManager = popup;
        if (popup != null && !activity.isFinishing()) {
            popup.show();
        }
    }


    static int getPendingPage(TextViewerActivity activity) {
        return activity.pendingState;
    }

    static void setChapterSwitchMode(TextViewerActivity activity, int mode) {
        activity.pendingState = mode;
    }

    static EditText getPercentInput(TextViewerActivity activity) {
        return activity.editText;
    }

    static TextWatcher getSearchWatcher(TextViewerActivity activity) {
        return activity.percentTextWatcher;
    }

    static StatusPanel getPercentPanel(TextViewerActivity activity) {
        return activity.statusPanel;
    }

    static StatusPanel getReadStateHolder(TextViewerActivity activity) {
        return activity.statusPanel;
    }

    static void setStatusPanel(TextViewerActivity activity, StatusPanel panel) {
        activity.statusPanel = panel;
    }

    static View getPercentPanelView(TextViewerActivity activity) {
        return activity.jumpPanelView;
    }

    static TextView getPercentTipView(TextViewerActivity activity) {
        return activity.progressText;
    }

    static AppCompatSeekBar getProgressSeekBar(TextViewerActivity activity) {
        return activity.progressSeekBar;
    }

    private void hidePercentInput() {
        if (editText != null) {
            editText.setVisibility(View.GONE);
        }
    }

    static Handler getPositionJumpHandler(TextViewerActivity activity) {
        return activity.positionJumpHandler;
    }

    static Handler getSaveStateHandler(TextViewerActivity activity) {
        return activity.saveStateHandler;
    }

    static Handler getRefreshHandler(TextViewerActivity activity) {
        return activity.refreshHandler;
    }

    static Handler getResumePlayHandler(TextViewerActivity activity) {
        return activity.listenHandler;
    }

    static RechargeRemainHelper getRechargeManager(TextViewerActivity activity) {
        return activity.rechargeHelper;
    }

    static void setRechargeHelper(TextViewerActivity activity, RechargeRemainHelper helper) {
        activity.rechargeHelper = helper;
    }

    static String getReloadPath(TextViewerActivity activity) {
        return activity.filePath;
    }

    static StateBannerView getStateBannerView(TextViewerActivity activity) {
        return activity.stateBanner;
    }

    static com.tormelin.bookread.common.menu.MenuCallback getTextMenuCallback(TextViewerActivity activity) {
        return activity.menuCallback;
    }

    static float getTotalLength(TextViewerActivity activity) {
        return activity.getChapterFileSize();
    }

    static void handleReadingResponse(TextViewerActivity activity, Response_500431 response) {
        activity.applyReadTaskResponse(response);
    }

    static ActivityWork getActivityHelper(TextViewerActivity activity) {
        return activity.layoutRefreshWork;
    }

    static ReadPhoneReceiver.DoTelePhonyWorkListener getPaymentListener(TextViewerActivity activity) {
        return activity.phoneStateListener;
    }

    static void invokeApplyAdChapters(TextViewerActivity activity, BookChapterInfo info,
            ArrayList<GetBuyChaptersInfoResponse.BuyChapterFromAd> buyChapterFromAds) {
        activity.loadBuyChapters(info, buyChapterFromAds);
    }

    static void invokeBindViewModel(TextViewerActivity activity, ReadChapterViewModel viewModel) {
        activity.observeChapterData(viewModel);
    }

    static void invokeRefreshChapter(TextViewerActivity activity) {
        activity.refreshCurrentChapter();
    }

    static void invokeResetTimer(TextViewerActivity activity) {
        activity.flushReadingTime();
    }

    static void invokeUpdateProgress(TextViewerActivity activity, int retryCount, int maxRetry) {
        activity.scheduleOrderFix(retryCount, maxRetry);
    }

    static boolean isLogEnabled() {
        return DEBUG;
    }

    static boolean isPendingNextChapter(TextViewerActivity activity) {
        return activity.isAutoPlaying;
    }

    static void setPendingNextChapter(TextViewerActivity activity, boolean pending) {
        activity.isAutoPlaying = pending;
    }

    static boolean isReadOffsetLocked(TextViewerActivity activity) {
        return activity.isJumping;
    }

    static void jumpToChapter(TextViewerActivity activity, BookChapterInfo chapter) {
        activity.openChapter(chapter);
    }

    static void jumpToPercent(TextViewerActivity activity, float percent) {
        if (activity.chapterWarehouse != null) {
            activity.chapterWarehouse.seekToProgress(percent);
        }
    }

    static void loadChapterPage(TextViewerActivity activity, ReadChapterData chapter, int index,
            PageBitmapWareHouse.PageState state) {
        activity.loadDownloadedChapter(chapter, index, state);
    }

    static void onBookmarkAdded(TextViewerActivity activity) {
        ToastUtil.showResToast(R.string.bookmark_added);
        activity.updatePrevButtonState();
    }

    static void onBookmarkRemoved(TextViewerActivity activity) {
        ToastUtil.showResToast(R.string.bookmark_removed);
        activity.updatePrevButtonState();
    }

    static void onBookmarkFailed(TextViewerActivity activity) {
        ToastUtil.showResToast(R.string.bookmark_failed);
    }

    /** A chapter's score card (9085) came: the chapter takes it and its pages are laid out again; then its comments load. */
    static void onChapterCommentLoaded(TextViewerActivity activity, BookChapterInfo info, Object result) {
        BookChapterInfo again = activity.chapterWarehouse == null ? null : activity.chapterWarehouse.getChapterByIndex(info.chapterIndex);
        if (again != null && again != info && again.response9085Data == null && TextUtils.equals(again.getChapterId(), info.getChapterId())) {
            onChapterCommentLoaded(activity, again, result); // it came again as another object meanwhile, whose own ask was dropped as a repeat
        }
        if (info.response9085Data == null && result instanceof Response9085Data) {
            info.response9085Data = (Response9085Data) result;
            info.newResponseUpdate = true;
            reloadChapter(activity, info);
        }
        activity.loadChapterComments(info);
    }

    /** A neighbouring chapter's file is there: the pages get it, then its score and comments load. */
    static void prefetchChapter(TextViewerActivity activity, BookChapterInfo info) {
        activity.loadChapterWithState(info, null);
        activity.preloadChapter(info);
    }

    static void rebindBanner(TextViewerActivity activity) {
        activity.bindBannerClickListener();
    }

    static void refreshReadProgress(TextViewerActivity activity) {
        activity.updateReadPercent();
    }

    static void refreshStateButtons(TextViewerActivity activity) {
        activity.updatePrevButtonState();
    }

    /** The chapter's end items changed (newResponseUpdate): the page where it ends is laid out again with them. */
    static void reloadChapter(TextViewerActivity activity, BookChapterInfo info) {
        if (activity.chapterWarehouse != null) {
            activity.chapterWarehouse.recycleChapterEnd(info);
        }
    }

    static void requestLoadChapter(TextViewerActivity activity, BookChapterInfo info, int retryCount) {
        activity.loadChapterComment(info, retryCount);
    }

    static void requestLoadChapterNoCache(TextViewerActivity activity, BookChapterInfo info, int retryCount) {
        activity.loadChapterNoCache(info, retryCount);
    }

    static void requestLoadChapterWithAd(TextViewerActivity activity, BookChapterInfo info,
            ChapterScoreHelper.IScoreInfoListener callback, int retry) {
        activity.loadChapterWithAd(info, callback, retry);
    }

    static void reloadReadState(TextViewerActivity activity) {
        activity.refreshReadLocation();
    }

    static void requestRefreshChapterUi(TextViewerActivity activity) {
        activity.refreshCurrentChapter();
    }

    static void setAutoPlay(TextViewerActivity activity, boolean notOnShelf) {
        activity.notOnShelf = notOnShelf;
    }

    static boolean shouldShowBanner(TextViewerActivity activity) {
        return activity.bannerShown;
    }

    static void setBannerVisible(TextViewerActivity activity, boolean visible) {
        activity.bannerShown = visible;
        if (activity.bannerHolder != null) {
            activity.bannerHolder.setVisible(visible);
        }
    }


    static void setChapterReady(TextViewerActivity activity, boolean ready) {
        activity.chapterLoaded = ready;
    }

    static void setMarkReady(TextViewerActivity activity, boolean ready) {
        activity.markReady = ready;
    }

    static void setInitFinished(TextViewerActivity activity, Boolean finished) {
        activity.initFinished = finished;
    }

    static void setLayoutChanged(TextViewerActivity activity, boolean changed) {
        activity.layoutChanged = changed;
    }

    static void setPreviewMode(TextViewerActivity activity, boolean previewMode) {
        activity.previewMode = previewMode;
    }

    static void setReadState(TextViewerActivity activity, int state) {
        activity.readerState = state;
    }

    private void setLoadState(int state) {
        readerState = state;
    }

    static void shareBook(TextViewerActivity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getBookName());
        activity.startActivity(Intent.createChooser(intent, activity.getBookName()));
    }

    static void switchToDay(TextViewerActivity activity) {
        activity.switchDayNight(true);
    }

    static void switchToNight(TextViewerActivity activity) {
        activity.switchDayNight(false);
    }

    // ----- reading settings, brightness and the screen's small steps -----

    private ReadSettingHelper readSettingHelper;

    private ReadSettingHelper getReadSettingHelper() {
        if (readSettingHelper == null) {
            readSettingHelper = new ReadSettingHelper(this, brightnessController == null ? null : brightnessController.getRegulator());
        }
        return readSettingHelper;
    }

    /** Opens the reading settings, or the font list first when fontFirst is set. */
    void showSettingPanel(boolean fontFirst) {
        hideReadMenu(this);
        if (fontFirst) {
            getReadSettingHelper().showFontPicker();
        } else {
            getReadSettingHelper().showReadSettings();
        }
    }

    void showBrightnessPanel() {
        hideReadMenu(this);
        if (brightnessController != null) {
            brightnessController.show(null);
        }
    }

    /** Auto turning of pages: the reader advances by itself (auto-scroll running). */
    private boolean isTurnPageMode() {
        return autoScrollOn;
    }

    private boolean moveToNextChapter(boolean isAutoScroll, int autoPlayBook) {
        return gotoNextChapter(isAutoScroll, autoPlayBook);
    }

    private void overrideTransition(int enterAnim, int exitAnim) {
        overridePendingTransition(enterAnim, exitAnim);
    }

    private void showChapterLoading() {
        if (textDraw != null) {
            textDraw.setWaiting(true);
        }
    }

    /** Shows the chapter hint bar at the top of the page. */
    private void showHeader() {
        if (headJumpBar != null) {
            headJumpBar.setVisibility(View.VISIBLE);
        }
    }

    private void refreshAdViews() {
        if (adRefreshHelper != null) {
            ChapterWrapper wrapper = getChapterViewModel().getChapterWrapperLiveData().getValue();
            adRefreshHelper.bindNormalTask(wrapper == null ? null : wrapper.readPageActivityInfo, textDraw);
        }
    }

    /** The listen button shows whether the book is being read aloud. */
    void updateListenUi() {
        View listen = findViewById(R.id.btn_real_voice);
        if (listen != null) {
            listen.setSelected(bookPlayer != null && bookPlayer.isSpeaking());
        }
    }

    private void showAutoScrollToast(boolean start) {
        setScrollMode(start);
    }

    private void setKeepScreenOn(boolean keepOn) {
        if (keepOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /** The menu's action button opens the reading-page activity of the book, when there is one. */
    private void onActionClick() {
        ChapterWrapper wrapper = getChapterViewModel().getChapterWrapperLiveData().getValue();
        if (wrapper != null) {
            showReadPageActivity(wrapper.readPageActivityInfo);
        }
    }

    /** The book id in a reading URL: its BookId (or bookid) parameter. */
    private String parseBookId(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String id = uri.getQueryParameter("BookId");
        return id != null ? id : uri.getQueryParameter("bookid");
    }

    private boolean isFileEnding(String name, int endingsArrayRes) {
        if (name == null) {
            return false;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ending : getResources().getStringArray(endingsArrayRes)) {
            if (lower.endsWith(ending.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    private boolean checkFileEnding(String path, int endingsArrayRes) {
        return isFileEnding(path, endingsArrayRes);
    }

    /** Opens another text file of the same folder in this screen. */
    private void loadFile(String path, String chapterName, boolean isAutoScroll, int jumpState, int autoPlayBook) {
        jumpToFile(path, chapterName, isAutoScroll, jumpState, autoPlayBook);
    }

    /** The book's details (40004) are fetched again when the screen comes back. */
    private void requestChapterDetail() {
        getChapterViewModel().fetchBookInfo();
    }

    private void releaseResources() {
        if (readSettingHelper != null) {
            readSettingHelper.release();
            readSettingHelper = null;
        }
        if (rollingBooster != null) {
            rollingBooster.release();
            rollingBooster = null;
        }
        if (umpCallback != null) {
            UMPHelper.INSTANCE.removeEventListener(umpCallback);
            umpCallback = null;
        }
        if (coldAdListener != null && AdvertiseColdDownManager.readTaskPopManager != null) {
            AdvertiseColdDownManager.readTaskPopManager.removeListener(coldAdListener);
            coldAdListener = null;
        }
    }


    /** Set by requestReset: the next resume closes selection, popups and panels. */
    private static boolean needResetOnResume;

    /** Asks the open reading screen to close its selection, popups and panels when it resumes. */
    public static void requestReset() {
        needResetOnResume = true;
    }

    // ----- steps the pieces of this screen call on it -----

    private int listenTimerIndex = -1;
    private int listenTimerMinutes;
    private int listenTimerSeconds;
    private boolean listenTimerEnabled;
    private boolean listenTimerShown;
    private int batchSelectState;
    private int halfScreenStatus;
    private int multiAutoBuy;

    /** Whether the screen follows the day colours (ActivityCallback). */
    @Override
    public boolean isDayMode() {
        return readSettings == null || readSettings.isDayMode();
    }

    @Override
    public boolean isDimEnabled() {
        return !isDayMode();
    }

    private void applyDayMode() {
        readSettings.setDayMode(true);
        applyReadTheme();
        ReadControllerHost.getInstance().refresh();
    }

    private void applyNightMode() {
        readSettings.setDayMode(false);
        applyReadTheme();
        ReadControllerHost.getInstance().refresh();
    }

    private void applyFlagEffects(int flag) {
        if (textDraw != null) {
            textDraw.setHEshow(flag != 0);
        }
    }

    /** Lays the pages out again with the current settings. */
    private void applyReadSettings() {
        TypesetConfig.refresh();
        if (chapterWarehouse != null) {
            chapterWarehouse.refreshPages();
        }
        if (textDraw != null) {
            textDraw.refreshContent(false);
        }
    }

    /** Hides the system bars while reading full screen. */
    private void applySystemBars() {
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        if (readSettings != null && readSettings.isFullScreen() && !readSettings.isShowStatusBar()) {
            controller.hide(WindowInsetsCompat.Type.statusBars());
        } else {
            controller.show(WindowInsetsCompat.Type.statusBars());
        }
    }

    private void cancelNotification() {
        NotificationManagerCompat.from(this).cancel(LISTEN_NOTIFICATION_ID);
    }

    private static void checkA5Enabled(TextViewerActivity activity) {
        if (activity.textDraw != null) {
            activity.textDraw.setPopWndShowing(false);
        }
    }

    private void checkLimitUnlock(BookChapterInfo chapterInfo) {
        if (chapterInfo != null && chapterInfo.getLimitUnlock() != null) {
            showLimitReadingDialog(chapterInfo);
        }
    }

    private boolean checkNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private Bundle createFileBundle(String fileName, String chapterName) {
        Bundle bundle = new Bundle();
        bundle.putString("absolutePath", fileName);
        bundle.putString("chapterName", chapterName);
        bundle.putString("bookId", bookId);
        bundle.putString("from", from);
        return bundle;
    }

    private void fetchNewCommentCount() {
        loadChapterComments(getCurrentChapterInfo());
    }

    private void finishStartup() {
        markInitialized();
    }

    public String getCurrentChapterId() {
        BookChapterInfo info = getCurrentChapterInfo();
        return info == null ? chapterId : info.getChapterId();
    }

    public PageBitmap getCurrentPageBitmap() {
        return textDraw == null ? null : textDraw.getCurrentPageBitmap();
    }

    private void handleLimitedChapter(BookChapterInfo chapterInfo) {
        showLimitReadingDialog(chapterInfo);
    }

    private void handleUserChange(boolean fromUser) {
        refreshChapterList();
    }

    private boolean hasAudio() {
        return bookPlayer != null;
    }

    private boolean hasBookInfo() {
        return !TextUtils.isEmpty(bookId);
    }

    void hideAdvertise() {
        if (adManager != null) {
            adManager.pauseAnimation();
        }
    }

    private void hideTopMenu() {
        hideToolbars(true);
    }

    /** Gets the page pools and the chapter layout ready; runs before the page warehouse starts. */
    private void initChapterLoader() {
        TextReadHelper.registerObjectPools();
    }

    void invalidateContent() {
        if (textDraw != null) {
            textDraw.refreshContent();
        }
    }

    void invalidateContentOnly() {
        if (textDraw != null) {
            textDraw.refreshDraw();
        }
    }

    private boolean isEncodedPath() {
        return filePath != null && filePath.indexOf('%') >= 0;
    }

    /** False for a back press within the interval after the one that began leaving: a double press leaves once. */
    private boolean isExitConfirmed(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (lastExitPressTime > 0 && now >= lastExitPressTime && now - lastExitPressTime < intervalMs) {
            return false;
        }
        lastExitPressTime = now;
        return true;
    }

    private boolean isPlayerPlaying() {
        return bookPlayer != null && bookPlayer.isSpeaking();
    }

    boolean isPageReady() {
        return textDraw != null && textDraw.hasContent();
    }

    private boolean isTopWizardShown() {
        return getSharedPreferences("menu_top_wizard", 0).getBoolean("menu_top_wizard", false);
    }

    private void loadAdvertiseIfNeeded(BookChapterInfo info) {
        if (adManager2 != null) {
            adManager2.prepareAdvertise(info);
        }
    }

    /** Opens the chapter in the page warehouse at the state's offset. */
    private void loadChapterWithState(BookChapterInfo info, PageBitmapWareHouse.PageState state) {
        if (info == null || chapterWarehouse == null) {
            return;
        }
        BookChapterInfo current = chapterWarehouse.getCurrentChapter();
        BookChapterInfo known = chapterWarehouse.getChapterByIndex(info.chapterIndex);
        if (state == null && known != null && TextUtils.equals(known.filePath, info.filePath)) {
            return; // asked for again by a layout pass while it came: the pages have it (reopening it went back to its start)
        }
        if (state == null && current != null && current.chapterIndex != info.chapterIndex) {
            // A neighbouring chapter the pages run into (fetched when the layout asked for it):
            // the warehouse takes it and lays out the pages that wait on it; the reader stays.
            chapterWarehouse.onChapterChanged(info);
            chapterWarehouse.scheduleUpdate();
            return;
        }
        currentChapterInfo = info;
        chapterWarehouse.updateChapterOffset(info, state == null ? 0 : Math.max(0, state.offset));
    }

    /** The preview previewChapter fetched last: shown as it is, not asked for again. */
    private String fetchedPreviewPath;

    void loadPreviewFile(String path) {
        fetchedPreviewPath = path;
        setBookFilePath(path);
    }

    private void notifyChapterStatus(BookChapterInfo info, int status) {
        ErrorLogger.info("chapter " + (info == null ? -1 : info.chapterIndex) + " status " + status);
    }

    /**
     * Opens the reward page of the book (the praise button at a chapter end). The page belongs to
     * the app's screens, so it is started by its class name.
     */
    void openChapterReward() {
        if (TextUtils.isEmpty(bookId) || isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(this, "com.tormelin.reader.activity.RewardChapterActivity");
        intent.putExtra("bookId", bookId);
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            ErrorLogger.logError(e);
        }
    }

    void onChapterRewarded() {
        refreshCurrentChapter();
    }

    void onGoogleRechargeResult(GoogleRechargeObservable.GoogleResult result) {
        refreshCurrentChapter();
    }

    void onLockChapter(BookChapterInfo chapterInfo) {
        if (chapterInfo != null && chapterWarehouse != null) {
            chapterWarehouse.onChapterChanged(chapterInfo);
        }
    }

    /** The reload broadcast: the chapter file is dropped and fetched again, as the menu's chapter refresh does. */
    void reloadLockedChapter(boolean needHint, int type) {
        BookChapterInfo info = getCurrentChapterInfo();
        if (info != null) {
            new CleanChapterReloadTask(bookId, bookName, siteId, info.chapterUrl, info.chapterIndex,
                    siteFlag, fromSource, needHint, this, type, getChapterViewModel())
                    .executeOnExecutor(ExecutorUtil.getExecutor());
        }
    }

    void onPageDisplayed() {
        updateReadPercent();
    }

    private void onPageSettled() {
        updateReadPercent();
    }

    void onPageSwitched() {
        updateReadPercent();
        saveReadLocation();
    }

    void onPageTurn() {
        closeAllPanels();
    }

    void onPageTurnCancelled() {
        if (textDraw != null) {
            textDraw.setWaiting(false);
        }
    }

    void openParagraphNote(TXTParagraph paragraph, String mark) {
        BookChapterInfo info = getCurrentChapterInfo();
        if (info != null && paragraph != null) {
            showParaComment(info.getChapterId(), paragraph.paraIndex, new Rect(), mark);
        }
    }

    private void postDelayedRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                invalidateContentOnly();
            }
        }, 300L);
    }

    private void refreshAdvert() {
        loadAdvertiseIfNeeded(getCurrentChapterInfo());
    }

    private void refreshBottomPanelTheme() {
        ReadMenuHelper.updateDayNightItem(menuAdapter);
    }

    private void refreshTopPanelTheme() {
        if (topMenuHelper != null) {
            topMenuHelper.setDayMode(readSettings.isDayMode());
        }
    }

    private void refreshMenuPanel() {
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    private void refreshChapterDisplay() {
        refreshCurrentChapter();
    }

    void refreshChapter(boolean force) {
        refreshCurrentChapter();
    }

    void refreshChapterPanel() {
        bindBannerClickListener();
    }

    void refreshPage() {
        invalidateContentOnly();
    }

    void refreshReadView() {
        invalidateContent();
    }

    void requestContentLayout() {
        applyReadSettings();
    }

    public void requestRelayout() {
        applyReadSettings();
    }

    private void refreshReadTask(int type) {
        refreshReadingTimer();
    }

    private void refreshReader() {
        reload();
    }

    private void refreshReadingTimer() {
        if (readingTimer != null) {
            readingTimer.flush();
        }
    }

    private void releaseReaderViews() {
        if (textDraw != null) {
            textDraw.dismissSelectMenu();
        }
    }

    private void reportChapterEvent(BookChapterInfo info, int type) {
        if (info != null) {
            ErrorLogger.info("chapter event " + type + " " + info.bookId + "/" + info.chapterIndex);
        }
    }

    private void requestChapterBuy(int buyType) {
        buyChapter(chapterIndex, buyType);
    }

    private void resumeAudioPlayback(boolean checkAudioOn) {
        startBookPlayer(checkAudioOn);
    }

    private void retryChapterDownload(BookChapterInfo info, int retryCount) {
        loadChapterNoCache(info, retryCount);
    }

    private void scheduleLoadTimeout(int timeoutMs) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (textDraw != null) {
                    textDraw.setWaiting(false);
                }
            }
        }, timeoutMs);
    }

    private void sendRefreshMessage() {
        messageHandler.sendEmptyMessage(3327);
    }

    /** Follows the system brightness, or applies the reading brightness. */
    private void setSysBrightness(boolean followSystem) {
        BrightnessRegulator.applyFollowSystem(this, followSystem);
        if (!followSystem && readSettings.getBrightness() >= 0) {
            BrightnessRegulator.setWindowBrightness(this, readSettings.getBrightness());
        }
    }

    public void refreshBrightness() {
        setSysBrightness(readSettings.isFollowSystemBrightness());
    }

    private boolean shouldShowJumpPanel() {
        return false;
    }

    private void showBookEnd() {
        ToastUtil.show(R.string.textBrowser_label_isEnd);
        onReadEnd();
    }

    private void showJumpLayout() {
        if (endJumpBar != null) {
            endJumpBar.setVisibility(View.VISIBLE);
        }
    }

    private void showReadPageActivity(ReadPageActivityInfo activityInfo) {
        if (activityInfo != null && !isFinishing()) {
            new ReadPageActivityDialog(this, activityInfo).show();
        }
    }

    private void showTopMenuWizard(boolean shown) {
        saveTopMenuWizard(shown);
    }

    private void stopAutoPlay(boolean showToast) {
        stopRolling();
        if (showToast) {
            ToastUtil.show(R.string.end_scroll);
        }
    }

    private void syncReadProgress() {
        saveBookRecord();
    }

    private void trackChapterPurchase(BookChapterInfo chapterInfo) {
        reportChapterEvent(chapterInfo, 2);
    }

    /** Keeps the screen on while the setting asks for it. */
    private void updateScreenOnFlag() {
        if (readSettings.isScreenControl()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void updateSeekBarVisibility() {
        updatePreviewState();
    }

    void updateLayout(boolean fromUser) {
        applyReadSettings();
    }

    void updatePageState() {
        updateReadPercent();
    }

    void updateReadPageInfo() {
        applyPageActivityInfo();
    }

    void hideToolbarsWithoutAnimation() {
        hideToolbars(false);
    }

    void seekToProgress(float progress) {
        if (chapterWarehouse != null) {
            chapterWarehouse.seekToProgress(progress);
        }
    }

    void setCurrentChapter(BookChapterInfo info) {
        currentChapterInfo = info;
    }

    // ----- reading settings changed in the settings panels -----

    public void changeTextSize(int size) {
        readSettings.setFontSize(size, true);
        applyReadSettings();
    }

    public void changeLineSpace(int lineSpace) {
        readSettings.setVerticalSpace(lineSpace);
        applyReadSettings();
    }

    public void changeTurnPageMode(int turnMode) {
        readSettings.setTurnMode(turnMode);
        if (textDraw != null) {
            textDraw.release();
        }
        applyReadSettings();
    }

    public void refreshFont() {
        applyReadSettings();
    }

    // ----- chapter pay panel choices -----

    public void setBatchSelectState(int state) {
        batchSelectState = state;
    }

    public void updateHalfScreenStatus(int status) {
        halfScreenStatus = status;
    }

    public void setMultiAutoBuy(int autoBuy) {
        multiAutoBuy = autoBuy;
    }

    public void reportCurrentChapterStatus(int status) {
        notifyChapterStatus(getCurrentChapterInfo(), status);
    }

    public void showPreviewPage(String path) {
        setBookFilePath(path);
    }

    // ----- listening timer -----

    public boolean isListenModeOn() {
        return bookPlayer != null && ttsActive;
    }

    public void onListenModeExit() {
        TextViewerActivity.onPlayerExit(this);
    }

    public void onSpeakStarted() {
        ttsActive = true;
    }

    public void onHidePanel(boolean needPause) {
        hideListenSetting();
        if (needPause) {
            stopListen(this, true);
        }
    }

    public int getListenTimerIndex() {
        return listenTimerIndex;
    }

    public void setListenTimerIndex(int index) {
        listenTimerIndex = index;
    }

    public void setListenTimerMinutes(int minutes) {
        listenTimerMinutes = minutes;
    }

    public void setListenTimerSeconds(int seconds) {
        listenTimerSeconds = seconds;
    }

    public void setListenTimerEnabled(boolean enabled) {
        listenTimerEnabled = enabled;
    }

    public void setListenTimerShown(boolean shown) {
        listenTimerShown = shown;
    }

    /** Stops listening after the given seconds; the countdown ticks once a second. */
    public void startListenTimer(int seconds) {
        listenTimerEnabled = true;
        setCountdown(this, seconds);
        setCountingDown(this, true);
        countdownHandler.removeMessages(0);
        countdownHandler.sendEmptyMessageDelayed(0, 1000L);
    }

    public void cancelListenTimer() {
        listenTimerEnabled = false;
        countdownHandler.sendEmptyMessage(1);
    }

    public void resumeListenTimer() {
        if (listenTimerEnabled && getCountdown(this) > 0) {
            countdownHandler.sendEmptyMessageDelayed(0, 1000L);
        }
    }

    // ----- accessors for the inner classes -----

    static void invokeApplyState(TextViewerActivity activity, ReadStateSnapshot snapshot) {
        snapshot.position = new ReadPosition();
        fillPageState(activity, snapshot.position);
    }

    /** Opens or closes the menu; message 2 of the message handler does it. */
    static void refreshChapterView(TextViewerActivity activity) {
        activity.messageHandler.sendEmptyMessage(2);
    }

    static void restartScroll(TextViewerActivity activity) {
        startAutoScroll(activity);
    }

    static void setPendingCatalog(TextViewerActivity activity, boolean pending) {
        activity.pendingCatalog = pending;
    }

    static void updateCurrentView(TextViewerActivity activity) {
        activity.invalidateContentOnly();
    }

    /** The top menu's chapter refresh: the chapter file is dropped and fetched again (20018), then shown. */
    static void prepareChapterRefresh(TextViewerActivity activity) {
        activity.closeAllPanels();
        BookChapterInfo info = activity.getCurrentChapterInfo();
        if (info != null) {
            new CleanChapterReloadTask(activity.bookId, activity.bookName, activity.siteId, info.chapterUrl, info.chapterIndex,
                    activity.siteFlag, activity.fromSource, false, activity, -1, activity.getChapterViewModel())
                    .executeOnExecutor(ExecutorUtil.getExecutor());
        }
    }

    static void invokeAddNote(TextViewerActivity activity) {
        activity.addNoteFromSelection();
    }

    static void invokeShowCommentCount(TextViewerActivity activity, String count) {
        if (activity.menuAdapter == null) {
            return;
        }
        for (MenuItemData item : activity.menuAdapter.getDataList()) {
            if (item.type == MenuItemData.ItemType.COMMENT) {
                item.commentCount = count;
            }
        }
        activity.menuAdapter.notifyDataSetChanged();
    }

    static void invokeSyncComment(TextViewerActivity activity, boolean force) {
        activity.loadChapterComments(activity.getCurrentChapterInfo());
    }

    static void invokeSyncUi(TextViewerActivity activity) {
        activity.updateReadPercent();
    }

    static void invokeUpdateAd(TextViewerActivity activity) {
        activity.refreshAdvert();
    }

    static void invokeRefreshReadingTimer(TextViewerActivity activity) {
        activity.refreshReadingTimer();
    }

    static void notifyChapterListLoaded(TextViewerActivity activity) {
        if (activity.bookLoader != null) {
            activity.bookLoader.setCurrentChapter(activity.chapterIndex);
        }
    }

    static void updateChapterInfo(TextViewerActivity activity, BookChapterInfo info) {
        activity.currentChapterInfo = info;
        activity.bindPageView();
        PageBitmapWareHouse.PageState state = null;
        if (activity.jumpRequested) {
            // a jump: the pages go to this chapter, from its start
            activity.jumpRequested = false;
            state = new PageBitmapWareHouse.PageState();
        } else if (!activity.chapterInitialized && activity.readBundle != null) {
            // the opening chapter: at the place it was left (the read-history row's offset)
            activity.chapterInitialized = true;
            activity.loadChapterAtOffset(info, true, activity.readBundle.getInt("sectOffset"));
            return;
        }
        activity.loadChapterContent(info, state);
    }

    private boolean jumpRequested;

    /** Opens the chapter the reader was just set to (initReader), in place of the one shown. */
    void jumpToIntentChapter() {
        jumpRequested = true;
        handler.sendEmptyMessage(1);
    }

    /**
     * The chapter was opened from its preview (a chapter not bought): its state is asked again and
     * the preview, or the bought chapter, shown. Any other chapter, and the preview so fetched, is
     * shown from its file.
     */
    static boolean checkChapterValid(TextViewerActivity activity, BookChapterInfo info) {
        return info != null && info.hasPreview() && !info.filePath.equals(activity.fetchedPreviewPath);
    }
}
