/*
 * Loads, buys and caches the chapters of one book for the reader, and publishes the results
 * through LiveData fields and a ChapterChangeListener. pullChapterBatch fills the shared
 * ChapterWrapper with the chapter list. The loaders look a chapter up there by index, and fetch
 * the list again when the chapter is missing. Each load tries the local zip cache first. After
 * that it downloads a free chapter, buys and downloads a paid one through requestBuy, or shows a
 * preview file. Purchase state lives in the ChapterBuyState from BuyStateStore and changes only
 * through fetchBoughtChapters and markChapterUnlocked. buyChapter runs up to five attempts with
 * delays between them, and a shared flag lets exactly one outcome reach its callback.
 */
package com.tormelin.bookread.viewmodel;

import com.tormelin.chapter.data.ReadChapterData;
import com.tormelin.chapter.data.ChapterWrapper;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.content.response.ContentResponse.MulityWMLInfo;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.bookread.BookReadConst;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.BookIdUtil;
import com.tormelin.bookread.lib.util.DimensionUtils;
import com.tormelin.bookread.text.ChapterPreviewHelper;
import com.tormelin.bookread.text.OnlineHanderObject;
import com.tormelin.chapter.ChapterDataHelper;
import com.tormelin.common.BatchDownloadTask;
import com.tormelin.common.ChapterUtils;
import com.tormelin.common.DownloadTask;
import com.tormelin.common.data.ChapterBuyTipData;
import com.tormelin.common.data.FullBookData;
import com.tormelin.common.download.BookDownloadManager;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.analytics.AnalyticsManager;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.WholeShelfViewModel;
import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.commonlib.storage.CacheStorage;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.RequestThrottle;
import com.tormelin.commonlib.viewmodel.SingleLiveEvent;
import com.tormelin.content.response.BookBasicInfo;
import com.tormelin.content.response.BuyFullBookResponse;
import com.tormelin.content.response.BuyResponse;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.content.response.ContentResponse.PandaChapterInfoForBinary;
import com.tormelin.content.response.GetBuyChaptersInfoResponse;
import com.tormelin.content.response.GetBuyChaptersInfoResponse.BuyChapterFromAd;
import com.tormelin.content.response.MultiBuyCheckResponse;
import com.tormelin.content.response.MultiBuyCheckResponse.CheckMsg;
import com.tormelin.content.response.MultiBuyResponse;
import com.tormelin.content.response.MultiBuyResponse.MultiBuyItem;
import com.tormelin.content.viewmodel.BuyStateStore;
import com.tormelin.content.viewmodel.ChapterViewModel;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.kotlin.KotlinUtils;
import com.tormelin.net.ByteResolver;
import com.tormelin.net.DataCacheUtil;
import com.tormelin.net.utils.ExecutorUtil;

import com.tormelin.commonlib.net.UrlCreator;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Most LiveData fields are created lazily by their getters, so code in this class reads them
 * through the getters and never through the raw fields, which may still be null.
 */
public class ReadChapterViewModel extends BaseViewModel {
    private String bookId;
    /**
     * Optional. When it is set, pullChapterBatch also posts the raw chapter infos it fetched to
     * this view model's chapter list, so both screens show the same list.
     */
    private ChapterViewModel chapterListViewModel;
    private MutableLiveData<ChapterBuyTipData> chapterBuyTipLiveData;
    private MutableLiveData<FullBookData> fullBookLiveData;
    private MutableLiveData<ReadChapterData> chapterLiveData;
    /**
     * Holds the chapter metadata that every loader here searches by index or id. pullChapterBatch
     * replaces its chapterList each time a page arrives.
     */
    private MutableLiveData<ChapterWrapper> chapterWrapperLiveData;
    private MutableLiveData<ArrayList<MulityWMLInfo>> mulityWmlLiveData;
    private MutableLiveData<OnlineHanderObject> onlineHandlerLiveData;
    private MutableLiveData<BookBasicInfo> bookInfoLiveData;
    private MutableLiveData<MultiBuyCheckResponse.CheckMsg> checkMsgLiveData;
    /**
     * Receives onChapterLoaded from finishLoad and onChapterChanged from notifyChapterChanged.
     * Both calls do nothing while this field is null.
     */
    private ChapterChangeListener chapterChangeListener;
    /**
     * A null value set here is the only signal. It is raised when a paid download in loadChapter
     * reports an empty ready file.
     */
    private MutableLiveData<Void> finishLiveData;
    /**
     * Default number of chapter-list fetches that reloadChapter lets tryLoadChapter make while the
     * requested chapter is still missing.
     */
    private int reloadTimes = 3;
    /**
     * With 99999 chapters per page, every index below 99999 falls on page 0, so the whole list is
     * fetched as one page that starts at index 0.
     */
    private int pageSize = 99999;

    /**
     * Upper bound of the attempt counter that buyChapter starts with. Each retry path counts it
     * down, and a value of 1 or less ends the loop with a failure or with the last result.
     */
    private static final int MAX_ATTEMPTS = 5;
    /**
     * Sleep between buyChapter attempts. Four delays at most fit into five attempts, which is
     * about 6 seconds of waiting in total.
     */
    private static final long RETRY_DELAY_MS = 1500L;

    /**
     * Snapshot of what the user owns for the book. boughtChapterIds holds chapter ids as strings,
     * and adItems holds the chapters unlocked through ads with their bInvalid flags.
     */
    public static class ChapterBuyState {
        /**
         * Uses elapsedRealtime, which keeps counting through deep sleep and does not follow
         * wall-clock changes, so the age check below cannot jump when the user changes the clock.
         */
        private long createTime = SystemClock.elapsedRealtime();

        /**
         * 已购章节
         */
        public Set<String> boughtChapterIds = new HashSet<>();

        /**
         * 广告购买的章节
         */
        public ArrayList<BuyChapterFromAd> adItems = new ArrayList<>();

        /**
         * 有效期是否有效
         */
        public boolean isValid() {
            // 4 * 3600 * 1000 = 14,400,000 ms, so the state counts as valid for four hours after
            // it was built. At exactly four hours it is still valid, and one millisecond later it
            // is not.
            return SystemClock.elapsedRealtime() - createTime <= 4 * 3600 * 1000L;
        }

        public BuyChapterFromAd getAdItem(String chapterId) {
            // An empty or null id matches no ad item and returns null before the loop runs.
            if (TextUtils.isEmpty(chapterId))
                return null;

            for (BuyChapterFromAd buyChapterFromAd : adItems) {
                // adItems store numeric ids, so they are compared through String.valueOf. For
                // example, id 1024 matches only the string "1024", and " 1024" does not match.
                if (chapterId.equals(String.valueOf(buyChapterFromAd.chapterId))) {
                    return buyChapterFromAd;
                }
            }

            return null;
        }

        public boolean isChapterInvalid(String chapterId) {
            // Returns the bInvalid flag of the first matching ad item, or false when no ad item
            // matches.
            for (BuyChapterFromAd buyChapterFromAd : adItems) {
                if (chapterId.equals(String.valueOf(buyChapterFromAd.chapterId))) {
                    return buyChapterFromAd.bInvalid;
                }
            }

            return false;
        }

        //广告章节是否失效了
        public boolean isAdChapterInvalid( String chapterId) {
            // An empty or null id counts as not invalid, so callers with no chapter id never see
            // an ad chapter as expired.
            if( TextUtils.isEmpty(chapterId) )
                return false;

            for (BuyChapterFromAd buyChapterFromAd : adItems) {
                if (chapterId.equals(String.valueOf(buyChapterFromAd.chapterId))) {
                    return buyChapterFromAd.bInvalid;
                }
            }
            return false;
        }
    }

    /**
     * Receives Float progress values from the preload batch task through postValue, so it can be
     * updated from a worker thread.
     */
    public MutableLiveData<Object> progressLiveData = new MutableLiveData<>();
    /**
     * Posted with the server's ad-unlocked chapter list every time fetchBoughtChapters succeeds.
     */
    public MutableLiveData<ArrayList<BuyChapterFromAd>> adChaptersLiveData = new MutableLiveData<>();

    /**
     * The first call creates the LiveData, and later calls return the same instance, so observers
     * and writers share one object.
     */
    public MutableLiveData<MultiBuyCheckResponse.CheckMsg> getCheckMsgLiveData() {
        if (checkMsgLiveData == null) {
            checkMsgLiveData = new MutableLiveData<>();
        }
        return checkMsgLiveData;
    }

    public MutableLiveData<BookBasicInfo> getBookInfoLiveData() {
        if (bookInfoLiveData == null) {
            bookInfoLiveData = new MutableLiveData<>();
        }
        return bookInfoLiveData;
    }

    /**
     * Falls back to the book id while the book info has not arrived. Preview and cache paths built
     * from the book name can therefore differ before and after fetchBookInfo completes.
     */
    public String getBookName() {
        BookBasicInfo info = getBookInfoLiveData().getValue();
        if (info != null) {
            return info.bookName;
        } else {
            return bookId;
        }
    }

    /** Set once the view model is cleared: late download and buy callbacks then stop. */
    private volatile boolean cleared;

    /**
     * Raising the flag before super lets any retry or download callback that checks it stop and
     * report failure instead of updating a dead view model.
     */
    @Override
    protected void onCleared() {
        cleared = true;
        super.onCleared();
    }

    /**
     * Data loading does not start here. Callers still need to call pullChapterBatch (or a loader)
     * and, for purchase checks, fetchBoughtChapters.
     */
    public ReadChapterViewModel(String bookId, ChapterChangeListener listener) {
        this.bookId = bookId;
        this.chapterChangeListener = listener;
    }

