package com.tormelin.bookread.text;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import androidx.annotation.Nullable;
import com.fenberen.pay.base.PayUtils;
import com.tormelin.advertise.app.AdvertiseApp;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.note.Response_31002;
import com.tormelin.beandata.read.Response200184;
import com.tormelin.bookread.BookReadResources;
import com.tormelin.bookread.ReaderConfig;
import com.tormelin.bookread.common.StatusBarUtil;
import com.tormelin.bookread.common.view.DragGridView;
import com.tormelin.bookread.lib.bookplayer.BookPlayer;
import com.tormelin.bookread.lib.util.BookIdUtil;
import com.tormelin.bookread.lib.util.LogUtil;
import com.tormelin.bookread.note.NoteCache;
import com.tormelin.bookread.note.NoteRequests;
import com.tormelin.bookread.note.ParaCommentLoader;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.PayInfoData;
import com.tormelin.bookread.text.readfile.PayInfoListener;
import com.tormelin.bookread.text.textpanel.PageTextState;
import com.tormelin.bookread.text.textpanel.PageView;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelController;
import com.tormelin.bookread.text.textpanel.TextPanelListener;
import com.tormelin.bookread.text.warehouse.ChapterPageManager;
import com.tormelin.bookread.text.warehouse.ReadListener;
import com.tormelin.bookread.util.ReadUtils;
import com.tormelin.bookread.viewmodel.ChapterViewModelUtils;
import com.tormelin.bookread.viewmodel.ReadChapterViewModel;
import com.tormelin.bookread.viewmodel.factory.ReadChapterViewModelFactory;
import com.tormelin.common.DownloadHelper;
import com.tormelin.common.download.BookDownloader;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.ActivityChecker;
import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.commonlib.utils.RequestThrottle;
import com.tormelin.content.popupwindow.ChapterBuyPopup;
import com.tormelin.content.response.GetBuyChaptersInfoResponse;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.UiThreadHelper;
import com.tormelin.frame.activity.ActivityCallback;
import com.tormelin.frame.kotlin.KotlinUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Text reader screen. It drives page drawing, chapter loading and purchase, paragraph comments and
 * auto-scroll, and it is the listener for the reader, pay, ad and panel callbacks it implements.
 */
public class TextViewerActivity extends ViewerActivity implements ReadListener, ReadControllerHost.ReadControllerListener, PayInfoListener, ReadUtils.ReadUtilsListener, PayUtils.PaySuccessListener, AdvertiseApp.AdvertiseCallback, ReadChapterHost, ActivityCallback, TextPanelListener {

    public static final int ACTION_CODE_BACK = -6;
    public static final int ACTION_CODE_CLOSE = -8;
    public static final int MSG_LOAD_CHAPTER2 = 100003;
    public static final int MSG_RELOAD_CHAPTER = 100004;
    public static final int MSG_CHECK_PAYMENT = 100008;
    public static final int MSG_AD_REFRESH = 100010;
    public static final int MSG_HIDE_DIALOG = 100011;
    private static final int REQUEST_CODE_PAY = 0xCFE;
    public static final int REQUEST_CODE_BUY = 12377;
    public static final int REQUEST_CODE_SETTING = 178;
    private static final int MSG_SHOW_TIP = 457;
    private static final int MSG_HIDE_TIP = 458;

    private static final boolean DEBUG = AppContext.DEBUG;

