package com.tormelin.bookread.text;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.lifecycle.Lifecycle;
import com.fenberen.pay.base.PayManager;
import com.fenberen.pay.base.PayUtils;
import com.tormelin.advertise.app.AdvertiseApp;
import com.tormelin.analytics.Analytics;
import com.tormelin.beandata.response.LimitUnlock;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.bookread.BookReadResources;
import com.tormelin.bookread.common.BottomPanel;
import com.tormelin.bookread.common.BrightnessController;
import com.tormelin.bookread.common.PageTurnHelper;
import com.tormelin.bookread.common.StatusPanel;
import com.tormelin.bookread.common.view.ReadDialog;
import com.tormelin.bookread.lib.bookplayer.BookPlayer;
import com.tormelin.bookread.lib.util.BookIdUtil;
import com.tormelin.bookread.lib.util.ErrorLogger;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.PayInfoListener;
import com.tormelin.bookread.text.textpanel.PageTextState;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelListener;
import com.tormelin.bookread.text.warehouse.ChapterWarehouse;
import com.tormelin.bookread.text.warehouse.ReadListener;
import com.tormelin.bookread.util.ReadUtils;
import com.tormelin.common.recharge.RechargeHelper;
import com.tormelin.commonlib.CommonConfig;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.commonInterface.CommonInterfaceManager;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.CommonSettings;
import com.tormelin.frame.UiThreadHelper;
import com.tormelin.frame.activity.ActivityCallback;
import com.tormelin.ump.UmpCallback;
import com.tormelin.ump.UmpManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.lang.ref.WeakReference;

