package com.tormelin.bookread.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatSeekBar;
import com.fenberen.pay.base.PayUtils;
import com.tormelin.advertise.app.AdvertiseApp;
import com.tormelin.bookread.R;
import com.tormelin.bookread.book.BookNoteBean;
import com.tormelin.bookread.common.BottomPanel;
import com.tormelin.bookread.common.BrightnessController;
import com.tormelin.bookread.common.SideBar;
import com.tormelin.bookread.common.StatusPanel;
import com.tormelin.bookread.lib.bookplayer.BookPlayer;
import com.tormelin.bookread.lib.bookplayer.PlayerController;
import com.tormelin.bookread.lib.util.ErrorLogger;
import com.tormelin.bookread.returnpush.ReturnPushManager;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.advertise.AdManager;
import com.tormelin.bookread.text.note.NoteMenuPopup;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.PayInfoData;
import com.tormelin.bookread.text.readfile.PayInfoListener;
import com.tormelin.bookread.text.readfile.ReadFileReader;
import com.tormelin.bookread.text.readfile.TxtParagraph;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelListener;
import com.tormelin.bookread.text.warehouse.ChapterPageManager;
import com.tormelin.bookread.text.warehouse.ReadListener;
import com.tormelin.bookread.text.warehouse.ReaderCache;
import com.tormelin.bookread.util.DimenUtil;
import com.tormelin.bookread.util.ReadUtils;
import com.tormelin.bookread.viewmodel.ReadChapterViewModel;
import com.tormelin.common.recharge.RechargeHelper;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.ActivityChecker;
import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.commonlib.commonInterface.CommonInterfaceManager;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.content.response.GetBuyChaptersInfoResponse;
import com.tormelin.content.response.WaterMark;
import com.tormelin.frame.UiThreadHelper;
import com.tormelin.frame.activity.ActivityCallback;
import com.tormelin.frame.kotlin.KotlinUtils;
import com.tormelin.net.utils.NetUtils;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;

