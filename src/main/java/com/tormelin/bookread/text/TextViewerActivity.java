package com.tormelin.bookread.text;

import android.content.DialogInterface;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.fenberen.pay.base.PayUtils;
import com.tormelin.advertise.app.AdvertiseApp;
import com.tormelin.advertise.app.AdvertiseManager;
import com.tormelin.bookread.BookReadModule;
import com.tormelin.bookread.BookReadResources;
import com.tormelin.bookread.ListenPanel;
import com.tormelin.bookread.common.BottomPanel;
import com.tormelin.bookread.common.BrightnessController;
import com.tormelin.bookread.common.ScreenUtils;
import com.tormelin.bookread.common.SideBar;
import com.tormelin.bookread.lib.bookplayer.PlayerCallback;
import com.tormelin.bookread.lib.util.ErrorLogger;
import com.tormelin.bookread.note.NoteSyncHelper;
import com.tormelin.bookread.returnpush.ReturnPushHelper;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.advertise.AdManager;
import com.tormelin.bookread.text.advertise.AdPreloader;
import com.tormelin.bookread.text.advertise.TextAdHolder;
import com.tormelin.bookread.text.note.NoteManager;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.PayInfoListener;
import com.tormelin.bookread.text.textpanel.BatteryProvider;
import com.tormelin.bookread.text.textpanel.BatteryReceiver;
import com.tormelin.bookread.text.textpanel.PageLoader;
import com.tormelin.bookread.text.textpanel.PanelStatus;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelListener;
import com.tormelin.bookread.text.warehouse.ChapterPageManager;
import com.tormelin.bookread.text.warehouse.ReadListener;
import com.tormelin.bookread.util.DimenUtil;
import com.tormelin.bookread.util.ReadUtils;
import com.tormelin.common.recharge.RechargeHelper;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.content.popupwindow.ChapterBuyPopup;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.activity.ActivityCallback;
import com.tormelin.frame.activity.ActivityResultDispatcher;
import com.tormelin.frame.kotlin.KotlinUtils;
import com.tormelin.ump.UmpCallback;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.util.HashSet;
import java.util.Objects;
import java.util.Timer;

/**
 * 文字阅读界面
 */