    private HttpHelper httpHelper;
    private DragGridView dragGridView;
    private int fontSize;
    private ChapterPageManager.PageState chapterLoader;
    private ReaderConfig bookReadConfig;
    ChapterPageManager chapterWarehouse;
    ReaderController chapterLoader2;
    protected int currentPageState;
    PayInfoData chapterFileReader;
    public int autoPlayBook;
    private NoteRequests noteManager2;
    private ReadChapterViewModelFactory viewModelFactory;
    private StatePanelView statePanel;
    private StateBannerView stateBanner;
    private TextPanelController textPanelController;
    ReadDataController bookLoader;
    //阅读界面
    public TextDraw textDraw = null;
    private int currentSubIndex = 0;
    private long readOffset = 0L;
    private volatile boolean isLoading = false;
    //书籍播放器
    private BookPlayer bookPlayer = null;
    public int jumpState = 0;
    private PageTextState textPanelLayout = null;
    private int lastChapterIndex2 = -1;
    private int endPageIndex = -1;
    private boolean autoScrollOn = false;
    protected boolean isBookLoaded;
    private int currentChapterIndex;
    ReadSettings readSettings;
    ChapterBuyPopup popupManager;
    private View.OnClickListener chapterClickListener;
    Handler uiHandler2;
    private View.OnClickListener menuClickListener;
    private View.OnClickListener settingClickListener;
    private Handler delayHandler;
    private TextWatcher textWatcher;
    private View.OnClickListener backClickListener;
    private View.OnClickListener backClickListener2;
    private int currentThemePosition;
    private int lastJumpPosition;
    private boolean autoScrolling;
    private boolean fullScreenFlag;
    private int autoPageDelay;
    private View.OnClickListener autoReadClickListener;
    private View.OnClickListener jumpClickListener2;
    private PlayerPanel.PlayerCallback chapterSelectListener;
    private ReaderConfig.ReadSettingsHolder playerControlListener;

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
    public PageView getDrawPanelInfo() {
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
        BookChapterInfo chapterInfo = chapterWarehouse.getChapter(chapterId);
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
        if (noteManager2 != null) {
            noteManager2.setDrawAreaSize(drawAreaSize);
            noteManager2.setData(commentData, chapterId, commentData.pIndex, content);
            noteManager2.refresh();
        } else {
            noteManager2 = new NoteRequests(this, commentData, bookId, chapterId, commentData.pIndex, content, drawAreaSize);
        }
        // Anchor point is the centre of the paragraph rectangle. Only y is shifted by the view's
        // screen top, so for a rect top 100, bottom 160 and a view at screen y 50, y = 130 + 50 =
        // 180. The third argument is 2/3 of the rect height, 40 here.
        int x = anchorRect.left + (anchorRect.right - anchorRect.left) / 2;
        int y = anchorRect.top + (anchorRect.bottom - anchorRect.top) / 2;
        noteManager2.showAt(x, y + loc[1], anchorRect.height() * 2 / 3);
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
            findViewById(BookReadResources.id.textbrowseview).setPadding(0, 0, 0, 0);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attrs);
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            findViewById(BookReadResources.id.textbrowseview).setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }
        applySystemBars();
    }

    @Override
    protected void dispatchMessage(int what, Object obj, Bundle bundle) {
        switch (what) {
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
                BookDownloader.download(bookId, chapterIndex, new DownloadHelper.DownloadListener() {
                    @Override
                    public void onFailed() {
                        hideWait();
                        finish();
                    }

                    @Override
                    public void onDownloaded(String path) {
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

                    @Override
                    public void onChapterDownloaded(String path, String chapterName, int chapterIndex) {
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
        chapterWarehouse.relayout();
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

        ReadTrace.Session.start();
        final WeakReference<TextViewerActivity> activityRef = new WeakReference<>(this);

        KotlinUtils.INSTANCE.runOnBackground(new Runnable() {
            @Override
            public void run() {
                final TextViewerActivity activity = activityRef.get();
                if (ActivityChecker.isInvalid(activity)) return;

                final BookChapterInfo chapterInfoTemp = new BookChapterInfo(chapterPath, activity.bookId, activity.getBookName(),
                        activity.chapterName, activity.chapterIndex, activity.chapterCount, getChapterIdText(activity));
                String chapterIdFromViewModel = null;

                // The chapter id from the catalog wins. A missing catalog entry or a lookup error
                // is ignored, and the intent extra "chapterId" is used instead.
                try {
                    ChapterCatalog.Data catalog = (ChapterCatalog.Data) activity.getChapterViewModel().getChapterCatalog().getValue();
                    if (catalog != null) {
                        chapterIdFromViewModel = catalog.getItem(activity.chapterIndex).chapter.id;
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
                        viewModel.loadChapterList(targetIndex, new ReadChapterViewModel.ChapterLoadCallback() {
                            @Override
                            public void onFailure() {
                                ChapterViewModelUtils.onFailure(this);
                            }

                            @Override
                            public void onSuccess() {
                                final TextViewerActivity currentActivity = activityRef.get();
                                // Drops the result if the user has since moved to another chapter
                                // or file, so a late load cannot overwrite the current page.
                                if (!ActivityChecker.isInvalid(currentActivity) && currentActivity.chapterIndex == targetIndex
                                        && chapterPath.equals(currentActivity.filePath)) {
                                    ReadChapterHelper.prepareChapter(currentActivity.bookId, targetIndex, currentActivity.getChapterViewModel(), currentActivity);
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
        ReadDataController loader = this.bookLoader;
        if (loader != null) {
            loader.pause();
        }
    }

    public void resumeAutoScroll() {
        ReadDataController loader = this.bookLoader;
        if (loader != null) {
            loader.resume();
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
                ToastUtil.show(start ? BookReadResources.string.start_scroll : BookReadResources.string.end_scroll);
                break;
            case 1:
                ToastUtil.show(start ? BookReadResources.string.start_scroll : BookReadResources.string.end_scroll);
                break;
            case 2:
            case 3:
                ToastUtil.show(start ? BookReadResources.string.start_scroll : BookReadResources.string.end_scroll);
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
        BookChapterInfo chapterInfo = getReadingChapterInfo();
        if (chapterInfo == null || httpHelper == null) {
            return;
        }
        NetParams.Builder params = new NetParams.Builder();
        params.add("bookId", chapterInfo.bookId);
        params.add("chapterId", chapterInfo.getChapterId());
        httpHelper.newRequest().setResponseClass(Response200184.class).setRequestCode(200184).setParams(params).setSilent(Boolean.TRUE)
                .setCallback(new HttpCallback<BaseData<Response200184>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Response200184> ndData) {
                        if (ndData != null && ndData.StatusCode == 10000) {
                            Response200184 response = ndData.get();
                            if (response != null && response.isOverExposure) {
                                ReadChapterHelper.clearCache();
                                TextViewerActivity.this.chapterWarehouse.invalidatePages();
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
                ChapterViewModelUtils.onFailure(this);
            }

            @Override
            public void onSuccess() {
                TextViewerActivity activity = activityRef.get();
                if (activity != null && !ActivityChecker.isInvalid(activity)) {
                    ChapterPageManager manager = activity.chapterWarehouse;
                    if (manager != null && activity.textDraw != null) {
                        manager.clearChapters();
                        jumpToChapter(activity, activity.chapterWarehouse.getCurrentChapterInfo(true), true, activity.textDraw.getActualOffset());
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
        viewModel.loadChapterList(readChapterIndex, new ReadChapterViewModel.ChapterLoadCallback() {
            @Override
            public void onFailure() {
                ChapterViewModelUtils.onFailure(this);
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
        return getViewModel(ReadChapterViewModel.class, this.viewModelFactory);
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
            this.chapterWarehouse.clearChapters();
        }

        this.jumpState = -4;

        this.filePath = finalBookfile;

        if (textDraw != null) {
            this.chapterLoader = new ChapterPageManager.PageState();
            this.chapterLoader.offset = textDraw.getCurrentParagraphOffset();
            this.chapterLoader.needsReload = true;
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
        if (BookIdUtil.isEmpty(chapterInfo.bookId) || chapterInfo.hasPreview()
                || BookIdUtil.isEmpty(chapterInfo.getChapterId()))
            return;

        ParaCommentLoader.load(chapterInfo.bookId, chapterInfo.getChapterId(), new ParaCommentLoader.Callback() {

            @Override
            public void onSuccess() {
                // Comment data is read back from NoteCache after the load. The draw view is
                // re-read here because it may have changed or gone since the request started.
                chapterInfo.updateCommentData(NoteCache.getParaComments(chapterInfo.bookId, chapterInfo.getChapterId()));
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
            if (bookPlayer.isInterceptingKeys())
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
            boolean handled = bookPlayer.handleTouchEvent(ev);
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

    public void refreshView() {
        jumpToChapterByState(0);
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
            saveReadState();
            File next = this.nextFile;
            if (next == null) {
                ToastUtil.show(BookReadResources.string.textBrowser_label_isEnd);
                onReadEnd();
                return false;
            }
            if (checkFileEnding(next.getAbsolutePath(), BookReadResources.array.fileEndingText)) {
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
                if (RequestThrottle.canRun(DjumpState, 1000)) {
                    if (chapterLoader2 != null) {
                        chapterLoader2.reset();
                    }
                    if (chapterWarehouse == null)
                        return;
                    BookChapterInfo currentChapterInfo = chapterWarehouse.getCurrentChapterInfo(true);
                    ReadChapterViewModel chapterViewModel = getChapterViewModel();
                    if (currentChapterInfo != null && chapterViewModel != null) {
                        showWait();
                        chapterViewModel.loadChapterFile(currentChapterInfo.chapterIndex, DjumpState, new ReadChapterViewModel.LoadCallback() {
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
                                                    bookLoader.setWaitingForBuy(true);
                                                }
                                            }
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onSuccess2(final ReadChapterViewModel.ChapterFileRequest result) {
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
        showPageIndex(-1);
    }
}
