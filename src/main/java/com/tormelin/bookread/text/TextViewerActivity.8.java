package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.lifecycle.Observer;
import com.fenberen.pay.base.PayUtils;
import com.tormelin.advertise.app.AdvertiseApp;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.bookread.BookReadResources;
import com.tormelin.bookread.common.ChapterExpireDialog;
import com.tormelin.bookread.lib.util.ErrorLogger;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.PayInfoData;
import com.tormelin.bookread.text.readfile.PayInfoListener;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelListener;
import com.tormelin.bookread.text.warehouse.ReadListener;
import com.tormelin.bookread.util.ReadUtils;
import com.tormelin.bookread.viewmodel.ReadChapterViewModel;
import com.tormelin.common.StatusBarUtils;
import com.tormelin.commonlib.CommonConfig;
import com.tormelin.commonlib.analytics.AnalyticsManager;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.commonlib.commonInterface.CommonInterfaceManager;
import com.tormelin.commonlib.db.entry.ChapterEntry;
import com.tormelin.commonlib.db.execute.DbCallback;
import com.tormelin.commonlib.db.execute.DbExecutor;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.RequestThrottle;
import com.tormelin.content.response.GetBuyChaptersInfoResponse;
import com.tormelin.frame.UiThreadHelper;
import com.tormelin.frame.activity.ActivityCallback;
import com.tormelin.frame.kotlin.KotlinUtils;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Text reader screen. It is itself the listener for reading, paying, ad, panel and activity
 * callbacks, so all of those arrive on this one instance.
 */
