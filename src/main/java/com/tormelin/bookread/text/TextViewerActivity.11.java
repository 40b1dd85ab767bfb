package com.tormelin.bookread.text;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import com.fenberen.pay.base.PayUtils;
import com.tormelin.advertise.app.AdvertiseApp;
import com.tormelin.beandata.note.Response_31002;
import com.tormelin.bookread.R;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.common.BottomPanel;
import com.tormelin.bookread.common.BrightnessController;
import com.tormelin.bookread.common.SideBar;
import com.tormelin.bookread.lib.bookplayer.BookPlayer;
import com.tormelin.bookread.lib.util.BookIdUtil;
import com.tormelin.bookread.lib.util.ErrorLogger;
import com.tormelin.bookread.note.NoteCache;
import com.tormelin.bookread.note.NoteRequests;
import com.tormelin.bookread.note.ParagraphMarkActivity;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.note.NoteMenuPopup;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.PayInfoData;
import com.tormelin.bookread.text.readfile.PayInfoListener;
import com.tormelin.bookread.text.textpanel.PageTextState;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelListener;
import com.tormelin.bookread.text.textpanel.TextPanelUtils;
import com.tormelin.bookread.text.warehouse.ChapterPageManager;
import com.tormelin.bookread.text.warehouse.ReadListener;
import com.tormelin.bookread.util.ReadUtils;
import com.tormelin.bookread.viewmodel.ChapterViewModelUtils;
import com.tormelin.bookread.viewmodel.ReadChapterViewModel;
import com.tormelin.bookread.viewmodel.factory.ReadChapterViewModelFactory;
import com.tormelin.common.CommonUtils;
import com.tormelin.common.ToastHelper;
import com.tormelin.common.recharge.RechargeHelper;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.ActionUtils;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.frame.activity.ActivityCallback;
import com.tormelin.netprotocol.Response200185;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashSet;