    /**
     * Every purchase lookup and update in this class goes through the store returned by
     * BuyStateStore.getInstance(), not through a field of this view model.
     */
    public SingleLiveEvent<ReadChapterViewModel.ChapterBuyState> getBuyState() {
        return BuyStateStore.getInstance();
    }

    public MutableLiveData<ChapterBuyTipData> getChapterBuyTipLiveData() {
        if (chapterBuyTipLiveData == null) {
            chapterBuyTipLiveData = new MutableLiveData<>();
        }
        return chapterBuyTipLiveData;
    }

    public MutableLiveData<ChapterWrapper> getChapterWrapperLiveData() {
        if (chapterWrapperLiveData == null) {
            chapterWrapperLiveData = new MutableLiveData<>();
        }
        return chapterWrapperLiveData;
    }

    public MutableLiveData<FullBookData> getFullBookLiveData() {
        if (fullBookLiveData == null) {
            fullBookLiveData = new MutableLiveData<>();
        }
        return fullBookLiveData;
    }

    public MutableLiveData<ArrayList<MulityWMLInfo>> getMulityWmlLiveData() {
        if (mulityWmlLiveData == null) {
            mulityWmlLiveData = new MutableLiveData<>();
        }
        return mulityWmlLiveData;
    }

    public MutableLiveData<OnlineHanderObject> getOnlineHandlerLiveData() {
        if (onlineHandlerLiveData == null) {
            onlineHandlerLiveData = new MutableLiveData<>();
        }
        return onlineHandlerLiveData;
    }

    public MutableLiveData<ReadChapterData> getChapterLiveData() {
        if (chapterLiveData == null) {
            chapterLiveData = new MutableLiveData<>();
        }
        return chapterLiveData;
    }

    public MutableLiveData<Void> getFinishLiveData() {
        if (finishLiveData == null) {
            finishLiveData = new MutableLiveData<>();

        }
        return finishLiveData;
    }

    /**
     * 章节加载回调函数
     */
    public interface JumpCallback {
        void complete();
    }

    /**
     * A null callback stays null, so completeJump can skip it. Otherwise the wrapper lets the
     * first complete() through and ignores every later call, even from other threads.
     */
    private JumpCallback wrapJumpOnce(final JumpCallback jump) {
        if (jump == null) {
            return null;
        }
        final AtomicBoolean completed = new AtomicBoolean(false);
        return new JumpCallback() {
            @Override
            public void complete() {
                // compareAndSet makes the false-to-true switch atomic, so two racing paths, such
                // as a download callback and the catch in loadChapterWithJump, cannot both run the
                // jump.
                if (completed.compareAndSet(false, true)) {
                    jump.complete();
                }
            }
        };
    }

    /**
     * Any exception from the caller's jump is logged and swallowed, so a failing UI callback
     * cannot break the load flow or the finally blocks that call this.
     */
    private void completeJump(JumpCallback jump) {
        if (jump == null) {
            return;
        }
        try {
            jump.complete();
        } catch (Throwable throwable) {
            LogUtils.e(throwable);
        }
    }


    /**
     * Same as loadChapterWithJump with isPre set to false.
     */
    public void loadChapterSimple(int chapterIndex, final OnlineHanderObject object, JumpCallback jumpback) {
        loadChapterWithJump(chapterIndex, object, false, jumpback);
    }



    /**
     * Entry point for a chapter load. It wraps the jump so it fires at most once, and if
     * loadChapter throws synchronously, it still completes the jump so the caller is not left
     * waiting.
     */
    public void loadChapterWithJump(final int index, final OnlineHanderObject object, final boolean isPre, final JumpCallback jumpback) {
        final JumpCallback wrappedJump = wrapJumpOnce(jumpback);
        try {
            loadChapter(index, object, isPre, wrappedJump);
        } catch (Throwable throwable) {
            LogUtils.e(throwable);
            completeJump(wrappedJump);
        }
    }

    /**
     * Decision tree for one chapter. First the cached zip, then a free download, a preview for
     * locked or full-book chapters, or a buy-and-download. When the chapter is not in the list
     * yet, the list is fetched and the whole load starts again. Every branch ends in finishLoad or
     * completeJump, directly or through a callback.
     */
    private void loadChapter(final int index, final OnlineHanderObject object, final boolean isPre, final JumpCallback jumpback) {
        if (object == null) {
            completeJump(jumpback);
            return;
        }

        //有章节列表
        boolean chapterCheck = hasChapter(index);

        ReadChapterData chapter = null;
        // The chapter list may not be loaded yet. In that case chapter stays null and the code
        // falls through to the index check and list fetch further down.
        ChapterWrapper wrapper = getChapterWrapperLiveData().getValue();
        if (wrapper != null) {
            chapter = wrapper.findChapterByIndex(index);
        }

        if (chapter != null && !chapterCheck) {
            completeJump(jumpback);
            return;
        }

        // 获取章节缓存路径
        if (chapter != null) {
            // The cache is looked up first by the id-based zip path and then by the name-based
            // one, so a chapter stored under either naming scheme is found.
            String challengePath = ChapterUtils.getCachedChapterPath(chapter.getZipPathById(wrapper.bookId));
            if (TextUtils.isEmpty(challengePath)) {
                challengePath = ChapterUtils.getCachedChapterPath(chapter.getZipPathByName(wrapper.bookId));
            }

            if (!TextUtils.isEmpty(challengePath)) {
                File checkFile = new File(challengePath);
                // When RequestThrottle.isValid returns false for the cached file, the file is used
                // as is. When it returns true, the file is deleted and the chapter is loaded again
                // from the network.
                if (!RequestThrottle.isValid(checkFile)) {
                    object.setPath(challengePath);
                    finishLoad(object, jumpback);
                    return;
                } else {
                    checkFile.delete();
                }
            }

            if (chapterCheck) {
                //免费章节
                if (chapter.chapterInfo.isFree()) {
                    final ReadChapterData item = chapter;
                    String challenge = wrapper.getChapterUrl(chapter);
                    // An empty chapter URL is reported as a missing network, and the jump
                    // completes without notifying the listener.
                    if (TextUtils.isEmpty(challenge)) {
                        ToastUtil.showToast(AppContext.context.getString(R.string.no_net_toast));
                        completeJump(jumpback);
                        return;
                    } else {
                        // Success sets the path and notifies the listener. A discarded file shows
                        // the no-network toast and only completes the jump.
                        BookDownloadManager.startDownload(challenge, chapter.getZipPathByName(wrapper.bookId), chapter.chapterInfo.name, index, true, false, new DownloadTask.ChapterLoadCallback() {
                            @Override
                            public void onLoadSuccess(String filepath, String chapterName, int chapterIndex) {
                                object.setPath(filepath);
                                finishLoad(object, jumpback);
                            }

                            @Override
                            public void discardFile(String filepath, String chapterName, int chapterIndex) {
                                super.discardFile(filepath, chapterName, chapterIndex);
                                ToastUtil.showToast(AppContext.context.getString(R.string.no_net_toast));
                                completeJump(jumpback);
                            }
                        }, bookId, item.chapterInfo.id);
                    }
                }
                //收费章节
                else {
                    //是否锁章节了
                    if (chapter.chapterInfo.isLockType() && !isChapterPurchased(chapter.chapterInfo.id)) {
                        // A locked chapter that is not in boughtChapterIds gets only its preview,
                        // through ChapterPreviewHelper.
                        loadPaidChapter(object, jumpback, chapter);
                    } else {
                        //全本模式
                        if (!"0".equals(chapter.chapterInfo.coin) && ChapterUtils.isNotBoughtBook(bookId) && !isChapterPurchased(chapter.chapterInfo.id)) {
                            ChapterWrapper wrapper_finally = getChapterWrapperLiveData().getValue();
                            BookBasicInfo bookInfo = getBookInfoLiveData().getValue();
                            // When the book info and the full price are both known, the reader is
                            // offered the whole book instead. Otherwise the chapter falls back to
                            // its preview.
                            if (wrapper_finally != null && bookInfo != null && wrapper_finally.isFullPriceChapter()) {
                                FullBookData fullBook = new FullBookData();
                                fullBook.author = bookInfo.authorName;
                                fullBook.BookId = bookId;
                                fullBook.bookName = bookInfo.bookName;
                                fullBook.chapterIndex = index;
                                fullBook.needCoin = String.valueOf(wrapper_finally.fullPrice);
                                fullBook.cover = bookInfo.imgUrl;
                                fullBook.readChapter = chapter;
                                fullBook.object = object;

                                // setValue hands the full-book offer, together with the handler
                                // object and index, to observers. The jump completes without
                                // loading any chapter text.
                                getFullBookLiveData().setValue(fullBook);
                                completeJump(jumpback);
                                return;
                            } else {
                                loadPaidChapter(object, jumpback, chapter);
                            }
                        } else {
                            final ReadChapterData finalItem = chapter;
                            // Asks the server to buy or serve the chapter and then downloads it. A
                            // written preview also comes back through onLoadSuccess.
                            downloadChapter(wrapper.getChapterUrl(chapter), chapter.chapterInfo.name, chapter.getZipPathByName(wrapper.bookId), index, new DownloadTask.ChapterLoadCallback() {
                                @Override
                                public void onLoadSuccess(String filepath, String chapterName, int chapterIndex) {
                                    // A successful load adds the chapter id to boughtChapterIds,
                                    // so later loads skip the buy checks for it.
                                    markChapterUnlocked(finalItem.chapterInfo.id);
                                    object.setPath(filepath);
                                    object.chapterIndex = finalItem.chapterIndex;
                                    finishLoad(object, jumpback);
                                }

                                @Override
                                public void discardFile(String filepath, String chapterName, int chapterIndex) {
                                    super.discardFile(filepath, chapterName, chapterIndex);
                                    completeJump(jumpback);
                                }

                                @Override
                                public void onFileReady(String filePath) {
                                    // An empty ready path raises finishLiveData and still
                                    // completes the jump through finally. A non-empty path is
                                    // loaded like a normal success.
                                    if (TextUtils.isEmpty(filePath)) {
                                        try {
                                            getFinishLiveData().setValue(null);
                                        } finally {
                                            completeJump(jumpback);
                                        }
                                    } else {
                                        object.setPath(filePath);
                                        object.chapterIndex = finalItem.chapterIndex;
                                        finishLoad(object, jumpback);
                                    }
                                }
                            });
                        }
                    }
                }
            }

            // Every branch that found the chapter ends here, and completion comes later from the
            // async callbacks.
            return;
        }

        // 无效的chapterId
        if (index < 0 || wrapper == null || wrapper.getRecordNum() <= index) {
            // Out of range: the listener's onChapterLoaded receives null, which callers can use to
            // detect the end of the book.
            finishLoad(null, jumpback);
            return;
        }

        // The chapter is within range but not loaded. The list is fetched first, and a failed
        // fetch only completes the jump.
        loadChapterWithCallback(index, new ChapterLoadCallback() {
            @Override
            public void onSuccess() {
                // Starts the whole load again through loadChapterWithJump. The new once-wrapper
                // sits around the already-wrapped jump, so the caller's jump still fires at most
                // once.
                loadChapterWithJump(index, object, isPre, jumpback);
            }

            @Override
            public void onFailure() {
                completeJump(jumpback);
            }
        });
    }

