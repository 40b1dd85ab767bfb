package com.tormelin.content.viewmodel;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.bookread.viewmodel.ReadChapterViewModel;
import com.tormelin.chapter.ChapterDataHelper;
import com.tormelin.common.data.FullBookData;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.commonlib.read.ReadData;
import com.tormelin.content.response.BuyFullBookResponse;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.extend.HttpCallback;

import java.util.ArrayList;

/**
 * The chapter catalogue of one book (the reader's drawer): the chapter list and book details from
 * 1007, a clicked chapter fetched and handed on as the ReadData to open, and the whole-book
 * purchase (20011). The buy state is the process-wide one of BuyStateStore.
 */
public class ChapterViewModel extends BaseViewModel {

    /** The outcome of a whole-book purchase. */
    public interface IFullBuy {
        void onSuccess(FullBookData fullBookData);

        void onError(String error);
    }

    private String bookId;
    private String bookName;
    private String author;
    private String cover;
    private int lastReadChapter;

    private final MutableLiveData<ContentResponse> contentResponse = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<ContentResponse.PandaChapterInfoForBinary>> chapterList = new MutableLiveData<>();
    private final MutableLiveData<ReadData> readData = new MutableLiveData<>();
    private final MutableLiveData<FullBookData> fullBookData = new MutableLiveData<>();

    public MutableLiveData<ContentResponse> getContentResponse() {
        return contentResponse;
    }

    public MutableLiveData<ArrayList<ContentResponse.PandaChapterInfoForBinary>> getChapterList() {
        return chapterList;
    }

    /** The same list: the reading screen's view model posts the pages it loads here too. */
    public MutableLiveData<ArrayList<ContentResponse.PandaChapterInfoForBinary>> getChapterListLiveData() {
        return chapterList;
    }

    public MutableLiveData<ReadData> getReadData() {
        return readData;
    }

    public MutableLiveData<FullBookData> getFullBookData() {
        return fullBookData;
    }

    public LiveData<ReadChapterViewModel.ChapterBuyState> getChapterBuyInfo() {
        return BuyStateStore.getInstance();
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookInfo(String bookName, String author, String cover) {
        this.bookName = bookName;
        this.author = author;
        this.cover = cover;
    }

    public void setLastReadChapter(int chapterIndex) {
        this.lastReadChapter = chapterIndex;
    }

    public int getLastReadChapter() {
        return lastReadChapter;
    }

    /** Takes the book; its list is fetched when there is none yet, or when refresh is set. */
    public void initBook(String bookId, boolean refresh) {
        boolean changed = !TextUtils.equals(this.bookId, bookId);
        this.bookId = bookId;
        if (refresh || changed || chapterList.getValue() == null) {
            loadChapterList();
        }
    }

    public void reloadBook(String bookId) {
        this.bookId = bookId;
        loadChapterList();
    }

    /**
     * Loads the catalogue of the book; onLoaded runs once the fetch is over, also when it failed
     * (the list then stays as it was). With refreshContent the list is fetched again even when one
     * is there.
     */
    public void loadCatalog(String bookId, @Nullable final Runnable onLoaded, boolean force, boolean refreshContent) {
        if (!TextUtils.isEmpty(bookId)) {
            this.bookId = bookId;
        }
        if (!force && !refreshContent && chapterList.getValue() != null) {
            if (onLoaded != null) {
                onLoaded.run();
            }
            return;
        }
        fetch(onLoaded);
    }

    /** Fetches the whole chapter list of the book (one page, as the reader asks for it). */
    public void loadChapterList() {
        fetch(null);
    }

    private void fetch(@Nullable final Runnable onLoaded) {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        ChapterDataHelper.fetchChapterList(bookId, 0, new ChapterDataHelper.OnChapterDataListener() {
            @Override
            public void onLoaded(ContentResponse response, int pageIndex, int pageSize) {
                contentResponse.setValue(response);
                chapterList.setValue(response.pandanotes == null
                        ? new ArrayList<ContentResponse.PandaChapterInfoForBinary>() : response.pandanotes);
                if (onLoaded != null) {
                    onLoaded.run();
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (onLoaded != null) {
                    onLoaded.run();
                }
            }
        });
    }

    /**
     * Fetches one chapter (downloaded, bought or previewed as ChapterDataHelper decides) and posts
     * the ReadData that opens it.
     */
    public void loadChapter(final ContentResponse.PandaChapterInfoForBinary chapter, final int chapterIndex) {
        ContentResponse response = contentResponse.getValue();
        if (chapter == null || response == null) {
            return;
        }
        ChapterDataHelper.downloadChapter(bookId, chapterIndex, response, chapter, new ChapterDataHelper.OnChapterDownload() {
            @Override
            public void onDownloaded(String path, String chapterName, int index) {
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                ReadData data = new ReadData();
                data.absolutePath = path;
                data.bookId = bookId;
                data.chapterId = chapter.id;
                data.chapterName = chapterName;
                data.chapterIndex = index;
                readData.setValue(data);
            }
        });
    }

    /** Buys every paid chapter of the book (20011). */
    public void buyFullBook(final FullBookData fullBook, final IFullBuy callback) {
        UrlCreator creator = new UrlCreator();
        creator.put("BookId", bookId);
        httpHelper.newBuilder()
                .responseClass(BuyFullBookResponse.class)
                .requestCode(20011)
                .url(creator.buildSignedUrl(20011))
                .callback(new HttpCallback<BaseData<BuyFullBookResponse>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<BuyFullBookResponse> data) {
                        if (callback == null) {
                            return;
                        }
                        if (data != null && data.StatusCode == 10000) {
                            callback.onSuccess(fullBook);
                        } else {
                            callback.onError(data == null ? "" : data.Description);
                        }
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable error) {
                        if (callback != null) {
                            callback.onError(error == null ? "" : error.getMessage());
                        }
                    }
                })
                .request();
    }
}