public class TextViewerActivity extends ViewerActivity implements ReadListener, ReadController.ReadControllerListener, PayInfoListener, ReadUtils.OnReadListener, PayUtils.PaySuccessListener,
		AdvertiseApp.AdvertiseCallback, TextViewerHost, ActivityCallback,
		TextPanelListener {

	public static Bundle pendingBundle2;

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
	public static final int DEFAULT_TAP_COUNT = 5;
	public static final int DELAY_MS = 3 * 1000;

	private String chapterTitle;
	private String bookId;
	private UmpCallback umpCallback;
	private ImageView bannerImage;
	private int chapterIndex;
	private StatusPanel statusPanel;
	private PageTurnHelper pageTurnHelper;
	private BottomPanel bottomPanel;
	ChapterWarehouse chapterWarehouse;
	private Runnable checkRunnable;
	private boolean chapterLoaded2;
	public long lastActionTime;
	private ChapterLoader chapterLoader;
	private ReadSettingsPanel settingsPanel;
	private ChapterPanelHelper chapterPanelHelper;
	private CloseHandler bookPlayerHelper;
	private RechargeHelper rechargeHelper;
	private StatePanelView statePanel;
	private StateBannerView stateBanner;
	private String currentRealUrl;
	private boolean isFullScreen;
	private boolean limitDialogShown;
	private BrightnessController brightnessController;

	public TextDraw textDraw = null;
	private int currentSubIndex = 0;
	private long readOffset = 0;
	private volatile boolean isLoading = false;
	private AppCompatSeekBar progressSeekBar = null;
	private TextView progressText = null;

	private View menuView = null;

	private View bottomBar = null;
	private View brightnessView = null;
	private float percent = 0f;
	private Animation fadeAnimation = null;
	/**
	 * 结束页中相关书籍。
	 */
	private String currentBookName = null;
	/**
	 * 标识跳转层是否已显示
	 */
	private boolean isChapterCompleted = false;
	private int lastChapterIndex = 0;
	private int bottomBarHeight = -1;
	private boolean isPaused = false;
	private long bitmapOpCount = 0;
	private boolean isDataReady = false;
	private BookPlayer bookPlayer = null;

	public int jumpState = 0;

	private PageTextState textPanelLayout = null;

	private int lastChapterIndex2 = -1;

	private boolean autoScrollOn = false;

	private boolean fromHistory = false;

	boolean autoScrollEnabled = true;

	private final int MAX_CHAPTER_CACHE;

	private final int MIN_PAGE_COUNT;

	private int currentChapterIndex;

	/**
	 * 阅读器显示设置对象
	 */
	ReadSettings readSettings;

	private String lastSwitchState;
	private Handler uiHandler;
	private DialogInterface.OnClickListener dialogClickListener;
	Handler timerHandler;
	public Handler mainHandler;
	private int autoPageDelay;
	private View.OnClickListener jumpClickListener;
	private PlayerHelper.PlayerCallback chapterSelectListener;

	/**
	 * 显示章节首尾的跳转层，flag 为 1 时显示结束页，否则显示开始页。
	 */
	private void showJumpPanel(int flag) {
		try {
			if (menuView.getVisibility() == View.VISIBLE)
				closeAllPanels();
			// isChapterCompleted marks the jump layer as shown; while it is set, repeat calls do
			// nothing.
			if (isChapterCompleted) {
				return;
			}
			// While loading, a request for the end page does not show the panel; it stops auto
			// play and moves straight to the next chapter, leaving isChapterCompleted unset.
			if (isLoading && flag == 1) {
				stopAutoPlay(false);
				navigateToChapter(true, false, 0, true, false);
				return;
			}
			isChapterCompleted = true;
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
						findViewById(BookReadResources.id.di_end2).setVisibility(View.VISIBLE);

					// When opened from RARBrowser the target title is hidden and only the labels
					// are set.
					if (sourceTag != null && sourceTag.equals("RARBrowser")) {
						findViewById(BookReadResources.id.jumpgoal_end).setVisibility(View.GONE);
						((TextView) findViewById(BookReadResources.id.jumplabel_end)).setTextSize(20.0f);
						((TextView) findViewById(BookReadResources.id.jumplabel_end)).setText(getResources().getString(BookReadResources.string.next_article));
						((TextView) findViewById(BookReadResources.id.jumpother_end)).setText(getResources().getString(BookReadResources.string.common_button_return));
					} else {
						if (isNetBook() && getIntent().getExtras().getString("key_primeval_url") != null) {
							if (!checkNetworkAvailable())
								((TextView) findViewById(BookReadResources.id.jumpgoal_end)).setText("");
							((TextView) findViewById(BookReadResources.id.jumplabel_end)).setTextSize(20.0f);
							((TextView) findViewById(BookReadResources.id.jumplabel_end)).setText(getResources().getString(BookReadResources.string.next_article));
							((TextView) findViewById(BookReadResources.id.jumpother_end)).setText(getResources().getString(BookReadResources.string.common_button_return));
						} else {
							findViewById(BookReadResources.id.jumplabel_end).setVisibility(View.VISIBLE);
							((TextView) findViewById(BookReadResources.id.jumpother_end)).setText(getResources().getString(BookReadResources.string.common_button_return));
							((TextView) findViewById(BookReadResources.id.jumplabel_end)).setText(getResources().getString(BookReadResources.string.next_article));
							if (getIntent().getStringExtra("nextName") != null)
								((TextView) findViewById(BookReadResources.id.jumpgoal_end)).setText(getIntent().getStringExtra("nextName"));
							else if (nextChapter != null)
								((TextView) findViewById(BookReadResources.id.jumpgoal_end)).setText(nextChapter.getName());
							else
								((TextView) findViewById(BookReadResources.id.jumpgoal_end)).setText(BookReadResources.string.common_label_none);
						}
					}
					hideMenu();
				} else {
					ErrorLogger.logInfo("show Jump_pre");
					((TextView) findViewById(BookReadResources.id.jumpother_head)).setText(getResources().getString(BookReadResources.string.common_button_return));
					((TextView) findViewById(BookReadResources.id.jumplabel_head)).setText(getResources().getString(BookReadResources.string.pre_article));
					((TextView) findViewById(BookReadResources.id.jumplabel_head)).setTextSize(20.0f);
					if (getIntent().getStringExtra("preName") != null)
						((TextView) findViewById(BookReadResources.id.jumpgoal_head)).setText(getIntent().getStringExtra("preName"));
					else if (preChapter != null)
						((TextView) findViewById(BookReadResources.id.jumpgoal_head)).setText(preChapter.getName());
					else
						((TextView) findViewById(BookReadResources.id.jumpgoal_head)).setText(BookReadResources.string.common_label_none);
					if (isNetBook() && getIntent().getExtras().getString("key_primeval_url") != null) {
						if (checkNetworkAvailable()) {
							if (bookChapterIndex - 1 < 0) {
								((TextView) findViewById(BookReadResources.id.jumpgoal_end)).setText(BookReadResources.string.common_label_none);
							} else {
								if (chapterNames == null || chapterNames.isEmpty()) {
									((TextView) findViewById(BookReadResources.id.jumpgoal_head)).setText("");
								} else {
									// The title comes from chapterNames at (bookChapterIndex - 1)
									// modulo 20; for example chapter 45 reads entry 44 % 20 = 4,
									// and an index past the list end shows the none label.
									int Chaper = (bookChapterIndex - 1) % 20;
									if (Chaper <= chapterNames.size() - 1)
										((TextView) findViewById(BookReadResources.id.jumpgoal_head)).setText(chapterNames.get(Chaper));
									else
										((TextView) findViewById(BookReadResources.id.jumpgoal_head)).setText(BookReadResources.string.common_label_none);
								}
							}
						} else {
							((TextView) findViewById(BookReadResources.id.jumpgoal_head)).setText("");
						}
					}
					if (sourceTag != null && sourceTag.equals("RARBrowser"))
						((TextView) findViewById(BookReadResources.id.jumpgoal_head)).setVisibility(View.GONE);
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

					((TextView) findViewById(BookReadResources.id.jumpother_end)).setText(getResources().getString(BookReadResources.string.back_to_lib)); // 设置返回按钮字样


					((TextView) findViewById(BookReadResources.id.jumplabel_end)).setText(getResources().getString(BookReadResources.string.next_article)); // 设置“下一本”字样
					if (currentBookName != null) {
						((TextView) findViewById(BookReadResources.id.jumpgoal_end)).setText(currentBookName);
					} else {
						((TextView) findViewById(BookReadResources.id.jumpgoal_end)).setText(BookReadResources.string.common_label_none);
					}
					hideMenu();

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

					((TextView) findViewById(BookReadResources.id.jumpother_head)).setText(getResources().getString(BookReadResources.string.back_to_lib)); // 设置返回按钮字样

					((TextView) findViewById(BookReadResources.id.jumplabel_head)).setText(getResources().getString(BookReadResources.string.pre_article)); // 设置“上一本”字样

					if (currentBookName != null) {
						((TextView) findViewById(BookReadResources.id.jumpgoal_head)).setText(currentBookName);
					} else {
						((TextView) findViewById(BookReadResources.id.jumpgoal_head)).setText(BookReadResources.string.common_label_none);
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
				if (ActivityUtils.isInvalid(TextViewerActivity.this)) {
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
		String[] items = {getResources().getString(BookReadResources.string.lr_scrollByLine),
				getResources().getString(BookReadResources.string.otherSetting_label_scrollByPage)};
		// Only two choices exist, so an index outside 0..1 is reset to 0 before it is used as the
		// checked item.
		if (lastChapterIndex > 1 || lastChapterIndex < 0) {
			lastChapterIndex = 0;
		}
		ReadDialog.Builder builder = new ReadDialog.Builder(this, BookReadResources.style.new_dialog, true)
				.setTitle(BookReadResources.string.otherSetting_label_scrollStyle)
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
						TextViewerActivity.refreshChapterState(TextViewerActivity.this);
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
			info = chapterWarehouse.getChapter();
		}
		// With no warehouse or no current chapter the size falls back to 100, so the progress
		// percent is still computed instead of failing.
		if (info == null) {
			return 100L;
		}
		return info.fileSize;
	}

	private void openCommentPage(boolean isComment) throws Throwable {
		CommentRequest.Params params = new CommentRequest.Params();
		params.activity = this;
		params.book = bookResource;
		CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10003, params);
	}

	/**
	 * 进入听书设置界面
	 */
	private void enterListenMode(boolean needPause) {
		// Pausing and the refresh only happen when a player exists and a pause was asked for.
		if (bookPlayer != null && needPause) {
			bookPlayer.pause();
			if (getLoadedCount() > 0) {
				setPauseTimer(true);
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
		if (settingsPanel != null) {
			settingsPanel.update(ReadSettings.getInstance().getListenSetting());
		}
		// FLAG_FORCE_NOT_FULLSCREEN
		getWindow().addFlags(2048);
		textDraw.setListenSettingShow(true);
		bookPlayer.showListenSetting();
		// A zero or negative delay leaves the player's own auto-page delay unchanged.
		if (autoPageDelay > 0) {
			bookPlayer.setAutoPageDelay(autoPageDelay);
		}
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
		UmpManager manager = UmpManager.INSTANCE;
		// With the manager disabled no callback is registered and umpCallback stays null.
		if (!manager.isEnabled()) {
			return;
		}
		// The callback holds the activity weakly, so the manager's callback list does not keep a
		// closed reader in memory.
		WeakReference<TextViewerActivity> activityRef = new WeakReference<>(this);
		manager.addCallback(umpCallback = new UmpCallback() {
			@Override
			public void onConsentUpdated() {
				TextViewerActivity activity = activityRef.get();
				// Reopening is skipped unless the activity is valid and at least RESUMED, so
				// consent changes that arrive in the background are ignored.
				if (!ActivityUtils.isInvalid(activity)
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

	private void exitReader2() {
		refreshReadingTimer();
		if (bookPlayerHelper != null)
			bookPlayerHelper.onExit(this);

		UserInfoData userInfo = UserManager.getInstance().getUserInfo();
		// The once-only flag is stored per user; a missing user falls back to id 0.
		String key = "KEY_CLOSE_LINK_EXCUTED" + (null == userInfo ? 0L : userInfo.userId);
		Boolean isClosed = Boolean.FALSE;
		// Without initialized storage isClosed stays false and nothing is written, so the flag is
		// not remembered.
		if (CommonConfig.initialized) {
			isClosed = CommonConfig.getStorage().getBoolean(key, false);
		}

		// A non-empty bookId always runs its action on exit; the chapterTitle link only runs while
		// the per-user flag is still false.
		if (!TextUtils.isEmpty(bookId)) {
			if (CommonConfig.initialized) {
				CommonConfig.getStorage().putBoolean(key, true);
			}
			CommonSettings.getInstance().setLinkExecuted(true);
			executeNdAction(bookId);
		} else if (!BookIdUtil.isEmpty(chapterTitle)) {
			if (!isClosed) {
				if (CommonConfig.initialized) {
					CommonConfig.getStorage().putBoolean(key, true);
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
		finish();
	}
}