public class TextViewerActivity extends ViewerActivity implements ReadListener,
        ReadControllerHost.ReadControllerListener,
        PayInfoListener,
        ReadUtils.ReadUtilsListener,
        PayUtils.PaySuccessListener,
        AdvertiseApp.AdvertiseCallback,
        ReadChapterHost,
        ActivityCallback,
        TextPanelListener {

    public static final int PAGE_TURN_UNKNOWN = -4;

    public static final int REQUEST_CODE_BUY = 12377;
    public static final int REQUEST_CODE_3327 = 3327;
    private static final int REQUEST_SETTINGS = 460;
    private static final int INVALID_INDEX2 = -1;

    private static final int REQUEST_RECHARGE = 232;
    public static final int ERROR_CODE_CANCELLED = -1001;
    public static final int MODE_TWO = 2;
    public static final int DEFAULT_TAP_COUNT = 5;
    public static final int DELAY_MS = 3000;
    public static final int ENABLED_FLAG = 1;
    private static final long DELAY_MILLIS = 200L;
    private static final boolean DEBUG = com.tormelin.commonlib.AppContext.DEBUG;
    com.tormelin.bookread.text.advertise.TextAdHolder adManager;
    private int pendingState;
    private PopupWindow popupWindow;
    private com.tormelin.bookread.common.StatusBarPanel bottomPanel;
    private com.tormelin.bookread.common.ReadTipsPanel tipsPanel;
    private com.tormelin.bookread.common.BottomPanel menuPanel;
    com.tormelin.bookread.text.warehouse.ChapterWarehouse chapterWarehouse;
    PayInfoData chapterFileReader;
    private boolean hasPaid;
    public long startTime;
    private View overlayView;
    com.tormelin.content.popupwindow.UserStatePopup popupWindow2;
    private ChapterCountView countView;
    private FrameLayout rootLayout2;
    private StatePanelView statePanel;
    private StateBannerView stateBanner;
    private String currentTag;
    private com.tormelin.bookread.text.textpanel.TextPanelHelper textPanelHelper;
    private boolean bannerShown;
    private boolean pendingRefresh;
    private boolean menuLocked;
    private com.tormelin.bookread.returnpush.ReturnPushManager returnPushManager;
    public ReaderReceiver readerReceiver;
    ReadAssistant readAssistant;
    public ChapterController chapterController;
    ReaderDelegate readerDelegate;
    private com.tormelin.bookread.common.BookmarkHelper bookmarkHelper;
    private com.tormelin.bookread.text.textpanel.BatteryProvider batteryProvider;
    public TextDraw textDraw = null;
    private TextView progressText = null;
    private View menuView = null;
    private View brightnessView = null;
    private Animation fadeAnimation = null;
    private Animation animationIn = null;
    private Animation animationFade = null;
    private boolean isFirstShow = true;
    private View topView = null;
    private View bottomLayout3 = null;
    private String currentTitle = null;
    private boolean canTurnPage = true;
    private boolean isMenuShowing = false;
    private String bookPath = null;
    private int scrollState = 0;
    private com.tormelin.bookread.lib.bookplayer.BookPlayer bookPlayer = null;
    public int readCount = 0;
    private com.tormelin.bookread.text.textpanel.TextPanelLayout textPanelLayout = null;
    private int selectedIndex = -1;
    private com.tormelin.bookread.util.ReadRecorder readRecorder = new com.tormelin.bookread.util.ReadRecorder();
    public boolean isReading = false;
    private boolean isPaused = false;
    private int readProgress;
    ReadSettings readSettings;
    private boolean isBrightnessShown;
    private boolean needRefresh;
    private long lastClickTime;
    Handler uiHandler;
    private View.OnClickListener menuClickListener;
    private Handler delayHandler;
    private TextWatcher textWatcher;
    private Handler adHandler;
    private Handler autoPlayHandler;
    private Handler timerHandler2;
    private com.tormelin.bookread.common.BottomPanel.BottomPanelListener bannerListener;
    private com.tormelin.bookread.common.StatusBarPanel.Listener statusBarListener;
    private com.tormelin.bookread.common.menu.MenuCallback menuCallback;
    com.tormelin.bookread.lib.bookplayer.PlayerListener playerListener;
    private View.OnClickListener backClickListener;
    private View.OnClickListener settingClickListener;
    private int autoPlayDelay;
    private boolean hasJumped;
    private View.OnClickListener catalogClickListener;
    private View.OnClickListener bookmarkClickListener;
    View.OnClickListener moreClickListener;

    private class ClickState {
        public boolean clicked;

        private ClickState(boolean hasClicked) {
            clicked = hasClicked;
        }
    }

    static int getPageBuyState(TextViewerActivity activity) {
        return activity.autoPlayDelay;
    }

    static void loadChapterInfo2(TextViewerActivity activity, BookChapterInfo info) {
        activity.scheduleChapterLoad(info);
    }

    static void setNeedPause(TextViewerActivity activity, boolean needPause) {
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
        CommonInterfaceArgs.CommentRequest args = new CommonInterfaceArgs.CommentRequest();
        args.activity = this;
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

    static Handler getReadHandler(TextViewerActivity activity) {
        return activity.autoPlayHandler;
    }

    static View getBottomBar(TextViewerActivity activity) {
        return activity.menuView;
    }

    static String getChapterIdText(TextViewerActivity activity) {
        return activity.getFilePath();
    }

    static void runChapterUpdate(TextViewerActivity activity) {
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
        try {
            StatusBarUtils.StatusBarBuilder bar = StatusBarUtils.StatusBarBuilder.create(this);
            bar.setStatusColor(ReadSettings.getInstance().getBackgroundColor());
            if (readSettings.isLightStatusBar()) {
                bar.setLightMode();
            }
            bar.apply();
        } catch (Exception e) {
            // Fallback when the builder fails: white in night mode, black otherwise.
            // applySystemBars still runs after either path.
            int textColor = ReadSettings.getInstance().isNightMode() ? BookReadResources.color.white : BookReadResources.color.black;
            StatusBarUtils.StatusBarBuilder.create(this)
                    .setStatusColor(ResourceUtils.getColor(textColor))
                    .apply();
        }

        applySystemBars();
    }

    private void saveBottomMenuWizard(boolean isBottomMenuWizard) {
        // The preference file and the key share the name "menu_bottom_wizard". commit writes
        // synchronously on the calling thread.
        SharedPreferences.Editor editor = ReadPrefs.PrefsProvider.INSTANCE.getPreferences("menu_bottom_wizard", 0).edit();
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
            ReadChapterData.ChapterWrapper chapter = (ReadChapterData.ChapterWrapper) model.getChapterWrapperLiveData().getValue();
            if (chapter != null && chapter.getChapterIndex() <= chapterIndex) {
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

    static Handler getProgressHandler(TextViewerActivity activity) {
        return activity.adHandler;
    }

    static Handler getPageHandler(TextViewerActivity activity) {
        return activity.timerHandler2;
    }

    static long getLastActionTime(TextViewerActivity activity) {
        return activity.getChapterFileSize();
    }

    static void refreshChapterState(TextViewerActivity activity) {
        activity.applyReadSettings();
    }

    private void observeChapterData(ReadChapterViewModel viewModel) {
        viewModel.getChapterWrapperLiveData().observe(this, new Observer<ReadChapterData.ChapterWrapper>() {
            @Override
            public void onChanged(ReadChapterData.ChapterWrapper chapterWrapper) {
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

    static com.tormelin.bookread.lib.bookplayer.BookPlayer getBookPlayer(TextViewerActivity activity) {
        return activity.bookPlayer;
    }

    static View getMenuBar(TextViewerActivity activity) {
        return activity.brightnessView;
    }

    static String getUiKeyword(TextViewerActivity activity) {
        return activity.buildReadUserUrl();
    }

    static void setMenuState(TextViewerActivity activity, boolean isToast) {
        activity.stopAutoPlay(isToast);
    }

    /**
     * Handles a chapter left pending. After payment it reopens the half-screen action, otherwise
     * it only redraws. The pending model and paid flag are cleared in both cases, and when nothing
     * was pending.
     */
    private void consumePendingChapter() {
        if (chapterFileReader != null) {
            if (hasPaid) {
                onHalfScreenAction(chapterFileReader, true);
            } else {
                refreshChapterDisplay();
            }
        }
        chapterFileReader = null;
        hasPaid = false;
    }

    private void hideJumpBar() {
        // Zero is View.VISIBLE, so a bar that is already hidden is not animated again.
        if (bottomLayout3.getVisibility() == 0) {
            Animation bottomAnim = AnimationUtils.loadAnimation(this, BookReadResources.anim.hide_jump_bottom_anim);
            Animation moveAnim = AnimationUtils.loadAnimation(this, BookReadResources.anim.hide_jump_bottom_text_anim);
            // Fill-after keeps the text and state panel at the animation's end position until the
            // listener clears the animation.
            moveAnim.setFillAfter(true);
            bottomLayout3.setVisibility(View.GONE);
            // Both jump buttons are disabled before the hide animation starts, so they cannot be
            // tapped while the bar slides out.
            findViewById(BookReadResources.id.jumpother_end).setEnabled(false);
            findViewById(BookReadResources.id.jumpi_end).setEnabled(false);
            bottomLayout3.startAnimation(bottomAnim);
            textDraw.startAnimation(moveAnim);
            statePanel.startAnimation(moveAnim);
            moveAnim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    TextViewerActivity.setLoadingFlag(TextViewerActivity.this, false);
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
                loadBuyChapters(TextViewerActivity.this, info, buyChapters, 0);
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
        return activity.bannerListener;
    }

    static TextView getTitleView(TextViewerActivity activity) {
        return activity.progressText;
    }

    static int[] getPageRange(TextViewerActivity activity, int scrollTime) {
        return activity.computeScrollSteps(scrollTime);
    }

    static void hideBars(TextViewerActivity activity) {
        activity.resetAfterLoad();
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
                        loadBuyChapters(TextViewerActivity.this, info, buyChapters, retry + 1);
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

    static com.tormelin.bookread.common.BottomPanel getMenuCallback(TextViewerActivity activity) {
        return activity.menuPanel;
    }

    static com.tormelin.bookread.text.textpanel.BatteryProvider getTextDrawCallback(TextViewerActivity activity) {
        return activity.batteryProvider;
    }

    static int getReadMode(TextViewerActivity activity) {
        return activity.getAudioState();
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
            adManager.hide();
        }
        View backView = findViewById(BookReadResources.id.ll_btn_left);
        View backView2 = findViewById(BookReadResources.id.btn_right);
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
        rootLayout2.requestLayout();
        menuView.setVisibility(View.INVISIBLE);
        if (textDraw != null)
            textDraw.setAction(true);

        if (isNeedAnim && fadeAnimation != null) {
            menuView.startAnimation(fadeAnimation);
        }

        if (textDraw != null) {
            textDraw.setMenuShow(false);
        }

        if (bottomPanel != null) {
            // Auto mode is on when the listener layout is missing or not visible.
            boolean autoMode = findViewById(BookReadResources.id.LinearLayoutListener) == null
                    || findViewById(BookReadResources.id.LinearLayoutListener).getVisibility() != View.VISIBLE;
            bottomPanel.show(autoMode, readSettings.isLightStatusBar(), isNeedAnim);
        }

        // The bookmark helper is created on demand, so the dismiss check below always has an
        // instance when setupTopMenu creates one.
        if (bookmarkHelper == null) {
            setupTopMenu();
        }

        if (bookmarkHelper.isShown()) {
            bookmarkHelper.dismiss(this);
        }

    }

    private void observeUserInfo() {
        CommonInterfaceArgs.CommentRequest args = new CommonInterfaceArgs.CommentRequest();
        args.activity = this;
        args.observer = new Observer<UserInfoData>() {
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

    static void setMenuCallback(TextViewerActivity activity, com.tormelin.bookread.common.BottomPanel panel) {
        activity.menuPanel = panel;
    }

    static boolean isHalfScreenShown(TextViewerActivity activity) {
        return activity.isTopWizardShown();
    }

    static void setPageRange(TextViewerActivity activity, int chapterIndex, int chapterBuyType) {
        activity.buyChapter(chapterIndex, chapterBuyType);
    }

    private void reloadChapterView() {
        loadNextChapterIfNeeded(false);
    }

}