public class TextViewerActivity extends ViewerActivity implements ReadListener, ReadController.ReadControllerListener,
        PayInfoListener, ReadUtils.ReadUtilsListener, PayUtils.PaySuccessListener, AdvertiseApp.AdvertiseCallback,
        ReadChapterHost, ActivityCallback, TextPanelListener
{
    public static final String EXTRA_MARK_BOOK_ID = "markBookId";
    public static final String CHAPTER_INDEX_KEY = "chapterIndex";
    public static final String CHAPTER_NAME_KEY = "chapterName";
    public static final String FILE_PATH_KEY = "filepath";
    public static final String READ_USER_DO_URL_FORMAT = "ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)";

    private static final int NOTE_REQUEST_CODE = 4301;
    private static final int BOOKMARK_REQUEST_CODE = 4302;
    public static final String BUTTON_ID_KEY = "ButtonId";
    public static final int ACTION_CODE_100006 = 100006;
    public static final int ACTION_CODE_100007 = 100007;
    private static final int ACTION_CODE_100009 = 100009;
    public static final String HISTORY_KEY = "history_key";
    public static final int REQUEST_CODE_3327 = 3327;
    public static final int MODE_TWO = 2;
    public static final int DEFAULT_TAP_COUNT = 5;

    private static final int MODE_TWO_PRIVATE = 2;

    // 是否是调试模式
    private static final boolean DEBUG = AppContext.DEBUG;

    private NoteMenuPopup noteManager;
    private PopupWindow popupWindow;
    private ImageView bannerImage;
    private BrightnessController bottomPanel;
    private StatusPanel bookmarkPanel;
    private BottomPanel bottomBar;
    ChapterPageManager pageManager;
    private float cachedScrollOffset;
    private SideBar autoPlayController;
    ChapterLoader chapterLoader;
    ReaderCache readerCache;
    private Runnable pendingRunnable2;
    protected int currentPageState;
    PayInfoData payInfoData;
    private AdManager adManager2;
    private BroadcastReceiver screenReceiver;
    private boolean hasAdShown;
    private boolean chapterLoaded2;
    private ReadingTimeAccumulator readingTimer;
    public boolean autoScrollEnabled2;
    private CommentFloatDialogManager commentManager;
    public int jumpChapterIndex;
    private boolean chapterLoaderCheckMode;
    private DisplayInfo displayInfo;
    private ReadChapterViewModel.ChapterObserver chapterObserver;
    private ReadSettingsPanel countView;
    private CloseHandler bookPlayerHelper;
    private RechargeHelper rechargeHelper;
    private StateBannerView stateBannerView;
    private String chapterTitle2;
    private ReturnPushManager returnPushManager;
    public TextDraw textDraw = null;

    private RelativeLayout rootLayout = null;

    private int currentSubIndex = 0;
    private long readOffset = 0L;

    private volatile boolean isLoading = false;
    private AppCompatSeekBar progressSeekBar = null;
    private EditText editText = null;
    private Dialog loadingDialog = null;
    private View dialogView = null;
    private TextView progressText = null;
    private float percent = 0.0F;
    private Animation fadeAnimation = null;

    private boolean isAutoScroll = false;
    private int lastChapterIndex = 0;
    private HashSet<String> downloadedChapterIds = new HashSet<>();
    // 底部操作button区域高度
    private int bottomBarHeight = -1;
    private LinearLayout.LayoutParams menuLayoutParams = null;
    private BookPlayer bookPlayer = null;
    public int jumpState = 0;
    private Boolean checkedFlag = Boolean.FALSE;
    private int lastChapterIndex2 = -1;
    private int endPageIndex = -1;
    private boolean autoScrollOn = false;
    private Boolean isAutoBuyEnabled = Boolean.TRUE;
    protected boolean isBookLoaded;
    private int readerState;
    ReadSettings readSettings;
    private String currentRealUrl;
    private View.OnClickListener menuClickListener;
    private View.OnClickListener bottomClickListener;
    int maxScrollPixels;
    int baseScrollTime;
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener;
    private Handler backgroundHandler;
    private TextWatcher searchTextWatcher;
    private Handler chapterHandler;
    PlayerController playerController;
    private int autoPageDelay;
    private View.OnClickListener noteClickListener;
    private View.OnClickListener catalogClickListener;
    View.OnClickListener centerClickListener;

    private class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen off pauses auto scroll.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                onScreenOff(TextViewerActivity.this);
            }
        }
    }

    private class ClickState {
        public boolean clicked;

        private ClickState(boolean clicked) {
            this.clicked = clicked;
        }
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

    private void refreshChapterPages(BookChapterInfo bookChapterInfo, ChapterPageManager.PageState state) {
        ChapterPageManager manager = pageManager;
        if (manager != null) {
            // A jump takes precedence and skips setChapter. Otherwise the chapter is set, then
            // either refreshed or reset. A null state always ends in a reset.
            if (state != null && state.needJump) {
                manager.jumpTo(bookChapterInfo, state.offset);
                return;
            }
            manager.setChapter(bookChapterInfo);
            if (state != null && state.needRefresh) {
                pageManager.refreshPages();
                return;
            }
            pageManager.reset();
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
            playerController.play(true);
            return;
        }
        if (readSettings.getReadMode() == 0) {
            // In scroll mode, the view snaps to the first visible line so playback starts on a
            // whole line.
            if (textDraw != null && !textDraw.isLineAligned()) {
                textDraw.scrollToOffset((int) textDraw.getFirstLineOffset());
            }
        }
        ReadSettingsPanel panel = countView;
        if (panel != null) {
            panel.setVoiceSpeed(ReadSettings.getInstance().getVoiceSpeed());
        }
        autoScrollOn = false;
        // Falls back to a fresh start when there is nothing to resume.
        if (!bookPlayer.resumePlay(checkAudioOn, false)) {
            bookPlayer.startPlay();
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
        return NetUtils.isNetAvailable();
    }

    private void updateWatermark(BookChapterInfo chapterInfo) {
        if (chapterInfo != null) {
            ReadChapterViewModel model = getChapterViewModel();
            if (model != null) {
                ChapterModels.ChapterData data = model.getChapterData().getValue();
                if (data != null) {
                    WeakReference<TextViewerActivity> activityRef = new WeakReference<>(this);
                    // The watermark lookup runs off the UI thread. The page refresh is posted back
                    // to the UI thread and skipped if the activity is gone by then.
                    KotlinUtils.INSTANCE.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            WaterMark mark = data.getWatermark(chapterInfo.chapterIndex);
                            boolean updated = chapterInfo.updateWatermark(mark);
                            UiThreadHelper.post(new Runnable() {
                                @Override
                                public void run() {
                                    TextViewerActivity activity = activityRef.get();
                                    if (!ActivityChecker.isDestroyed(activity)) {
                                        ChapterPageManager manager = activity.pageManager;
                                        if (manager != null) {
                                            // Only the watermark paragraph is redrawn, and only
                                            // when the watermark changed. The chapter callback
                                            // below still runs either way.
                                            if (updated) {
                                                manager.refreshParagraph(chapterInfo.watermarkParaIndex);
                                            }
                                            if (getTextDrawCallback(activity) != null) {
                                                getTextDrawCallback(activity).onChapterUpdated(chapterInfo);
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
            ChapterPageManager.PageState state) {
        activity.loadChapterContent(info, state);
    }

    private void readNoteText(BookNoteBean note, TextContentListener listener) {
        if (note != null && listener != null) {
            ChapterPageManager manager = pageManager;
            BookChapterInfo chapterInfo = manager == null ? null : manager.getCurrentChapter();
            if (chapterInfo != null) {
                WeakReference<TextViewerActivity> activityRef = new WeakReference<>(this);
                WeakReference<TextContentListener> listenerRef = new WeakReference<>(listener);
                // The task holds the activity and listener only weakly, so a slow read does not
                // keep either alive. Each reference is checked again before use.
                KotlinUtils.INSTANCE.runOnIoThread(new Runnable() {
                    @Override
                    public void run() {
                        String text = null;
                        ReadFileReader reader = null;
                        try {
                            TextViewerActivity activity = activityRef.get();
                            if (activity == null || activity.isDestroyed()) {
                                return;
                            }
                            reader = activity.readerCache.acquire(chapterInfo);
                            reader.prepare();
                            text = reader.getText(note.getStartOffset(), note.getEndOffset());
                        } catch (Throwable e) {
                            ErrorLogger.log(e);
                        } finally {
                            TextViewerActivity activity = activityRef.get();
                            if (activity != null) {
                                activity.readerCache.release(chapterInfo, reader);
                            }
                        }
                        // Converts CRLF to LF. A null or empty result is passed on unchanged.
                        final String result = text != null && !text.equals("") ? text.replaceAll("\r\n", "\n") : text;
                        // The listener is always called on the UI thread, and it gets null when
                        // the read failed.
                        UiThreadHelper.runOnUiThread(activityRef.get(), new Runnable() {
                            @Override
                            public void run() {
                                TextContentListener contentListener = listenerRef.get();
                                if (contentListener != null) {
                                    contentListener.onTextLoaded(result);
                                }
                            }
                        });
                    }
                });
            }
        }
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
        dialogView.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        ReadSettingsPanel panel = countView;
        if (panel != null) {
            panel.dismiss();
        }
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.show_anim);
        animation.setDuration(150L);
        dialogView.startAnimation(animation);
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

    static DisplayInfo getDisplayInfo(TextViewerActivity activity) {
        return activity.displayInfo;
    }

    static void setBookmarkPanel(TextViewerActivity activity, StatusPanel panel) {
        activity.bookmarkPanel = panel;
    }

    static void accessOpenChapterAt(TextViewerActivity activity, BookChapterInfo info, boolean jumpTo, long offset) {
        activity.openChapterAt(info, jumpTo, offset);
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
            return ChapterCacheUtils.isValid(bookChapterInfo.getResponseCacheTime());
        }
        return false;
    }

    private void showHeIfNeeded(int flag) {
        // Only flag 5 turns this on, and nothing here turns it off again.
        if (flag == 5) {
            textDraw.setHEshow(true);
        }
    }

    static RechargeHelper getRechargeHelper(TextViewerActivity activity) {
        return activity.rechargeHelper;
    }

    static void setChapterLoaded(TextViewerActivity activity, boolean loaded) {
        activity.chapterLoaded2 = loaded;
    }

    static void accessUpdateReadPageInfo(TextViewerActivity activity) {
        activity.updateReadPageInfo();
    }

    private void reportBookOpen() {
        ReadInterface.CommonInterfaceArgs interfaceArgs = new ReadInterface.CommonInterfaceArgs();
        interfaceArgs.bookId = bookId;
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 11002, interfaceArgs);
    }

    private int getPlayerState() {
        BookPlayer player = bookPlayer;
        if (player != null) {
            return player.getPlayState();
        }
        // 4 is returned when no player exists, so callers need no null check.
        return 4;
    }

    private void onRobotVoiceClick() {
        if (ConnectivityUtils.Checker.isOnline(this)) {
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

    static CloseHandler getBookPlayerHelper(TextViewerActivity activity) {
        return activity.bookPlayerHelper;
    }

    static void setCommonPanel(TextViewerActivity activity, BrightnessController panel) {
        activity.bottomPanel = panel;
    }

    static void refreshLayoutState(TextViewerActivity activity) {
        activity.releaseReaderViews();
    }

    private void updateCurrentChapterIds() {
        try {
            // The whole lookup is guarded because a missing view model or pandaInfo would throw
            // here. Any failure only gets logged.
            ChapterModels.ChapterData data = getChapterViewModel().getChapterData().getValue();
            if (data != null) {
                ChapterModels.BookChapter chapterInfo = data.getChapter(chapterIndex);
                if (chapterInfo != null) {
                    ContentResponse.PandaChapterInfoForBinary pandaInfo = chapterInfo.pandaInfo;
                    chapterId = pandaInfo.id;
                    chapterName = pandaInfo.name;
                    // The chapter index is recorded as a string key, so repeated indexes are
                    // stored once.
                    downloadedChapterIds.add("" + chapterIndex);
                }
            }
        } catch (Throwable e) {
            LogUtils.logThrowable(e);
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

    public static void launchReader(Activity activity, ReadDataHolder.ReadParams readData, boolean isFromRead) {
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
            ((TextViewerActivity) activity).openReader(null, intent);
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
        activity.pauseAutoScroll();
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

    static void applyContent(TextViewerActivity activity, TxtParagraph paragraph, String mark) {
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
        ReadInterface.CommonInterfaceArgs interfaceArgs = new ReadInterface.CommonInterfaceArgs();
        interfaceArgs.activity = this;
        interfaceArgs.bookId = bookId;
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10007, interfaceArgs);
    }

    private void cancelPendingTask() {
        // The field is copied to a local first so the check and the cancel see the same runnable.
        Runnable runnable = pendingRunnable2;
        if (runnable != null) {
            UiThreadHelper.cancel(runnable);
        }
    }
}