public class TextViewerActivity extends ViewerActivity implements ReadListener, ReadController.ReadControllerListener,
        PayInfoListener, ReadUtils.ReadUtilsListener, PayUtils.PaySuccessListener, AdvertiseApp.AdvertiseCallback,
        RechargeDiscountHelper, ActivityCallback, TextPanelListener {
    public static final int MSG_REFRESH_PAGE = 1112;
    public static final int MSG_REFRESH_PAGE_EXTRA = 11121;
    public static final int ACTION_CODE_BACK = -5;
    public static final int JUMP_MODE_HINT = 3;
    public static Bundle pendingBundle2;
    public static final int ACTION_CODE_MENU = -8;
    public static final int MAX_LOAD_TIME = 3;
    public static final int MSG_LOAD_CHAPTER2 = 100003;
    private static final int REQUEST_CODE_SAVE = 5698;
    private static final int ACTIVITY_REQUEST_CODE = 1236;
    public static final int REQUEST_NOTE = 1238;
    public static final int STATE_EIGHT = 8;
    public static final int STATE_NINE = 9;
    public static final int STATE_ONE = 1;
    public static final int STATE_FIVE = 5;
    public static final int MSG_UPDATE_PROGRESS2 = 11111;
    private static final boolean DEBUG = AppContext.isDebug;
    private boolean hasPaid;
    private NoteMenuPopup noteManager;
    private BrightnessController bottomPanel;
    private BottomPanel menuPanel;
    ChapterPageManager chapterWarehouse;
    private SideBar sideBar;
    private boolean needsSync;
    private ReadingTimeAccumulator readingTimer;
    public boolean autoScrollEnabled2;
    private BookReadTracker bookReadTracker;
    public int autoPlayBook;
    private NoteRequests noteManager2;
    private ReadChapterViewModelFactory viewModelFactory;
    private ReadChapterViewModel.ChapterBuyState chapterLiveObserver;
    private FrameLayout rootLayout2;
    private RechargeHelper rechargeHelper;
    private StatePanelView statePanel;
    private StateBannerView stateBanner;
    ReadDataController bookLoader;
    public TextDraw textDraw = null;
    private int currentSubIndex = 0;
    private long readOffset = 0L;
    private View menuView = null;
    private View brightnessView = null;
    private Animation fadeAnimation = null;
    private HashSet<String> downloadedChapterIds = new HashSet<String>();
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    private BookPlayer bookPlayer = null;
    public int jumpState = 0;
    private Boolean checkedFlag = Boolean.FALSE;
    private PageTextState textPanelLayout = null;
    private int lastChapterIndex2 = -1;
    private int endPageIndex = -1;
    private boolean autoScrollOn = false;
    private boolean isAutoTurning = false;
    ReadSettings readSettings;
    private boolean isAutoTurnPaused;
    private boolean hasPendingUpdate;
    private View.OnClickListener readClickListener;
    private Handler loadHandler;
    Handler exitHandler;
    private View.OnClickListener panelClickListener;
    private Handler uiHandler;
    private View.OnClickListener menuClickListener;
    public Handler onlineChapterHandler;
    private Handler refreshHandler;
    private Handler pageHandler;
    private Handler timerHandler2;
    private BottomPanel.PanelListener bannerListener;
    private BrightnessController.Listener brightnessListenerHolder;
    private SideBar.Listener bookInfoHolder2;
    Handler countdownHandler;
    private View.OnClickListener stateClickListener;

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
        BookPlayer player = bookPlayer;
        if (player != null && player.handleBack()) {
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
                hideListPanel();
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
        // Back is always consumed. Each press closes at most one layer, in this order: player,
        // note popups, menu panel, menu view, list panel, then exit.
        return true;
    }

    @Override
    public void onPaySuccess(PayUtils.PaySuccessResult result) {
        if (result != null && result.isPaySuccess()) {
            // The unlock toast and the refresh run only when the payment carries a confirm result.
            Response200185 confirmResult = result.confirmResult;
            if (confirmResult != null) {
                ToastHelper.show(confirmResult.unlockTitle);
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

            if (bookReadTracker != null) {
                bookReadTracker.reset();
            }

            BaseViewModel chapterViewModel;
            try {
                // The view model is fetched with the old factory, so the tasks cancelled below
                // belong to the previous book. The factory is replaced only after this.
                chapterViewModel = (ReadChapterViewModel) getViewModel(ReadChapterViewModel.class, viewModelFactory);
            } catch (Exception e) {
                LogUtils.logException(e);
                chapterViewModel = null;
            }

            if (chapterViewModel != null) {
                try {
                    chapterViewModel.taskManager.cancelAll();
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }

            if (chapterWarehouse != null) {
                chapterWarehouse.release();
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
        if (readExtras.getBoolean("ro", false) || source != null && (source.equals("chapteractivity") || source.equals("online"))) {
            this.chapterIndex = readExtras.getInt("chapterIndex");
            this.siteId = readExtras.getString("siteID");
            this.bookId = readExtras.getString("bookID");
            loadBookId();
            refreshCurrentChapterId();
            this.siteFlag = readExtras.getInt("siteFlag");
        }

        TextPanelUtils.setBookId(this.bookId);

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
            Book book = Book.load(new File(absolutePath.substring(0, absolutePath.lastIndexOf('/') + 1) + "info"));
            if (book != null) {
                siteId = book.getSiteId();
            }
        }

        // For the RARBrowser and history sources, the chapter index from readExtras wins over the
        // intent value read at the start. It is then copied to currentChapterIndex before chapters
        // load.
        if (source != null && (source.equals("RARBrowser") || source.equals("history"))) {
            chapterIndex = readExtras.getInt("chapterIndex");
        }
        // 设置章节索引
        currentChapterIndex = chapterIndex;

        ReadChapterViewModel viewModel = getChapterViewModel();
        viewModel.loadChapters(currentChapterIndex, new ReadChapterViewModel.ChapterLoadCallback() {
            @Override
            public void onFailure() {
                ChapterViewModelUtils.onLoadFailure(this);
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
            if (bottomPanel == null) {
                bottomPanel = BrightnessController.create(this);
                bottomPanel.setListener(brightnessListenerHolder);
                bottomPanel.attachView(brightnessView);
            }

            if (menuPanel == null) {
                menuPanel = BottomPanel.create(this, rootLayout2);
                menuPanel.setListener(bannerListener);
            }
            if (sideBar == null) {
                sideBar = SideBar.create(this, rootLayout2);
                sideBar.setListener(bookInfoHolder2);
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
            chapterWarehouse.reload();
        }
    }

    @Override
    public BookChapterInfo getCurrentChapter() {
        if (chapterWarehouse != null) {
            return chapterWarehouse.getCurrentChapterInfo();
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
                bookLoader.setChapterIndex(chapterIndex);
            }
            ChapterDataModel.ChapterPage chapterData;
            ChapterDataModel.ChapterWrapper chapterDataWrapper = (ChapterDataModel.ChapterWrapper) getChapterViewModel().getChapterData().getValue();
            if (chapterDataWrapper != null && (chapterData = chapterDataWrapper.getPage(chapterIndex)) != null) {
                this.currentChapterId = chapterData.chapter.id;
                // The index is stored as a string, e.g. chapter 7 as "7". Any failure is logged
                // and leaves currentChapterId unchanged.
                this.downloadedChapterIds.add("" + chapterIndex);
            }

        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public void loadChapterForBuy(int chapterIndex, int buyType, ChapterPageManager.PageState pageState) {
        ReadChapterViewModel model = getChapterViewModel();
        // Bit 0x80 of buyType forces auto-buy even when the book is not set to auto-buy. For
        // example, buyType 0x81 gives true and 0x01 gives false.
        boolean isAutoBuy = CommonUtils.isAutoBuyBook(bookId) || (buyType & 0x80) == 128;
        WeakReference<TextViewerActivity> readViewerActivityWeakReference = new WeakReference<>(this);
        // The callback holds only a weak reference, so a pending load does not keep a finished
        // activity alive. Results for another chapter index, or arriving after destroy, are
        // dropped.
        model.loadChapter(chapterIndex, 1, isAutoBuy, new ReadChapterViewModel.ChapterChangeListener() {
            @Override
            public void onChapterChanged(ChapterDataModel.ChapterPage data) {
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
            onHalfScreenAction(payInfo, payInfo.enabled);
        } else {
            ActionUtils.getInstance().execute(this, payInfo.url, new NdActionHandler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 9089) {
                        TextViewerActivity activity = readViewerActivityWeakReference.get();
                        if (activity != null && !activity.isDestroyed()) {
                            activity.onHalfScreenAction(payInfo, true);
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

    public void loadChapter(BookChapterInfo chapterInfo, ChapterCommentApi.ChapterLoadCallback listener) {
        loadChapterWithAd(chapterInfo, listener, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The branches below are not exclusive. Several can run for one result unless a branch
        // returns, and rechargeHelper is reached only when none did.
        if (requestCode == RequestCodes.ReaderRequestCodes.READER_REQUEST) {
            hasPendingUpdate = true;
            scheduleLoadTimeout(MAX_LOAD_TIME);
        }

        if (needsSync) {
            preloadAdjacentChapters();
            if (bookLoader != null) {
                bookLoader.setNeedsRefresh(true);
            }
        }

        if (12377 == requestCode) {
            isAutoTurnPaused = true;
        }

        if (bookPlayer != null) {
            bookPlayer.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 1654) {
            finish();
        }

        if (requestCode == 178) {
            reloadChapter(false);
        }

        if (requestCode == 101) {
            if (chapterWarehouse != null) {
                chapterWarehouse.reload();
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
            readExtras = data.getExtras();

            // Same book and same chapter, or no chapter name yet: the stored states are cleared
            // and the loaded content jumps to the saved location without reopening the file.
            if (absolutePath.equals(sourceBook) && textDraw != null) {
                if (chapterName == null || chapterName.equals(sourceChapter)) {
                    textDraw.getStateList().clear();
                    long pageNumber = readExtras.getLong("location");
                    readExtras.getInt("sectOffset");
                    timerHandler.sendEmptyMessage(4);
                    if (textDraw != null) {
                        textDraw.setWaiting(true);
                    }

                    chapterWarehouse.jumpToLocation(pageNumber);
                    return;
                }
            }

            absolutePath = data.getExtras().getString("absolutePath");
            chapterName = data.getExtras().getString("chapterName");

            // The extension is taken lower-case from the last '.', e.g. "/b/Novel.TXT" gives
            // ".txt". A path with no '.' keeps the previous fileExt.
            int pos = absolutePath.lastIndexOf('.');
            if (pos >= 0) {
                fileExt = absolutePath.toLowerCase().substring(pos);
            }
            readExtras = data.getExtras();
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
        if (requestCode == NoteRequests.REQUEST_CODE && resultCode == RESULT_OK) {
            Bundle mExtar = data.getExtras();
            int paraIndex = mExtar.getInt(ParagraphMarkActivity.KEY_PARA_INDEX);
            String chapterId = mExtar.getString(ParagraphMarkActivity.KEY_CHAPTER_ID);
            mExtar.getString(ParagraphMarkActivity.KEY_PARA_ID);

            Response_31002.PCommentEntity p = NoteCache.currentComment;
            try {
                chapterWarehouse.getChapterComment(chapterId).addParaCommentData(paraIndex, p);

                // 已经打开了浮层，则刷新数据
                if (noteManager2 != null && noteManager2.isShowing()) {
                    noteManager2.addComment(p);
                }
            } catch (Throwable e) {
                // the chapter may not be loaded; nothing to refresh then
            }

            if (textDraw != null) {
                textDraw.refreshContent();
            }
        }

        if (requestCode == 774) {
            ParaCommentReporter.refresh(false, 1);
        }

        if (rechargeHelper != null) {
            rechargeHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

}
