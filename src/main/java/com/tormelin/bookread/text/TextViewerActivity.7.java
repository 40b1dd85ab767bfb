package com.tormelin.bookread.text;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import com.fenberen.pay.base.PayUtils;
import com.tormelin.BookOpenHelper;
import com.tormelin.advertise.app.AdvertiseApp;
import com.tormelin.beandata.read.PopPriceDiscountVo;
import com.tormelin.beandata.read.Response_500431;
import com.tormelin.bookread.R;
import com.tormelin.bookread.ReadContext;
import com.tormelin.bookread.book.BookNoteBean;
import com.tormelin.bookread.common.BrightnessController;
import com.tormelin.bookread.common.PageTurnHelper;
import com.tormelin.bookread.common.ScreenConfig;
import com.tormelin.bookread.common.StatusBarHelper;
import com.tormelin.bookread.lib.util.BookIdUtil;
import com.tormelin.bookread.lib.util.DimensionUtils;
import com.tormelin.bookread.lib.util.ErrorLogger;
import com.tormelin.bookread.returnpush.ReturnPushManager;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.setting.SettingSchemeHelper;
import com.tormelin.bookread.text.advertise.ReadAdvertiseHelper;
import com.tormelin.bookread.text.advertise.ReadTaskTimeCompletePopWindow;
import com.tormelin.bookread.text.menu.ChapterDiscountInfoDialog;
import com.tormelin.bookread.text.note.NoteMenuPopup;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.PayInfoListener;
import com.tormelin.bookread.text.scorechapter.Response9085Data;
import com.tormelin.bookread.text.textpanel.PageTextState;
import com.tormelin.bookread.text.textpanel.PageView;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelListener;
import com.tormelin.bookread.text.warehouse.ChapterPageManager;
import com.tormelin.bookread.text.warehouse.ReadListener;
import com.tormelin.bookread.text.warehouse.ReaderCache;
import com.tormelin.bookread.util.ReadState;
import com.tormelin.bookread.util.ReadUtils;
import com.tormelin.bookread.viewmodel.ReadChapterViewModel;
import com.tormelin.bookread.viewmodel.factory.ReadChapterViewModelFactory;
import com.tormelin.commonlib.commonInterface.CommonInterfaceManager;
import com.tormelin.commonlib.common.ActivityChecker;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.commonlib.storage.CacheStorage;
import com.tormelin.common.recharge.RechargeHelper;
import com.tormelin.content.popupwindow.FullBookPopup;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.UiThreadHelper;
import com.tormelin.frame.activity.ActivityCallback;
import com.tormelin.frame.kotlin.KotlinUtils;
import com.tormelin.net.JsonResolver;
import com.tormelin.netprotocol.Response_200186;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class TextViewerActivity extends ViewerActivity  implements ReadListener, ReadControllerHost.ReadControllerListener, PayInfoListener, ReadUtils.ReadUtilsListener,  PayUtils.PaySuccessListener, AdvertiseApp.AdvertiseCallback,
        ReadChapterHost, ActivityCallback, TextPanelListener {

    public static final int REQUEST_NOTE = 1238;
    public static final int MSG_UPDATE = 6;
    public static final int REQUEST_BUY_CHAPTER = 1239;
    public static final int CODE_TIMER_TICK = 7;
    public static final int REQUEST_READ_CHAPTER = 1240;
    public static final int HANDLER_CHAPTER_LOADED = 8;
    public static final int REQUEST_LOAD_PAGE = 989;
    public static final int BATCH_SIZE = 9;
    private static final int MAX_PERCENT_SCROLL = 100;
    public static final int MSG_LOAD = 10;
    private static final int MIN_PERCENT_SCROLL = 101;
    private static final int REQUEST_LISTEN    = 1;

    private HttpHelper httpHelper;

    ReadTaskTimeCompletePopWindow readTaskPopWindow;

    Response_500431 readTaskResponse;

    private NoteMenuPopup noteManager;

    BookChapterInfo currentChapterInfo;
    private int chapterIndex;
    private BrightnessController bottomPanel;

    ChapterPageManager chapterWarehouse;
    ReaderController chapterLoader2;
    ReaderCache bookWarehouse;

    private ReadingTimeAccumulator readingTimer;

    public boolean autoScrollEnabled2;

    private ReadChapterViewModelFactory viewModelFactory;
    private TextView titleView;

    FullBookPopup popupWindow2;

    private ReadSettingsPanel countView;
    private ChapterPanelHelper bookInfoHolder;
    private CloseHandler bookPlayerHelper;
    private FrameLayout rootLayout2;
    private RechargeHelper rechargeHelper;
    private StatePanelView statePanel;
    private ReadAdvertiseHelper adRefreshHelper;
    private StateBannerView stateBanner;
    private String chapterTitle2;
    private ReturnPushManager returnPushManager;
    private PageTurnHelper bookmarkHelper;
    public TextDraw textDraw = null;
    private Animation animationIn = null;
    private Animation animationOut = null;
    private Animation animationFade = null;
    public int jumpState = 0;
    private PageTextState textPanelLayout = null;
    private boolean autoScrollOn = false;
    private boolean isAutoTurning = false;
    private HashSet<Integer> pendingButtonIds = new HashSet<>();
    private ReadState readStateHolder = new ReadState();
    boolean autoScrollEnabled = true;
    private final int MAX_CHAPTER_CACHE;
    ReadSettings readSettings;
    private Runnable hideTask;
    private boolean isAutoTurnPaused;
    private View.OnClickListener autoReadClickListener;
    private Handler uiHandler;
    Handler uiHandler2;
    int menuMargin;
    private Handler backgroundHandler;
    public Handler timerHandler;
    private Handler chapterHandler;
    private Handler loadHandler;
    private Handler adHandler;
    private Handler autoPlayHandler;
    private Handler bookmarkHandler;
    private Handler pageHandler;
    private View.OnTouchListener touchListener;
    private Handler timerHandler2;
    private View.OnClickListener backClickListener;
    private int lastJumpPosition;
    private int autoPageDelay;
    Handler countdownHandler;
    private boolean isFirstLoad;
    private View.OnClickListener nextClickListener;
    private View.OnClickListener menuClickListener2;
    private ReadPlayer.PlayerCallback chapterSelectListener;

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
        BookOpenHelper.onBookOpened(this, bookId);
        readingTimer.setBook(bookId, chapterTitle2);
        return new ReadChapterViewModelFactory(bookId, new ReadChapterViewModel.ChapterChangeListener() {
            @Override
            public void onChapterChanged(ChapterDownload.ChapterPage data) {
            }

            @Override
            public void onChapterLoaded(OnlineHanderObject handerObj) {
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

                Response9085Data response9085Data = ChapterCommentApi.fetch(info.bookId, info.getChapterId());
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

    static BrightnessController getCommonSettings(TextViewerActivity activity) {
        return activity.bottomPanel;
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
                if (ScreenConfig.getInstance().useFixedHeight) {
                    y = ScreenConfig.getInstance().screenHeight - height;
                }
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
                SettingSchemeHelper.reload();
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

    static Handler getMainHandler(TextViewerActivity activity) {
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
        PageView draw = getDrawPanelInfo();
        if (draw != null) {
            BookChapterInfo shownChapter = draw.chapterInfo;
            // The response is always stored, but it reaches the page only when the page shows the
            // same chapter index. bookChapterInfo must not be null.
            if (shownChapter != null && shownChapter.chapterIndex == bookChapterInfo.chapterIndex) {
                draw.updateReturnPush(chapterStyle == 0 ? null : response200186, this);
            }
        }
    }

    private void addNoteFromSelection() {

        // Any failure, including no selected note, is logged and the note is dropped. Save,
        // attach, then redraw, so the page draws the newly added note.
        try {
            BookNoteBean bookNote = ReadContext.getSelectedNote();
            long noteStart = bookNote.getBeginLocation();
            long noteEnd = bookNote.getEndLocation();

            BookChapterInfo bookChapterInfo = getCurrentChapterInfo();
            if(bookChapterInfo != null) {
                saveNote(bookNote.getSummary(), noteStart, noteEnd, bookChapterInfo);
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

    private void loadDownloadedChapter(final ChapterDownload.ChapterPage chapterPage, final int chapterIndex, final ChapterPageManager.PageState pageState) {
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
                            String absolutePath = CacheStorage.getFilePath(chapterPage.fileKey);
                            if (TextUtils.isEmpty(absolutePath)) return;
                            File file = new File(absolutePath);
                            if (!file.exists()) return;

                            final BookChapterInfo bookChapterInfo = new BookChapterInfo(file.getAbsolutePath(), activity.bookId, activity.getBookName(), chapterInfo.url, chapterIndex, chapterInfo.name);
                            bookChapterInfo.setChapterId(chapterInfo.id);
                            // A chapter counts as charged exactly when the server says it is not
                            // free.
                            bookChapterInfo.isCharge = !chapterInfo.isFree();
                            bookChapterInfo.lockType = chapterInfo.lockType;
                            bookChapterInfo.updateWatermark(chapterPage.watermark);

                            UiThreadHelper.post(new Runnable() {
                                @Override
                                public void run() {
                                    TextViewerActivity activity = activityRef.get();
                                    // The activity is checked again on the UI thread, because it
                                    // may be destroyed between the background work and this post.
                                    if (activity == null || activity.isDestroyed()) return;
                                    TextViewerActivity.loadChapterInfo(activity, bookChapterInfo, pageState);
                                }
                            });
                        }
                    }
                });

            }
        }
    }

    private void loadChapterWithAd(final BookChapterInfo info, final ChapterCommentApi.ChapterLoadCallback chapterLoadCallback, final int retry) {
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
            ChapterCommentApi.request(info, requestSource, chapterLoadCallback);
        }
    }

    private void showMainMenu() {
        TextDraw draw = textDraw;
        // Ignored while TextDraw is busy. The menu flag and isFirstLoad change together.
        if (draw != null && draw.isBusy())
            return;

        readSettings.setMainMenuShown(true);
        isFirstLoad = true;
        onReadingStarted();
    }

    static PageTurnHelper getBookmarkHelper(TextViewerActivity activity) {
        return activity.bookmarkHelper;
    }

    static void doHideTopMenu(TextViewerActivity activity) {
        activity.hideTopMenu();
    }

    static void applyDefaultPage(TextViewerActivity activity, int defaultPageIndex) {
        activity.showPageIndex(defaultPageIndex);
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
        Handler handler = viewHandler;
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
        loadChapter(info, new ChapterCommentApi.ChapterLoadCallback() {
            @Override
            public void onLoaded(Response9085Data object) {
                TextViewerActivity activity = activityRef.get();
                if (activity == null) return;
                TextViewerActivity.onChapterCommentLoaded(activity, info, object);
            }
        });
    }

    static Runnable getNotifyRunnable(TextViewerActivity activity) {
        return activity.hideTask;
    }

    static ReadSettingsPanel getCountView(TextViewerActivity activity) {
        return activity.countView;
    }

    static void doShowMenu(TextViewerActivity activity) {
        activity.showMenu();
    }

    static void doUpdatePageState(TextViewerActivity activity) {
        activity.updatePageState();
    }

    private void showReturnMessage() {
        final String msg = extraBundle.getString("returnMsg");
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(("".length() != 0
                    ? new StringBuilder().append("").append("\n").toString() : "") + msg);
            // The message is removed after display, so handling the same bundle again does not
            // show it twice.
            extraBundle.remove("returnMsg");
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
                ReadAdvertiseHelper advertiseHelper = this.adRefreshHelper;
                if (advertiseHelper != null) {
                    advertiseHelper.showSpecialTask(specialTask, textDraw);
                }
            }
            // Stored before closeHandler is notified, so anything reading readTaskResponse during
            // the callback sees the new value.
            readTaskResponse = response;
            CloseHandler closeHandler = this.bookPlayerHelper;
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
            InterfaceCall.Request request = new InterfaceCall.Request();
            HashMap map = new HashMap<>();
            map.put("bookid", bookId);
            map.put("chapterid", chapterId);
            request.params = map;
            // request.data carries the input and also receives the output. The report URL is used
            // only when the call returns 0 and leaves a String there. Otherwise no request is
            // sent.
            request.data = 9058;
            Object result;
            String url;
            if (CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10002, request) == 0 && (result = request.data) instanceof String) {
                url = (String) result;
            } else {
                url = null;
            }
            if (!TextUtils.isEmpty(url)) {
                // Sent silently and the response body is ignored, so failures never reach the
                // user.
                httpHelper.newBuilder().setResponseClass(Void.class).setResolver(JsonResolver.class).setUrl(url).setSilent(Boolean.TRUE).execute();
            }
        }
    }

    private void closeMainMenu() {
        TextDraw draw = textDraw;
        if (draw != null && draw.isBusy())
            return;

        readSettings.setMainMenuShown(false);
        // The menu container is laid out again so the hidden state takes effect.
        findViewById(R.id.main_menu2).requestLayout();
        isFirstLoad = false;
        onReadingStarted();
    }

    static Handler getFlipHandler(TextViewerActivity activity) {
        return activity.pageHandler;
    }
}
