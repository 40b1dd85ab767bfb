/*
 * Loads the reading history page by page into one growing list, and lets a screen add a history
 * book to the shelf or delete history entries. loadHistory sends the current pageIndex and appends
 * each successful page to the list already held in historyLiveData, then sets hasMoreLiveData from
 * the page size. nextPage advances the index before loading. The shelf and delete actions report
 * only through their callbacks and toasts.
 */
package com.tormelin.reader.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.shelf.ReadingHistoryItem;
import com.tormelin.beandata.shelf.Response_8102;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.common.WholeShelfViewModel;
import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.extend.HttpCallback;
import com.tormelin.reader.R;

import com.tormelin.commonlib.net.NetTag;
import com.tormelin.commonlib.net.UrlCreator;

import java.util.ArrayList;
import java.util.List;

public class ReadHistoryViewModel extends BaseViewModel {

    private int pageIndex = 1; // PageIndex 第一页传1
    /**
     * Rows per page; also the threshold for deciding whether more pages exist.
     */
    private int pageSize = 20;
    private MutableLiveData<List<ReadingHistoryItem>> historyLiveData;
    /**
     * Created eagerly, and set only by loadHistory on a page with a non-null list.
     */
    private MutableLiveData<Boolean> hasMoreLiveData = new MutableLiveData<>();

    public void addToBookshelf(ReadingHistoryItem item, final ActionCallback callback) {
        UrlCreator params = new UrlCreator();
        // Sends both the book id and the chapter id of the history row.
        params.put("BookId", item.bookId);
        params.put("chapterid", item.chapterId);
        String url = params.buildUrl(NetTag.ADD_SHELF);
        NetClient.create().responseClass(Void.class)
                .url(url)
                .requestCode(NetTag.ADD_SHELF)
                .useCache(true)
                .callback(new HttpCallback<BaseData<Void>>() {
                    @Override
                    public void onPulled(BaseData<Void> ndData) {
                        // A failure status calls neither callback method and shows no toast.
                        if (ndData.StatusCode == BaseData.SUCCESS_CODE) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            // WholeShelfViewModel.refreshShelf runs after the callback, and only
                            // on success.
                            WholeShelfViewModel.refreshShelf();
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable tr) {
                        ToastUtil.show(ResourceUtils.getString(R.string.server_error));
                        if (callback != null) {
                            callback.onError(AppContext.context.getString(R.string.server_error));
                        }
                    }
                }).request();
    }

    public void deleteHistory(ReadingHistoryItem item, final ActionCallback callback) {
        UrlCreator params = new UrlCreator();
        if (item != null) {
            params.put("BookId", item.bookId);
        }
        params.put("Type", item == null ? 2 : 1); // 1：单个删除；2：全部删除。全部删除时BookId传null
        String url = params.buildUrl(8103);
        NetClient.create().responseClass(Void.class)
                .url(url)
                .requestCode(8103)
                .useCache(true)
                .callback(new HttpCallback<BaseData<Void>>() {
                    @Override
                    public void onPulled(BaseData<Void> ndData) {
                        // historyLiveData is not changed here, even on success.
                        if (ndData.StatusCode == BaseData.SUCCESS_CODE) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable tr) {
                        ToastUtil.show(ResourceUtils.getString(R.string.server_error));
                        if (callback != null) {
                            callback.onError(AppContext.context.getString(R.string.server_error));
                        }
                    }
                }).request();
    }

    public MutableLiveData<Boolean> getHasMoreLiveData() {
        return hasMoreLiveData;
    }

    public MutableLiveData<List<ReadingHistoryItem>> getHistoryLiveData() {
        if (null == historyLiveData) {
            historyLiveData = new MutableLiveData<>();
        }
        return historyLiveData;
    }

    /**
     * Advances before loading, so from the initial 1 the first nextPage asks for page 2.
     */
    public void nextPage() {
        pageIndex++;
        loadHistory();
    }

    public void loadHistory() {
        UrlCreator params = new UrlCreator();
        params.put("pi", pageIndex);
        params.put("ps", pageSize);
        String url = params.buildUrl(8102);

        NetClient.create().responseClass(Response_8102.class)
                .url(url)
                .requestCode(8102)
                .useCache(true)
                .callback(new HttpCallback<BaseData<Response_8102>>() {
                    @Override
                    public void onPulled(BaseData<Response_8102> ndData) {
                        if (ndData.StatusCode == BaseData.SUCCESS_CODE) {
                            // Appends to the list already held, so pages accumulate; when nothing
                            // is loaded yet, a new list is started.
                            List<ReadingHistoryItem> items = getHistoryLiveData().getValue();
                            if (items == null) {
                                items = new ArrayList<>();
                            }
                            // A null page list changes nothing, and hasMore stays as it was.
                            if (ndData.get().readingHistorys != null) {
                                items.addAll(ndData.get().readingHistorys);
                                // The list is set again after appending. hasMore is then true only
                                // when the page came back full, so with pageSize 20 a page of 20
                                // gives true and a page of 7 gives false.
                                getHistoryLiveData().setValue(items);
                                // 设置下是否还有更多
                                getHasMoreLiveData().setValue(ndData.get().readingHistorys.size() == pageSize);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable tr) {
                        // Errors only show a toast; pageIndex has already advanced if nextPage
                        // started this call.
                        ToastUtil.show(ResourceUtils.getString(R.string.server_error));
                    }
                }).request();
    }
}