public class TextViewerActivity extends ViewerActivity
		implements ReadListener, ReadControllerHost.ReadControllerListener, PayInfoListener,
				ReadUtils.ReadUtilsListener, PayUtils.PaySuccessListener, AdvertiseApp.AdvertiseCallback, ReadChapterHost,
				ActivityCallback, TextPanelListener {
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
	public static final String ACTION_BUTTON_CLICK = AppContext.getPackagePrefix()
			+ "com.tormelin.notifications.intent.action.ButtonClick";
	private HttpHelper httpHelper;
	AdManager adManager;
	private String requestTag;
	private Timer autoScrollTimer;
	private Timer autoPageTimer;
	private UmpCallback umpCallback;
	private LinearLayout bottomLayout;
	private ActivityResultDispatcher activityDispatcher;
	private NoteManager noteManager;
	private AdvertiseManager.AdLoadListener adLoadListener;
	private ChapterPageManager.PageListener pageListener;
	private Button forwardButton;
	private Button backwardButton;
	private int savedOrientation;
	ChapterPageManager pageManager;
	AdController adController;
	private AdPreloader adPreloader;
	private boolean adShown;
	public boolean resumeAutoScroll;
	public int resumePlayMode;
	public long startReadTime;
	private NoteSyncHelper noteSyncHelper;
	private TextView chapterNameView;
	private MenuController menuController;
	private MarkController markController;
	private PageTipController pageTipController;
	private FontController fontController;
	private FrameLayout contentLayout;
	private RechargeHelper rechargeHelper;
	private TextAdHolder textAdHolder;
	private StateBannerView stateBannerView;
	private String returnUrl;
	private boolean fullScreenMode;
	private boolean autoBuyEnabled;
	private boolean statusBarHidden;
	private ReturnPushHelper manager;
	ReadRecorder readRecorder;
	ChapterNavigator chapterNavigator;
	private BatteryProvider batteryProvider;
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
	private PageLoader pageLoader = null;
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
	ChapterBuyPopup chapterBuyPopup;
	private boolean menuShowing;
	private Runnable hideTask;
	private boolean adRequested;
	private boolean chapterLoaded;
	private long resumeTime;
	private String currentRealUrl;
	private boolean consentGathered;
	private BatteryReceiver.Listener batteryListener;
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
	private View.OnClickListener errorReportClickListener;
	private View.OnClickListener bookDetailClickListener;
	private ListenDialog.Callback listenDialogCallback;
	View.OnClickListener tagClickListener;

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
				TextViewerActivity.this.getChapterViewModel().load(TextViewerActivity.this.chapterKey);
			}
		};
		adRequested = false;
		chapterLoaded = false;
		resumeTime = 0L;
		currentRealUrl = "";
		consentGathered = false;
		batteryListener = new BatteryReceiver.Listener() {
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
					PanelStatus.getInstance().setBattery(battery);
				}
			}
		};
		pageButtonClickListener = new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				View view = TextViewerActivity.this.findViewById(BookReadResources.id.ll_percent);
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
				if (viewId == BookReadResources.id.button_forware) {
					TextViewerActivity.turnNextChapter(TextViewerActivity.this, false, false, 0, false, true);
				} else if (viewId == BookReadResources.id.button_backwark) {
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
								TextViewerActivity.this.pageManager.jumpToOffset(offset);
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
						ChapterPageManager pageManager = TextViewerActivity.this.pageManager;
						if (pageManager != null) {
							pageManager.jumpToPercent(round / 1000.0F);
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
							? BookReadResources.drawable.text_common_menu_bg_day
							: BookReadResources.drawable.text_common_menu_bg;
					TextViewerActivity.getMorePopup(TextViewerActivity.this).setBackgroundRes(backgroundRes);
					TextViewerActivity.getMorePopup(TextViewerActivity.this).show(TextViewerActivity.this);
					TextViewerActivity.markMoreMenuShown(TextViewerActivity.this);
					// The more-popup sits below the status bar when the status bar is shown,
					// otherwise at the top of the screen.
					int topMargin = !ReadSettings.getInstance().isShowStatusBar() ? 0
							: ScreenUtils.getStatusBarHeight(TextViewerActivity.this);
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
				if (view.getId() == BookReadResources.id.jumpi_end) {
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
				if (TextViewerActivity.getPendingMessageHolder(TextViewerActivity.this) != null
						&& TextViewerActivity.getPendingMessageHolder(TextViewerActivity.this).pollMessage() != null) {
					msg = TextViewerActivity.getPendingMessageHolder(TextViewerActivity.this).pollMessage();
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
					TextViewerActivity.this.overrideTransition(BookReadResources.anim.in_from_right, BookReadResources.anim.out_to_left);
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
				ChapterPageManager pageManager = TextViewerActivity.this.pageManager;
				if (pageManager != null) {
					info = pageManager.getCurrentChapterInfo();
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
							TextViewerActivity.doTurnNextChapter(TextViewerActivity.this, true, false, 0, false, false);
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
																	BookReadResources.array.text_note_add,
																	BookReadModule.newNote()));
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
																	BookReadResources.array.text_note_edit,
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
										AdController controller = TextViewerActivity.this.adController;
										if (controller != null) {
											controller.refresh();
											return;
										}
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
							TextViewerActivity.getTtsPlayer(TextViewerActivity.this).setActive(false);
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
						&& TextViewerActivity.getTtsPlayer(TextViewerActivity.this).isPlaying()) {
					TextDraw draw = TextViewerActivity.this.textDraw;
					if (draw != null && draw.isAtChapterEnd()) {
						return;
					}
				}
				// The play mode is 2 for voice mode and 1 otherwise. It is applied only when the
				// play state is 0.
				int playMode = TextViewerActivity.getTtsPlayer(TextViewerActivity.this) != null
						&& TextViewerActivity.getTtsPlayer(TextViewerActivity.this).isVoiceMode() ? 2 : 1;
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
								&& TextViewerActivity.getTtsPlayer(TextViewerActivity.this).isPlaying()) {
							TextViewerActivity.getTtsPlayer(TextViewerActivity.this)
									.updateCountdown(TextViewerActivity.getCountdown(TextViewerActivity.this));
						}
						TextViewerActivity.this.countdownHandler.sendEmptyMessageDelayed(0, 1000L);
						return;
					}
					// Finishing runs only at exactly 0. A count that was already 0 before a tick
					// goes to -1 and stops without calling onCountdownFinished.
					if (TextViewerActivity.getCountdown(TextViewerActivity.this) == 0) {
						if (TextViewerActivity.getTtsPlayer(TextViewerActivity.this) != null) {
							TextViewerActivity.getTtsPlayer(TextViewerActivity.this).updateCountdown(0);
							TextViewerActivity.getTtsPlayer(TextViewerActivity.this).onCountdownFinished();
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
				if (viewId != BookReadResources.id.ll_more_setting && viewId != BookReadResources.id.more_setting) {
					if (viewId == BookReadResources.id.btn_font) {
						TextViewerActivity.this.showSettingPanel(true);
					} else if (viewId == BookReadResources.id.btn_lighting) {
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
						&& TextViewerActivity.getTtsPlayer(TextViewerActivity.this).getState() == 2) {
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
				TextViewerActivity.this.pageManager.relayout();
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
		errorReportClickListener = new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View arg0) {
				TextViewerActivity activity = TextViewerActivity.this;
				String currentBookId = activity.bookId;
				String chapterId = activity.getCurrentChapterId();
				TextViewerActivity activity1 = TextViewerActivity.this;
				ReadErrorReportActivity.start(activity, currentBookId, chapterId, activity1.chapterIndex, activity1.getCurrentChapterName());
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
						&& TextViewerActivity.getTtsPlayer(TextViewerActivity.this).isPrepared()) {
					TextViewerActivity.getTtsPlayer(TextViewerActivity.this).stop();
					TextViewerActivity.this.updateListenUi();
				}
			}

			@Override
			public void onCancel() {
				if (TextViewerActivity.getTtsPlayer(TextViewerActivity.this) != null
						&& TextViewerActivity.getTtsPlayer(TextViewerActivity.this).isPrepared()) {
					TextViewerActivity.getTtsPlayer(TextViewerActivity.this).pause();
				}
			}

			@Override
			public void onDismiss() {
				if (TextViewerActivity.getTtsPlayer(TextViewerActivity.this) != null
						&& TextViewerActivity.getTtsPlayer(TextViewerActivity.this).isPrepared()) {
					TextViewerActivity.getTtsPlayer(TextViewerActivity.this).pause();
				}
			}
		};
		listenControlListener = new ListenPanel.Listener() {
			@Override
			public void onExit() {
				if (TextViewerActivity.getTtsPlayer(TextViewerActivity.this) != null) {
					TextViewerActivity.getTtsPlayer(TextViewerActivity.this).stop();
					TextViewerActivity.getTtsPlayer(TextViewerActivity.this).setActive(false);
					TextViewerActivity.hideListenPanel(TextViewerActivity.this);
					TextViewerActivity.this.updateListenUi();
				}
			}

			@Override
			public void onPause() {
				if (TextViewerActivity.getTtsPlayer(TextViewerActivity.this) != null) {
					TextViewerActivity.stopListen(TextViewerActivity.this, true);
					TextViewerActivity.getTtsPlayer(TextViewerActivity.this).pause();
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
						TextViewerActivity.getTtsPlayer(TextViewerActivity.this).pause();
						return;
					}
				} else if (TextViewerActivity.getListenState(TextViewerActivity.this) == 3
						&& TextViewerActivity.getTtsPlayer(TextViewerActivity.this) != null) {
					TextViewerActivity.getTtsPlayer(TextViewerActivity.this).cancel();
					TextViewerActivity.getTtsPlayer(TextViewerActivity.this).stop();
					TextViewerActivity.getTtsPlayer(TextViewerActivity.this).setActive(false);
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
}