    /**
     * Shows the chapter preview that ChapterPreviewHelper provides. An empty preview path or a
     * null handler shows the no-network toast and only completes the jump.
     */
    private void loadPaidChapter(final OnlineHanderObject object, final JumpCallback jumpback, final ReadChapterData finalItem) {
        ChapterPreviewHelper.loadPreview(bookId, finalItem.chapterInfo.id, getBookName(), finalItem.chapterInfo.name, new ChapterPreviewHelper.OnPreviewRead() {
            @Override
            public void onRead(String filepath) {
                if (object != null && !TextUtils.isEmpty(filepath)) {
                    object.setPath(filepath);
                    object.chapterIndex = finalItem.chapterIndex;
                    finishLoad(object, jumpback);
                } else {
                    ToastUtil.showToast(R.string.no_net_toast);
                    completeJump(jumpback);
                }
            }
        });
    }

    /**
     * A path counts as usable only when the file exists and is more than 10 bytes. A 10-byte file
     * fails and an 11-byte file passes.
     */
    private boolean isValidFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists() && file.length() > 10;
    }

    /**
     * The finally block completes the jump even when the listener throws, so a UI error cannot
     * leave the caller waiting.
     */
    private void finishLoad(OnlineHanderObject object, JumpCallback jumpback) {
        try {
            notifyChapterLoaded(object);//回调章节加载完毕
        } finally {
            completeJump(jumpback);
        }
    }

    /**
     * Starts a background batch download of the chapters after index. Progress goes to
     * progressLiveData until the view model is cleared.
     */
    public void preloadChapters(int index) {
        List list = buildPreloadList(index);
        BatchDownloadTask downloader = new BatchDownloadTask();

        // The weak reference keeps the running task from holding the view model alive after the
        // screen is gone.
        final WeakReference<ReadChapterViewModel> ref = new WeakReference<>(this);
        downloader.setProgressListener(new BatchDownloadTask.IProgress() {
            @Override
            public void onProgress(float progress) {
                ReadChapterViewModel viewModel = ref.get();
                if (viewModel != null && !viewModel.cleared) {
                    viewModel.progressLiveData.postValue(progress);
                }
            }
        });
        downloader.addDownloadItems(list);
        downloader.executeOnExecutor(ExecutorUtil.getExecutor());
    }

    /**
     * Plans the preload of the next five chapters. Free chapters go into the returned batch list.
     * Paid chapters are left out of it and may be fetched one by one through downloadOrBuyChapter
     * in preload mode.
     */
    private List buildPreloadList(int index) {
        List list = new ArrayList();

        // For index 10, the candidates are chapters 11 to 15.
        int[] indexs = new int[]{
                index + 1,
                index + 2,
                index + 3,
                index + 4,
                index + 5
        };

        ReadChapterData[] challenges = new ReadChapterData[indexs.length];


        ChapterWrapper wrapper = getChapterWrapperLiveData().getValue();
        // Lets at most one chapter be bought ahead of time during a single preload.
        boolean hasPreloadPay = true;
        if (wrapper != null) {
            for (int i = 0; i < indexs.length; i++) {
                ReadChapterData item = wrapper.findChapterByIndex(indexs[i]);
                if (item != null) {
                    // 收费章节不加入批量下载
                    if (!item.chapterInfo.isFree()) {
                        // A paid chapter that costs "0" coins or is already bought is fetched by
                        // itself in preload mode, which does nothing if it is already cached.
                        if ("0".equals(item.chapterInfo.coin) || isChapterPurchased(item.chapterInfo.id)) {
                            downloadOrBuyChapter(wrapper.getChapterUrl(item), item.chapterInfo.name, item.getZipPathByName(bookId), indexs[i], null, true);//预下载
                        }
                        // 只预购买下一章
                        else if (i < 1) {
                            // 全本模式或者仅限全本购买的章节不提前购买
                            if (!ChapterUtils.isNotBoughtBook(bookId) && !item.chapterInfo.isLockType()) {
                                // A coin value that does not parse is logged and stays 0, so the
                                // chapter is not pre-bought.
                                int coin = 0;
                                try {
                                    coin = Integer.valueOf(item.chapterInfo.coin);
                                } catch (Throwable e) {
                                    LogUtils.w(e);
                                }
                                UserInfoData userInfo = UserManager.getInstance().getUserInfo();
                                // Pre-buys only when the combined balance covers the price. For
                                // example, money 15 plus giftMoney 10 makes 25, which covers a
                                // 20-coin chapter but not a 30-coin one.
                                if (coin > 0 && userInfo != null && userInfo.money + userInfo.giftMoney >= coin) {
                                    if (hasPreloadPay) {
                                        hasPreloadPay = false;
                                        downloadOrBuyChapter(wrapper.getChapterUrl(item), item.chapterInfo.name, item.getZipPathByName(bookId), indexs[i], null, true);//预下载
                                    }
                                }
                            }
                        }
                        // Every paid chapter is nulled here so it stays out of the batch list,
                        // whether or not it was fetched above.
                        item = null;
                    }
                }
                challenges[i] = item;
            }
        }

        // Each free chapter becomes a map with the keys "url", "filePath" and "name" that
        // BatchDownloadTask reads.
        for (int i = 0; i < challenges.length; i++) {
            ReadChapterData item = challenges[i];
            if (item != null) {
                Map<String, String> map = new HashMap();
                map.put("url", wrapper.getChapterUrl(item));
                map.put("filePath", item.getZipPathByName(wrapper.bookId));
                map.put("name", item.chapterInfo.name);
                list.add(map);
            }
        }
        return list;
    }

    /**
     * Uses the reloadTimes field, so a missing chapter triggers up to 3 list fetches before
     * tryLoadChapter gives up.
     */
    public void reloadChapter(final int index) {
        reloadChapterWithTimes(index, reloadTimes);
    }

    public void reloadChapterWithTimes(final int index, final int reloadMaxTime) {
        reloadChapterWithNotify(index, reloadMaxTime, null);
    }


    /**
     * 加载章节
     *
     * @param index           章节序号
     * @param reloadTimes     重新加载次数
     * @param isBuyModel      是否是全本购买模式
     * @param chapterListener 用于通知加载完成
     */
    public void tryLoadChapter(final int index, final int reloadTimes, boolean isBuyModel, final ChapterChangeListener chapterListener) {
        // Unlike loadChapter, this path never completes a jump. It reports only through
        // onChapterChanged, either on the given listener or on the view model's listener.
        boolean chapterCheck = hasChapter(index);
        LogUtils.d(this, "tryLoadChapter==========================" + index + ",reloadMaxTime:" + reloadTimes + "==============chapterCheck=" + chapterCheck);
        if (!chapterCheck) {
            // Each list fetch lowers reloadTimes by one. With 3, the chapter is looked for after
            // up to three fetches, and a failed fetch ends the attempt silently.
            if (reloadTimes > 0) {//如果当前章节没有
                loadChapterWithCallback(index, new ChapterLoadCallback() {
                    @Override
                    public void onSuccess() {
                        tryLoadChapter(index, reloadTimes - 1, isBuyModel, chapterListener);
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
            return;
        }

        ChapterWrapper wrapper = getChapterWrapperLiveData().getValue();
        if (wrapper == null) {
            return;
        }
        final ReadChapterData chapter = wrapper.findChapterByIndex(index);
        // findCachedZipPath returns the stored zip if one exists, and null sends the load on to
        // the download branches.
        String path = chapter.findCachedZipPath(bookId);

        if (path != null) {
            // A cached path for which RequestThrottle.isValidPath returns false is used directly.
            // Otherwise the file is deleted before it is loaded again.
            if (!RequestThrottle.isValidPath(path)) {
                chapter.path = path;
                if (chapterListener != null) {
                    chapterListener.onChapterChanged(chapter);
                } else {
                    notifyChapterChanged(chapter);//回调章节加载完毕
                }
                return;
            }

            // 清空无效文件
            new File(path).delete();
        }

        // 免费章节
        if (chapter.chapterInfo.isFree()) {
            // A free chapter is downloaded to the name-based path. Only success is handled, so a
            // failed download produces no callback here.
            BookDownloadManager.startDownload(wrapper.getChapterUrl(chapter), chapter.getZipPathByName(bookId), chapter.chapterInfo.name, index, true, false, new DownloadTask.ChapterLoadCallback() {
                @Override
                public void onLoadSuccess(String filepath, String chapterName, int chapterIndex) {
                    chapter.path = filepath;
                    if (chapterListener != null) {
                        chapterListener.onChapterChanged(chapter);
                    } else {
                        notifyChapterChanged(chapter);//回调章节加载完毕
                    }
                }
            }, bookId, chapter.chapterInfo.id);
        }
        // 收费章节
        else {
            // Full-book mode, or a locked chapter that is not bought, goes to the paid-file
            // branch. A priced chapter that is neither bought nor set to buy by itself shows its
            // preview (with the pay panel) the same way.
            if (!isBuyModel && (!chapter.chapterInfo.isLockType() || isChapterPurchased(chapter.chapterInfo.id))) {
                // Downloads when the price is "0", when the book is not reported as unbought, or
                // when the chapter is already bought.
                if ("0".equals(chapter.chapterInfo.coin) || !ChapterUtils.isNotBoughtBook(bookId) || isChapterPurchased(chapter.chapterInfo.id)) {
                    downloadOrBuyChapter(wrapper.getChapterUrl(chapter), chapter.chapterInfo.name, chapter.getZipPathByName(bookId), index, new DownloadTask.ChapterLoadCallback() {
                        @Override
                        public void onLoadSuccess(String filepath, String chapterName, int chapterIndex) {
                            chapter.path = filepath;
                            if (chapterListener != null) {
                                chapterListener.onChapterChanged(chapter);
                            } else {
                                notifyChapterChanged(chapter);//回调章节加载完毕
                            }
                            markChapterUnlocked(chapter.chapterInfo.id);
                        }
                    }, true);
                } else {
                    // Calls again with isBuyModel set to true, which sends the chapter to the
                    // preview branch below. For example, a 30-coin, unbought chapter in an
                    // unbought book ends up there.
                    tryLoadChapter(index, reloadTimes, true, chapterListener);
                }
            } else {
                // Without a listener, loadPaidChapter runs with a null handler and null jump. With
                // a listener, the preview path is handed to that listener directly.
                if (chapterListener == null) {
                    loadPaidChapter(null, null, chapter);
                } else {
                    ChapterPreviewHelper.loadPreview(bookId, chapter.chapterInfo.id, getBookName(), chapter.chapterInfo.name, new ChapterPreviewHelper.OnPreviewRead() {
                        @Override
                        public void onRead(String filepath) {
                            chapter.path = filepath;
                            if (chapterListener != null) {
                                chapterListener.onChapterChanged(chapter);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * A missing buy state means nothing counts as bought. Ids are compared as exact strings.
     */
    private boolean isChapterPurchased(String itemId) {
        ReadChapterViewModel.ChapterBuyState buyState = getBuyState().getValue();
        return buyState != null && buyState.boughtChapterIds.contains(itemId);
    }

    /**
     * The full-book mode flag is read from ChapterUtils on every call, so it follows purchases
     * made since the last call.
     */
    public void reloadChapterWithNotify(final int index, final int reloadMaxTime, final ChapterChangeListener notify) {
        tryLoadChapter(index, reloadMaxTime, ChapterUtils.isNotBoughtBook(bookId), notify);
    }

    /**
     * True only when the list is loaded and contains this index.
     */
    private boolean hasChapter(final int index) {
        ChapterWrapper wrapper = getChapterWrapperLiveData().getValue();
        if (wrapper == null) {
            return false;
        } else {
            return wrapper.findChapterByIndex(index) != null;
        }
    }

    /**
     * Fetches the book's basic info and caches the reply under a file named after the hash of the
     * signed URL. Errors are ignored, and getBookName keeps falling back to the id.
     */
    public void fetchBookInfo() {
        final Integer REQ_CODE = 40004;

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("resType", 5);
        params.put("resId", bookId);

        // An empty signed URL skips the request entirely, so the book info stays unset.
        String urlParam = encryptParams(params, REQ_CODE);
        String cachePath = CacheStorage.getCachePath(String.format("/temp/%1$s.dat", DataCacheUtil.computeParamsHash(urlParam)));
        if (!TextUtils.isEmpty(urlParam)) {
            httpHelper.newBuilder()
                    .responseClass(BookBasicInfo.class)
                    .requestCode(REQ_CODE)
                    .filePath(cachePath)
                    .url(urlParam)
                    .callback(new HttpCallback<BaseData<BookBasicInfo>>() {
                        @Override
                        public void onPulled(@Nullable BaseData<BookBasicInfo> ndData) {
                            // Only a reply with a non-null payload replaces the book info. An
                            // empty reply keeps the previous value.
                            if (ndData != null) {
                                BookBasicInfo bookBasicInfo = ndData.get();
                                if (bookBasicInfo != null) {
                                    getBookInfoLiveData().setValue(bookBasicInfo);
                                }
                            }
                        }

                        @Override
                        public void onError(int code, @Nullable Throwable error) {

                        }
                    })
                    .request();
        }
    }


    /**
     * Refreshes the set of bought chapters and ad-unlocked chapters from the server, with the
     * cache enabled. A failed or unsuccessful reply leaves the current state as it is.
     */
    public void fetchBoughtChapters() {
        final Integer REQ_CODE = 20005;
        UrlCreator params = new UrlCreator();
        params.put("BookId", bookId);

        // The signed URL also keys the cache file, so each book gets its own cached reply.
        String urlParam = params.buildSignedUrl(REQ_CODE);
        String cachePath = CacheStorage.getCachePath(String.format("/temp/%1$s.dat", DataCacheUtil.computeParamsHash(urlParam)));
        httpHelper.newBuilder()
                .responseClass(GetBuyChaptersInfoResponse.class)
                .url(urlParam)
                .requestCode(REQ_CODE)
                .filePath(cachePath)
                .useCache(true)
                .callback(new HttpCallback<BaseData<GetBuyChaptersInfoResponse>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<GetBuyChaptersInfoResponse> ndData) {
                        if ((ndData != null) && ndData.isSuccess()) {
                            GetBuyChaptersInfoResponse response = ndData.get();
                            if (response != null) {
                                List<String> itemIds = new ArrayList<String>();
                                // Server ids are Longs and are stored as strings, for example
                                // 1024L becomes "1024", so that isChapterPurchased can match them
                                // against chapterInfo.id.
                                for (Long chapterId : response.items) {
                                    itemIds.add(String.valueOf(chapterId.longValue()));
                                }

                                // The existing state object is changed in place, so holders of the
                                // previous value see the new sets as well.
                                ChapterBuyState buyState = getBuyState().getValue();
                                if (buyState == null) {
                                    buyState = new ChapterBuyState();
                                }

                                // Clearing first makes the server list replace the local set, so
                                // chapters marked unlocked only locally are dropped when they are
                                // not on the server list.
                                buyState.boughtChapterIds.clear();
                                buyState.boughtChapterIds.addAll(itemIds);

                                buyState.adItems.clear();
                                buyState.adItems.addAll(response.adItems);

                                // postValue can be called from any thread, and observers receive
                                // the update later on the main thread.
                                getBuyState().postValue(buyState);

                                adChaptersLiveData.postValue(response.adItems);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable error) {

                    }
                })
                .request();
    }

    /**
     * Puts the parameters into a UrlCreator and signs them with the request code. fetchBookInfo,
     * buyFullBook and the page fetch in checkMultiBuy build their URLs this way.
     */
    private String encryptParams(HashMap<String, Object> params, Integer REQ_CODE) {
        UrlCreator location = new UrlCreator();
        location.putAll(params);
        return location.buildSignedUrl(REQ_CODE);
    }

    /**
     * Builds a URL from a server-supplied template plus parameters, without a request code. It is
     * used for the multi-buy check and its follow-up href.
     */
    private String encryptUrl(HashMap<String, Object> params, String templetUrl) {
        UrlCreator param = new UrlCreator();
        param.setUrl(templetUrl);
        param.putAll(params);
        return param.buildDefaultUrl();
    }

    /**
     * Passes null through as is, which loadChapter uses to signal an out-of-range index.
     */
    public void notifyChapterLoaded(OnlineHanderObject handlerObject) {
        if (chapterChangeListener != null) {
            chapterChangeListener.onChapterLoaded(handlerObject);
        }
    }

    public void notifyChapterChanged(ReadChapterData chapterItem) {
        if (chapterChangeListener != null) {
            chapterChangeListener.onChapterChanged(chapterItem);
        }
    }

    /**
     * Later requests use the new id. A list page already in flight for the old id is dropped by
     * the id check in pullChapterBatch.
     */
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * Fetches the list page that holds chapterIndex, with no completion callback.
     */
    public void loadChapterPage(int chapterIndex) {
        loadChapterWithCallback(chapterIndex, null);
    }

    public void loadChapterWithCallback(int index, ChapterLoadCallback callback) {
        pullChapterBatch(index, callback, false);
    }

    /**
     * Fetches the chapter list page that holds chapterIndex and stores it in the wrapper. callback
     * gets onSuccess once the wrapper is updated, or onFailure on an error, an empty reply, a book
     * change or an exception.
     */
    public void pullChapterBatch(final int chapterIndex, final ChapterLoadCallback callback, boolean isOnLayout) {
        // Integer division picks the page. With pageSize 99999, index 42 gives page 0 and start
        // index 0, and index 100000 gives page 1 and start 99999.
        final int pageIndex = chapterIndex / pageSize;
        final int startIndex = pageIndex * pageSize;
        // Saved now so the reply can be checked against the book id that is current when it
        // arrives.
        final String requestedBookId = bookId;
        // The reader asks for the whole chapter list in one page.
        ChapterDataHelper.pageSize = pageSize;
        // ChapterDataHelper.pageSize is static, so the assignment above also changes the page size
        // for any other caller of ChapterDataHelper.
        ChapterDataHelper.fetchChapterList(bookId, startIndex, new ChapterDataHelper.OnChapterDataListener() {
            @Override
            public void onError(String errorMsg) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onLoaded(ContentResponse context, int loadedIndex, int loadedPageSize) {
                String bookid = requestedBookId;
                // If setBookId changed the book while the request was running, the page belongs to
                // another book and is reported as a failure instead of being stored.
                if (TextUtils.isEmpty(bookid) || !bookid.equalsIgnoreCase(bookId)) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }
                // A reply without a chapter list is treated as a failure, and the wrapper is left
                // as it was.
                if (context == null || context.pandanotes == null) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }
                try {
                    // Chapters are numbered from the page's start index, so for page 1 the first
                    // chapter gets index 99999.
                    int index = startIndex;
                    ChapterWrapper wrapper = getChapterWrapperLiveData().getValue();
                    if (wrapper == null) {
                        wrapper = new ChapterWrapper(bookId);
                    }

                    // The response is applied before the list is replaced, and the book id is set
                    // again afterwards in case the wrapper was created earlier for another id.
                    wrapper.applyResponse(context);
                    wrapper.setBookId(bookId);

                    final List<ReadChapterData> items = new ArrayList<ReadChapterData>();
                    for (PandaChapterInfoForBinary item : context.pandanotes) {
                        ReadChapterData chapter = new ReadChapterData(item, index);
                        items.add(chapter);
                        index++;
                    }

                    // Replaces the list instead of appending to it, so only the latest page stays
                    // in the wrapper.
                    wrapper.chapterList = new ArrayList<ReadChapterData>(items);
                    // setValue must run on the main thread, so this listener relies on being
                    // called there.
                    getChapterWrapperLiveData().setValue(wrapper);
                    if (chapterListViewModel != null && chapterListViewModel.getChapterListLiveData() != null) {
                        // Forwards the raw chapter infos with postValue to the chapter list
                        // screen, if one is attached.
                        chapterListViewModel.getChapterListLiveData().postValue(context.pandanotes);
                    }

                    if (callback != null) {
                        callback.onSuccess();
                    }
                } catch (Throwable throwable) {
                    LogUtils.e(throwable);
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    /**
     * Adds the book to the shelf at the given chapter, and logs an analytics event once the shelf
     * call runs its completion.
     */
    public void addToBookshelf(String chapterId) {
        WholeShelfViewModel.addBookToShelf(bookId, chapterId, new Runnable() {
            @Override
            public void run() {
                // 加入书架
                AnalyticsManager.getInstance().logEvent("AddToBookshelf");
            }
        });
    }

    /**
     * Result of a chapter list fetch. onFailure covers network errors, empty replies and a changed
     * book id alike.
     */
    public interface ChapterLoadCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * onChapterLoaded carries a handler object with a file path, or null at the end of the list.
     * onChapterChanged carries the chapter data with its path filled in.
     */
    public interface ChapterChangeListener {
        void onChapterLoaded(OnlineHanderObject object);

        void onChapterChanged(ReadChapterData chapter);
    }

    /**
     * A null callback means nothing is sent. The shared completed flag ensures exactly one of
     * onSuccess, onFailure or onFailureWithFile fires across all retries.
     */
    public void buyChapter(final int chapterIndex, int buyType, final LoadCallback callback) {
        if (callback == null) {
            return;
        }
        // A fresh flag per call, so parallel purchases of different chapters do not block each
        // other's callbacks.
        AtomicBoolean callbackCompleted = new AtomicBoolean(false);
        reloadChapterAttempt(chapterIndex, new BuyRequest(buyType), MAX_ATTEMPTS, callback, callbackCompleted);
    }

    /**
     * Exactly one method fires per buyChapter call. onFailureWithFile carries the file path for a
     * final attempt whose ready file was 10 bytes or smaller.
     */
    public interface LoadCallback {
        void onSuccess(ChapterFileRequest request);

        void onFailure();

        void onFailureWithFile(ChapterFileRequest request);
    }


    /**
     * Marks the chapter as bought and drops the ad entry with the same id. The update is posted to
     * observers, and an analytics event is logged.
     */
    public void markChapterUnlocked(String chapterId) {
        ChapterBuyState state = getBuyState().getValue();
        if (state == null) {
            state = new ChapterBuyState();
        }
        state.boughtChapterIds.add(chapterId);

        // 移除已解锁的广告章节
        if (state.adItems != null) {
            // removeIf needs API 24. Older devices use an explicit iterator, and both compare ids
            // case-insensitively through String.valueOf.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                state.adItems.removeIf(item -> String.valueOf(item.chapterId).equalsIgnoreCase(chapterId));
            } else {
                Iterator<BuyChapterFromAd> iterator = state.adItems.iterator();
                while (iterator.hasNext()) {
                    if (String.valueOf(iterator.next().chapterId).equalsIgnoreCase(chapterId)) {
                        iterator.remove();
                    }
                }
            }
        }
        // When no state existed, a new one holding only this chapter is posted. Existing bought
        // ids are kept because the current state object was changed in place.
        getBuyState().postValue(state);
        AnalyticsManager.getInstance().logEvent("UnlockChapters");
    }

    /**
     * Asks the buy address of a chapter (vipBaseUrl with the chapter) to unlock it: the binary
     * reply says whether it is readable (10000, with the download URL) or the coins are short
     * (10011/10015). The reply is kept at cachePath.
     */
    private void requestBuy(String url, String cachePath, HttpCallback<BuyResponse> callback) {
        // The reply is parsed by ByteResolver into a BuyResponse and kept at cachePath.
        // downloadOrBuyChapter passes the full-chapter preview path as that location.
        httpHelper.newBuilder()
                .responseClass(BuyResponse.class)
                .resolver(ByteResolver.class)
                .url(url)
                .filePath(cachePath)
                .useCache(true)
                .forceRefresh(true)
                .callback(callback)
                .request();
    }

    /**
     * Non-preload variant. Any failure is reported to the callback and shows a toast.
     */
    public void downloadChapter(String downloadUrl, String chapterName, String filePath, int chapterIndex, DownloadTask.ChapterLoadCallback callback) {
        downloadOrBuyChapter(downloadUrl, chapterName, filePath, chapterIndex, callback, false);
    }

    /**
     * Set from outside, once a chapter list screen exists, so fetched pages are forwarded to it.
     */
    public void setChapterListViewModel(ChapterViewModel mChapterListViewModel) {
        this.chapterListViewModel = mChapterListViewModel;
    }

    /**
     * Checks the batch purchase offered by the buy tip, using the book id and the tip's chapter
     * id. On success the returned CheckMsg is stored for checkMultiBuy.
     */
    public void requestMultiBuyCheck(String baseUrl, ChapterBuyTipData chapterBuyTipData, final DownloadTask.ChapterLoadCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("BookId", bookId);
        params.put("ChapterId", chapterBuyTipData.chapter.id);
        String urlParam = encryptUrl(params, baseUrl);

        httpHelper.newBuilder()
                .responseClass(MultiBuyCheckResponse.class)
                .url(urlParam)
                .useCache(true)
                .callback(new HttpCallback<BaseData<MultiBuyCheckResponse>>() {
                    @Override
                    public void onPulled(BaseData<MultiBuyCheckResponse> ndData) {
                        if (ndData != null && ndData.isSuccess() && ndData.get() != null) {
                            // Storing the CheckMsg is the precondition for checkMultiBuy, which
                            // reads its href.
                            getCheckMsgLiveData().setValue(ndData.get().item);
                        } else if (ndData != null) {
                            int statusCode = ndData.StatusCode;
                            // For the codes 10011 and 10015, which downloadOrBuyChapter also
                            // handles, the callback gets an empty ready path. In loadChapter, an
                            // empty ready path raises finishLiveData.
                            if (statusCode == 10011 || statusCode == 10015) {
                                if (callback != null) {
                                    callback.onFileReady("");
                                }
                            }
                        }
                        if (ndData != null) {
                            // Any non-null reply, successful or not, shows its Description as a
                            // toast.
                            ToastUtil.showToast(ndData.Description);
                        }
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable error) {
                    }
                })
                .request();
    }

    /**
     * Runs the batch purchase from the stored CheckMsg href, marks every returned chapter as
     * unlocked, and downloads them all in a background batch. The first chapter is handed to the
     * listener as soon as its zip is on disk.
     */
    private void checkMultiBuy() {
        CheckMsg checkMsg = getCheckMsgLiveData().getValue();
        if (checkMsg != null) {
            HashMap<String, Object> params = new HashMap<>();
            // The params map stays empty because the href already carries its own query.
            // encryptUrl only turns it into a request URL.
            String urlParam = encryptUrl(params, checkMsg.href);

            httpHelper.newBuilder()
                    .responseClass(MultiBuyResponse.class)
                    .url(urlParam)
                    .useCache(true)
                    .callback(new HttpCallback<BaseData<MultiBuyResponse>>() {
                        @Override
                        public void onPulled(BaseData<MultiBuyResponse> ndData) {
                            if (ndData != null && ndData.isSuccess()) {
                                MultiBuyResponse data = ndData.get();
                                if (data != null) {
                                    BatchDownloadTask downloader = new BatchDownloadTask();

                                    ChapterBuyTipData chapterBuyTipDataValue = getChapterBuyTipLiveData().getValue();

                                    // Items are numbered upward from the chapter index of the
                                    // tip's handler. If there is no handler, no index key is set
                                    // and the file-path listener leaves the item unchanged.
                                    int startIndex = -1;
                                    if (chapterBuyTipDataValue != null) {
                                        if (chapterBuyTipDataValue.object != null) {
                                            startIndex = chapterBuyTipDataValue.object.chapterIndex;
                                        }
                                    }

                                    List<Map<String, String>> items = new ArrayList<>();
                                    for (MultiBuyItem item : data.items) {
                                        String downloadUrl = item.downloadUrl;
                                        String chapterId = "";

                                        // Only the third part of the item id is used as the
                                        // chapter id, for example "a_b_123" gives "123". Ids with
                                        // fewer than three parts are not marked unlocked.
                                        String[] arr = item.itemId.split("_");
                                        if (arr.length > 2) {
                                            chapterId = arr[2];
                                            markChapterUnlocked(chapterId);
                                        }
                                        String chapterName = chapterId;

                                        // The file name is taken as the text between the last
                                        // slash and the last dot of the download URL.
                                        int nameStart = downloadUrl.lastIndexOf("/");
                                        int nameEnd = downloadUrl.lastIndexOf(".");

                                        // URLs with no slash after position 0, or with no dot
                                        // after the last slash, are skipped and not downloaded.
                                        // Such chapters may still have been marked unlocked above.
                                        if (nameStart > 0 && nameEnd > nameStart) {
                                            String fileName = downloadUrl.substring(nameStart + 1, nameEnd);
                                            ReadChapterData chapterItem = findChapterById(chapterId);
                                            if (chapterItem != null) {
                                                chapterName = chapterItem.chapterInfo.name;
                                            }

                                            String dir = "/download/" + DimensionUtils.getBookDirName(bookId);
                                            // The target path uses the chapter name from the list,
                                            // or the chapter id when the chapter is not loaded.
                                            String filePath = dir + "/" + chapterName + ".zip";
                                            try {
                                                // URLEncoder encodes a space as "+", and the replace
                                                // turns it into "%20" for a path segment. For
                                                // example, "Chapter 1" becomes "Chapter%201".
                                                fileName = URLEncoder.encode(fileName, "utf-8");
                                                fileName = fileName.replace("+", "%20");
                                            } catch (UnsupportedEncodingException e) {
                                                LogUtils.w(e);
                                            }

                                            // Only the file name part is replaced, so
                                            // ".../books/Chapter 1.zip" becomes
                                            // ".../books/Chapter%201.zip".
                                            downloadUrl = new StringBuilder(downloadUrl.substring(0, nameStart + 1)).append(fileName).append(downloadUrl.substring(nameEnd)).toString();

                                            Map<String, String> map = new HashMap<>();
                                            // The index is raised only for items that actually go
                                            // into the batch, so the numbers follow the order of
                                            // the downloadable items.
                                            if (startIndex >= 0) {
                                                map.put(BatchDownloadTask.indexKey, String.valueOf(startIndex));
                                                startIndex++;
                                            }
                                            map.put(BatchDownloadTask.urlKey, downloadUrl);
                                            map.put(BatchDownloadTask.filePathKey, filePath);
                                            map.put(BatchDownloadTask.nameKey, chapterName);
                                            items.add(map);
                                        }
                                    }

                                    downloader.addDownloadItems(items);

                                    // Each progress tick checks whether the tip chapter's zip is
                                    // in the cache yet. The first time it is, the tip's handler
                                    // gets the path and the listener is notified.
                                    downloader.setProgressListener(new BatchDownloadTask.IProgress() {
                                        @Override
                                        public void onProgress(float progress) {
                                            ChapterBuyTipData chapterBuyTipData_finally = getChapterBuyTipLiveData().getValue();
                                            if (chapterBuyTipData_finally != null) {
                                                String dir = "/download/" + DimensionUtils.getBookDirName(bookId);
                                                String fullPath = ChapterUtils.getCachedChapterPath(dir + "/" + chapterBuyTipData_finally.chapter.name + ".zip");

                                                // isReaded makes that notification happen once, even
                                                // though progress ticks keep coming.
                                                if (!TextUtils.isEmpty(fullPath) && !chapterBuyTipData_finally.isReaded) {
                                                    chapterBuyTipData_finally.object.setPath(fullPath);
                                                    notifyChapterLoaded(chapterBuyTipData_finally.object);
                                                    chapterBuyTipData_finally.isReaded = true;
                                                }
                                            }
                                        }
                                    });
                                    downloader.setFilePathListener(new BatchDownloadTask.IFilePath() {
                                        // Pages fetched by this listener are kept here, so later
                                        // items from the same page are looked up locally instead
                                        // of being fetched again.
                                        public List<ReadChapterData> items = new ArrayList<ReadChapterData>();

                                        @Override
                                        public void onFilePathResolved(Map<String, String> data) {
                                            // 一批章节，所以关注index；如果章节不在自己的页面，还要从新的页面里面找
                                            // 补充章节名字
                                            String strIndex = data.get(BatchDownloadTask.indexKey);

                                            // Items without an index key keep the path and name
                                            // set when they were queued.
                                            if (!TextUtils.isEmpty(strIndex)) {
                                                int chapterIndex = Integer.valueOf(strIndex);
                                                ReadChapterData existingItem = null;
                                                for (ReadChapterData item : items) {
                                                    if (item.chapterIndex == chapterIndex) {
                                                        existingItem = item;
                                                        break;
                                                    }
                                                }

                                                if (existingItem == null) {
                                                    // Uses the same page math as pullChapterBatch.
                                                    // Chapter indexes in the fetched page start at
                                                    // pageSize * pageIndex, so they line up with
                                                    // ReadChapterData.index.
                                                    int pageIndex = chapterIndex / pageSize;
                                                    // Same page math as pullChapterBatch. The "pi"
                                                    // parameter is one-based, so page 0 is requested as
                                                    // 1.
                                                    HashMap<String, Object> params = new HashMap<>();
                                                    params.put("BookId", bookId);
                                                    params.put("ps", pageSize);
                                                    params.put("pi", pageIndex + 1);
                                                    Integer REQ_CODE = 1007;

                                                    String urlParam = encryptParams(params, REQ_CODE);

                                                    int index = pageSize * pageIndex;
                                                    // request() without a callback returns the parsed
                                                    // reply directly, so this runs synchronously on the
                                                    // thread that calls the listener.
                                                    BaseData baseData = (BaseData) HttpHelper.Companion.getInstance().newBuilder()
                                                            .responseClass(ContentResponse.class)
                                                            .url(urlParam)
                                                            .requestCode(REQ_CODE)
                                                            .request();
                                                    ContentResponse context = null;
                                                    if (baseData != null && baseData.isSuccess()) {
                                                        context = (ContentResponse) baseData.get();
                                                    }

                                                    if (context != null) {
                                                        for (PandaChapterInfoForBinary item : context.pandanotes) {
                                                            ReadChapterData chapter = new ReadChapterData(item, index);
                                                            // Numbers the page from pageSize * pageIndex and
                                                            // picks the chapter whose number equals the
                                                            // requested index.
                                                            if (chapterIndex == index)
                                                                existingItem = chapter;

                                                            items.add(chapter);
                                                            index++;
                                                        }
                                                    }
                                                }

                                                // With a matching chapter, the download goes to a
                                                // path built from the chapter's real name. When none
                                                // matches, the queued values stay.
                                                if (existingItem != null) {
                                                    String dir = "/download/" + DimensionUtils.getBookDirName(bookId);
                                                    String destPath = dir + "/" + existingItem.chapterInfo.name + ".zip";
                                                    data.put(BatchDownloadTask.filePathKey, destPath);
                                                    data.put(BatchDownloadTask.nameKey, existingItem.chapterInfo.name);
                                                }
                                            }
                                        }
                                    });

                                    // Runs on the shared executor, so the page fetches in the
                                    // file-path listener also happen off the main thread.
                                    downloader.executeOnExecutor(ExecutorUtil.getExecutor());
                                }
                            }
                            // Every non-null reply shows its Description as a toast after the
                            // batch is queued.
                            if (ndData != null) {
                                ToastUtil.showToast(ndData.Description);
                            }
                        }

                        @Override
                        public void onError(int code, @Nullable Throwable error) {
                        }
                    })
                    .request();
        }
    }

    /**
     * Null when the list is not loaded or the id is not in it.
     */
    private ReadChapterData findChapterById(String chapterId) {
        ChapterWrapper wrapper = getChapterWrapperLiveData().getValue();
        ReadChapterData item = null;
        if (wrapper != null) {
            item = wrapper.findChapterById(chapterId);
        }
        return item;
    }

    /**
     * Replaces the listener used by notifyChapterLoaded and notifyChapterChanged, including for
     * loads already in flight.
     */
    public void setChapterChangeListener(ChapterChangeListener chapterChangeListener) {
        this.chapterChangeListener = chapterChangeListener;
    }

    /**
     * Buys the whole book. On any non-null reply, every chapter in the current list is marked
     * unlocked and the callback gets the FullBookData that was passed in. A null reply or a
     * network error reports the generic network error text.
     */
    public void buyFullBook(final FullBookData fullBook, final ChapterViewModel.IFullBuy callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("BookId", bookId);
        Integer REQ_CODE = 20011;

        String urlParam = encryptParams(params, REQ_CODE);
        httpHelper.newBuilder()
                .responseClass(BuyFullBookResponse.class)
                .requestCode(REQ_CODE)
                .url(urlParam)
                .useCache(true)
                .callback(new HttpCallback<BaseData<BuyFullBookResponse>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<BuyFullBookResponse> ndData) {
                        // ndData.isSuccess() is not checked here, so any reply object counts as a
                        // purchase.
                        if (ndData != null) {
                            if (getChapterWrapperLiveData().getValue() != null) {
                                for (ReadChapterData item : getChapterWrapperLiveData().getValue().chapterList) {
                                    markChapterUnlocked(item.chapterInfo.id);
                                }
                            }
                            if (callback != null) {
                                callback.onSuccess(fullBook);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(BookReadConst.getContext().getString(R.string.net_error));
                            }
                        }
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable error) {
                        if (callback != null) {
                            callback.onError(BookReadConst.getContext().getString(R.string.net_error));
                        }
                    }
                }).request();
    }

    /**
     * Used when the chapter is missing from the list. It fetches the list page and then retries
     * the attempt, spending one attempt on the fetch.
     */
    private void loadChapterWithRetry(final int chapterIndex, final BuyRequest request, final int attemptsRemaining, final LoadCallback callback, final AtomicBoolean completed) {
        // A budget of 1 or less cannot cover both the fetch and the retry, so the purchase fails.
        if (attemptsRemaining <= 1) {
            failCallbackOnce(callback, completed);
            return;
        }
        try {
            pullChapterBatch(chapterIndex, new ChapterLoadCallback() {
                @Override
                public void onSuccess() {
                    // The list page arrived, so the attempt runs again at once with one attempt
                    // fewer.
                    reloadChapterAttempt(chapterIndex, request, attemptsRemaining - 1, callback, completed);
                }

                @Override
                public void onFailure() {
                    // scheduleRetryDelayed subtracts another attempt before the next try. A failed
                    // fetch therefore costs two attempts in total, for example 5 becomes 3.
                    scheduleRetryDelayed(chapterIndex, request, attemptsRemaining - 1, callback, completed);
                }
            }, true);
        } catch (Throwable throwable) {
            LogUtils.e(throwable);
            scheduleRetryDelayed(chapterIndex, request, attemptsRemaining - 1, callback, completed);
        }
    }

    /**
     * One pass of the buy loop. It stops if an outcome was already reported, fails if the view
     * model is cleared, loads the list if the chapter is missing, and otherwise downloads or
     * previews according to the request flags.
     */
    private void reloadChapterAttempt(final int chapterIndex, final BuyRequest request, final int attemptsRemaining, final LoadCallback callback, final AtomicBoolean completed) {
        // A late callback from an earlier attempt ends here once any outcome has fired.
        if (completed.get()) {
            return;
        }
        if (cleared) {
            failCallbackOnce(callback, completed);
            return;
        }

        ChapterWrapper wrapper = getChapterWrapperLiveData().getValue();
        // A chapter without chapterInfo is treated as not loaded, and the list is fetched again.
        ReadChapterData chapter = wrapper == null ? null : wrapper.findChapterByIndex(chapterIndex);
        if (chapter == null || chapter.chapterInfo == null) {
            loadChapterWithRetry(chapterIndex, request, attemptsRemaining, callback, completed);
            return;
        }

        try {
            // Requests with bit 0x2, 0x10 or 0x40 set take the buy-and-download path.
            if (request.isBuyRequest) {
                loadChapterFile(wrapper, chapter, chapterIndex, request, attemptsRemaining, callback, completed);
                return;
            }

            // BuyRequest sets bit 0x1 on every buyType, so each request without a buy bit goes to
            // the preview path here.
            if (request.isSingleBuy) {
                fetchChapterAndRetry(chapter, chapterIndex, request, attemptsRemaining, callback, completed);
                return;
            }

            failCallbackOnce(callback, completed);
        } catch (Throwable throwable) {
            LogUtils.e(throwable);
            // Throwing does not use up an attempt by itself. The delayed retry starts one attempt
            // lower.
            scheduleRetryDelayed(chapterIndex, request, attemptsRemaining, callback, completed);
        }
    }

    /**
     * Loads the chapter preview in the background. An empty path is retried after the delay, and a
     * non-empty path is reported as success.
     */
    private void fetchChapterAndRetry(final ReadChapterData chapter, final int chapterIndex, final BuyRequest request, final int attemptsRemaining, final LoadCallback callback, final AtomicBoolean completed) {
        try {
            ChapterPreviewHelper.loadPreviewAsync(bookId, chapter.chapterInfo.id, getBookName(), chapter.chapterInfo.name, new ChapterPreviewHelper.OnPreviewRead() {
                @Override
                public void onRead(String filePath) {
                    if (completed.get()) {
                        return;
                    }
                    if (cleared) {
                        failCallbackOnce(callback, completed);
                        return;
                    }
                    // An empty preview path means nothing readable yet, so it costs one attempt
                    // and a 1.5 s delay.
                    if (TextUtils.isEmpty(filePath)) {
                        scheduleRetryDelayed(chapterIndex, request, attemptsRemaining, callback, completed);
                        return;
                    }
                    successCallbackWithFile(filePath, request, callback, completed);
                }
            }, true);
        } catch (Throwable throwable) {
            LogUtils.e(throwable);
            scheduleRetryDelayed(chapterIndex, request, attemptsRemaining, callback, completed);
        }
    }

    /**
     * Buys and downloads the chapter. A preview reply or a ready file is retried while attempts
     * remain, and the last attempt reports whatever file it got.
     */
    private void loadChapterFile(final ChapterWrapper wrapper, final ReadChapterData chapter, final int chapterIndex, final BuyRequest request, final int attemptsRemaining, final LoadCallback callback, final AtomicBoolean completed) {
        // The third argument of buildChapterUrl is true when bit 0x40 of the buy type is set.
        String url = wrapper.buildChapterUrl(chapter, true, (request.buyType & (int) 0x40) == 0x40);
        downloadChapter(url, chapter.chapterInfo.name, chapter.getZipPathByName(bookId), chapterIndex, new DownloadTask.ChapterLoadCallback() {
            @Override
            public void onLoadSuccess(String filePath, String chapterName, int loadedChapterIndex) {
                if (completed.get()) {
                    return;
                }
                if (cleared) {
                    failCallbackOnce(callback, completed);
                    return;
                }
                if (TextUtils.isEmpty(filePath)) {
                    scheduleRetryDelayed(chapterIndex, request, attemptsRemaining, callback, completed);
                } else {
                    // downloadOrBuyChapter also reports a written preview through onLoadSuccess,
                    // so isCompleteFile, the result of isPreviewPath, tells a preview apart from a
                    // downloaded chapter.
                    boolean isCompleteFile = ChapterPreviewHelper.isPreviewPath(filePath);
                    // A preview counts as not yet unlocked and is retried while more than one
                    // attempt remains. On the last attempt the preview itself is returned as
                    // success.
                    if (isCompleteFile && attemptsRemaining > 1) {
                        scheduleRetryDelayed(chapterIndex, request, attemptsRemaining, callback, completed);
                        return;
                    }
                    if (!isCompleteFile) {
                        // Only a real chapter file clears the book's preview cache before success
                        // is reported.
                        ChapterPreviewHelper.clearBookCache(getBookName());
                    }
                    successCallbackWithFile(filePath, request, callback, completed);
                }
            }

            @Override
            public void discardFile(String filepath, String chapterName, int loadedChapterIndex) {
                super.discardFile(filepath, chapterName, loadedChapterIndex);
                // A discarded download is retried with the same attempt count, and
                // scheduleRetryDelayed lowers it.
                scheduleRetryDelayed(chapterIndex, request, attemptsRemaining, callback, completed);
            }

            @Override
            public void onFileReady(String filePath) {
                if (completed.get()) {
                    return;
                }
                if (cleared) {
                    failCallbackOnce(callback, completed);
                } else if (attemptsRemaining > 1) {
                    scheduleRetryDelayed(chapterIndex, request, attemptsRemaining, callback, completed);
                } else if (isValidFile(filePath)) {
                    successCallbackWithFile(filePath, request, callback, completed);
                } else {
                    failCallbackWithFile(filePath, request, callback, completed);
                }
            }
        });
    }

    /**
     * Waits on a background thread and runs the next attempt with one attempt fewer. With 2 left,
     * the next attempt runs with 1, and a call with 1 fails at once.
     */
    private void scheduleRetryDelayed(final int chapterIndex, final BuyRequest request, final int attemptsRemaining, final LoadCallback callback, final AtomicBoolean completed) {
        if (attemptsRemaining <= 1) {
            failCallbackOnce(callback, completed);
            return;
        }
        // The sleep runs on a background thread, so the calling callback thread is never blocked.
        KotlinUtils.Companion.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (completed.get()) {
                    return;
                }
                if (cleared) {
                    failCallbackOnce(callback, completed);
                    return;
                }
                try {
                    // Checking completion and clearing both before and after the sleep means an
                    // outcome or a clear during the 1.5 s wait ends the loop without another
                    // request.
                    Thread.sleep(RETRY_DELAY_MS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag for the thread's owner and reports failure,
                    // because the wait was cut short.
                    Thread.currentThread().interrupt();
                    failCallbackOnce(callback, completed);
                    return;
                }
                // If the view model was cleared during the sleep, no failure is sent here. The
                // loop ends silently unless another path already reported an outcome.
                if (!cleared && !completed.get()) {
                    reloadChapterAttempt(chapterIndex, request, attemptsRemaining - 1, callback, completed);
                }
            }
        });
    }

    /**
     * compareAndSet lets only the first of the three outcome helpers call back. A callback that
     * throws is logged, and the flag stays set.
     */
    private void failCallbackOnce(LoadCallback callback, AtomicBoolean completed) {
        if (completed.compareAndSet(false, true)) {
            try {
                callback.onFailure();
            } catch (Throwable throwable) {
                LogUtils.e(throwable);
            }
        }
    }

    /**
     * Passes the file with the request's buy flags, so the caller can tell a bought file from a
     * preview-path request.
     */
    private void successCallbackWithFile(String filePath, BuyRequest request, LoadCallback callback, AtomicBoolean completed) {
        if (completed.compareAndSet(false, true)) {
            try {
                callback.onSuccess(request.toFileRequest(filePath));
            } catch (Throwable throwable) {
                LogUtils.e(throwable);
            }
        }
    }

    /**
     * Reports the last ready file, which failed isValidFile, together with the request flags.
     */
    private void failCallbackWithFile(String filePath, BuyRequest request, LoadCallback callback, AtomicBoolean completed) {
        if (completed.compareAndSet(false, true)) {
            try {
                callback.onFailureWithFile(request.toFileRequest(filePath));
            } catch (Throwable throwable) {
                LogUtils.e(throwable);
            }
        }
    }

    /**
     * Decodes the caller's buy type bits once, so every retry of a purchase reads the same flags.
     */
    private static final class BuyRequest {
        private final int buyType;
        private final boolean isAfterPay;
        private final boolean isBuyRequest;
        private final boolean isSingleBuy;

        private BuyRequest(int buyType) {
            // Bit 0x1 is always set, so isSingleBuy is true for every request. For example,
            // buyType 0 becomes 0x1 and takes the preview path, and 0x40 becomes 0x41 and takes
            // the buy path.
            this.buyType = buyType | 0x1;
            this.isAfterPay = (this.buyType & 0x10) == 0x10;
            // A request is a buy when bit 0x10, 0x40 or 0x2 is set. For example, buyType 0x12
            // gives isAfterPay true and isBuyRequest true.
            this.isBuyRequest = this.isAfterPay || (this.buyType & 0x40) == 0x40 || (this.buyType & 0x2) == 0x2;
            this.isSingleBuy = (this.buyType & 0x1) == 0x1;
        }

        private ChapterFileRequest toFileRequest(String filePath) {
            return new ChapterFileRequest(filePath, this.isBuyRequest, this.isAfterPay);
        }
    }

    /**
     * Immutable result for LoadCallback. The private constructor means it is created only through
     * BuyRequest.toFileRequest.
     */
    public static final class ChapterFileRequest {
        private final String filePath;
        private final boolean isBuyRequest;
        private final boolean isAfterPay;

        private ChapterFileRequest(String filePath, boolean isBuyRequest, boolean isAfterPay) {
            this.filePath = filePath;
            this.isBuyRequest = isBuyRequest;
            this.isAfterPay = isAfterPay;
        }

        public String getFilePath() {
            return filePath;
        }

        public boolean isBuyRequest() {
            return isBuyRequest;
        }

        public boolean isAfterPay() {
            return isAfterPay;
        }
    }

    /**
     * Serves a chapter from cache, or asks the server to buy it and then downloads it, or writes
     * its preview when the reply does not give a download URL. In preload mode, an already cached
     * chapter causes no work, and errors produce neither toasts nor callbacks.
     */
    public void downloadOrBuyChapter(String downloadUrl, String chapterName, String filePath, int chapterIndex, DownloadTask.ChapterLoadCallback callback, boolean isPreload) {
        // Preloading skips chapters that are already cached. A normal load always enters, so it
        // can reuse the cache below.
        if (!isPreload || TextUtils.isEmpty(ChapterUtils.getCachedChapterPath(filePath))) {
            // A normal load with a cached file reports it at once without contacting the server.
            if (!isPreload && !TextUtils.isEmpty(ChapterUtils.getCachedChapterPath(filePath)) && callback != null) {
                callback.onLoadSuccess(ChapterUtils.getCachedChapterPath(filePath), chapterName, chapterIndex);
                return;
            }
            if (!TextUtils.isEmpty(downloadUrl)) {
                // The buy reply is kept at the book's full-chapter preview path built from the
                // book name and chapter name.
                requestBuy(downloadUrl, ChapterPreviewHelper.getFullChapterPath(getBookName(), chapterName), new HttpCallback<BuyResponse>() {
                    @Override
                    public void onPulled(@Nullable BuyResponse ndData) {
                        try {
                            // A null reply counts as a discarded file for normal loads and is
                            // ignored when preloading.
                            if (ndData == null) {
                                if (!isPreload && callback != null) {
                                    callback.discardFile(filePath, chapterName, chapterIndex);
                                }
                                return;
                            }

                            // 10000 with a real URL means the chapter can be downloaded. 10000
                            // without a URL falls through to the preview branch below.
                            if (ndData.resultState == 10000 && !BookIdUtil.isUrlEmpty(ndData.downloadUrl)) {
                                // 保存用户信息
                                if (ndData.money > 0 && ndData.giftMoney > 0) {
                                    // The local balances are updated only when both values in the
                                    // reply are above zero, so a reply with a zero gift balance
                                    // leaves the cached user info unchanged.
                                    UserInfoData userInfo = UserManager.getInstance().getUserInfo();
                                    if (userInfo != null) {
                                        userInfo.money = ndData.money;
                                        userInfo.giftMoney = ndData.giftMoney;
                                    }

                                    ChapterPreviewHelper.saveRelateCoin(ndData.money, ndData.giftMoney);
                                }

                                // Same file-name encoding as in checkMultiBuy. A space in the name
                                // becomes "%20" before the download starts.
                                int start = ndData.downloadUrl.lastIndexOf("/");
                                int end = ndData.downloadUrl.lastIndexOf(".");
                                if (start > 0 && end > start) {
                                    String fileName = ndData.downloadUrl.substring(start + 1, end);
                                    try {
                                        fileName = URLEncoder.encode(fileName, "utf-8");
                                        fileName = fileName.replace("+", "%20");
                                    } catch (UnsupportedEncodingException e) {
                                        LogUtils.w(e);
                                    }
                                    ndData.downloadUrl = new StringBuilder(ndData.downloadUrl.substring(0, start + 1)).append(fileName).append(ndData.downloadUrl.substring(end)).toString();
                                }
                                try {
                                    // The download is saved at the caller's filePath, and its
                                    // callbacks are forwarded to the caller's callback when there
                                    // is one.
                                    BookDownloadManager.startDownload(ndData.downloadUrl, filePath, chapterName, chapterIndex, true, false, new DownloadTask.ChapterLoadCallback() {
                                        @Override
                                        public void discardFile(String filepath, String chapterName, int chapterIndex) {
                                            super.discardFile(filepath, chapterName, chapterIndex);
                                            if (callback != null) {
                                                callback.discardFile(filepath, chapterName, chapterIndex);
                                            }
                                        }

                                        @Override
                                        public void onFileReady(String filePath) {
                                            if (callback != null) {
                                                callback.onFileReady(filePath);
                                            }
                                        }

                                        @Override
                                        public void onLoadSuccess(String filepath, String chapterName, int chapterIndex) {
                                            // Once the full chapter is on disk, its preview is
                                            // deleted so it is not read instead of the full text.
                                            ChapterPreviewHelper.deleteChapterPreview(getBookName(), chapterName);
                                            if (callback != null) {
                                                callback.onLoadSuccess(filepath, chapterName, chapterIndex);
                                            }

                                            try {
                                                // Marks the downloaded chapter as bought by looking
                                                // up its index. A missing wrapper throws and is only
                                                // logged.
                                                ChapterWrapper wrapper = getChapterWrapperLiveData().getValue();
                                                ReadChapterData chapterItem = wrapper.findChapterByIndex(chapterIndex);

                                                if (chapterItem != null) {
                                                    markChapterUnlocked(chapterItem.chapterInfo.id);
                                                }
                                            } catch (Exception e) {
                                                LogUtils.w(e);
                                            }
                                        }
                                    }, bookId, "");
                                } catch (Throwable throwable) {
                                    LogUtils.e(throwable);
                                    if (callback != null) {
                                        callback.discardFile(filePath, chapterName, chapterIndex);
                                    }
                                }
                            } else if (ndData.resultState == 10011 || ndData.resultState == 10015 || ndData.resultState == 10000) {
                                // The preview (the chapter's first lines) is written as the
                                // chapter's text, as ChapterDataHelper does for a short balance.
                                String message = ChapterPreviewHelper.writePreviewFile(getBookName(), chapterName,
                                        ndData.forAmountNotEnough == null ? "" : ndData.forAmountNotEnough.fewLines);
                                // The preview file path, named message here, is reported as a
                                // successful load. Callers must tell it apart, for example with
                                // ChapterPreviewHelper.isPreviewPath.
                                if (callback != null) {
                                    callback.onLoadSuccess(message, chapterName, chapterIndex);
                                }
                            } else if (!isPreload) { // 购买章错误
                                // Any other result code shows the server's message and discards
                                // the file. When preloading, it is ignored.
                                ToastUtil.showToast(ndData.errMsg);
                                if (callback != null) {
                                    callback.discardFile(filePath, chapterName, chapterIndex);
                                }
                            }
                        } catch (Throwable throwable) {
                            // Unexpected parsing or download errors become a discarded file for
                            // normal loads, so the caller's flow still ends.
                            LogUtils.e(throwable);
                            if (!isPreload && callback != null) {
                                callback.discardFile(filePath, chapterName, chapterIndex);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable error) {
                        // Network errors are silent when preloading. A normal load shows a toast
                        // and discards the file.
                        if (!isPreload) {
                            ToastUtil.showToast(BookReadConst.getContext().getString(R.string.net_error));
                            if (callback != null) {
                                callback.discardFile(filePath, chapterName, chapterIndex);
                            }
                        }
                    }
                });
            } else if (!isPreload && callback != null) {
                // An empty download URL is reported as a discarded file for normal loads only.
                callback.discardFile(filePath, chapterName, chapterIndex);
            }
        }
    }

    /**
     * 全本购买方式切换
     */
    public void onBuySelectionChanged(boolean tag) {//购买方式选择(false=单章购买,true=整本购买)

        // checkMultiBuy acts only when requestMultiBuyCheck has already stored a CheckMsg, so that
        // request has to run first.
        checkMultiBuy();
    }
}
