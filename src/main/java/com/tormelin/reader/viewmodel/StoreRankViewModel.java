/*
 * Holds the store rank page state: the list of rank modules, the rank currently selected from it,
 * extra pages for that rank and a one-time performance report. loadRankModule builds the rank-list
 * URL and derives a cache file path from a hash of it. It may first post a cached copy read on a
 * background thread, then requests the network with the same path. The network success sets
 * networkDelivered, so cache results that reach the main thread after it are dropped. Both paths
 * keep the user's selection by matching rank id in the new list, and fall back to the first rank.
 * loadMore pages through the selected rank using paging fields kept on that RankData object.
 */
package com.tormelin.reader.viewmodel;

import com.tormelin.net.poxy.IRequestTimeBack;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.tormelin.beandata.ReportCDData;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.rank.RankData;
import com.tormelin.beandata.rank.RankModuleWrapper;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.commonlib.storage.CacheStorage;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.extend.HttpCacheHelper;
import com.tormelin.extend.HttpCallback;
import com.tormelin.frame.kotlin.KotlinUtils;
import com.tormelin.net.DataCacheUtil;
import com.tormelin.reader.R;

import com.tormelin.commonlib.net.NetTag;
import com.tormelin.commonlib.net.UrlCreator;

import java.util.List;

public class StoreRankViewModel extends BaseViewModel {
    // 排行列表
    private MutableLiveData<RankModuleWrapper> rankModule;
    // 当前选中的排行， 由加载的列表中过滤出来，在修改值时，同时要到加载列表过滤当前选中的排行
    private MutableLiveData<RankData> selectedRank;

    /**
     * Gets each extra page from loadMore, and null when the server answers with a non-success
     * status, so observers can tell a failed page from a loaded one.
     */
    private MutableLiveData<RankModuleWrapper> moreRankModule;

    /**
     * Set at most once, from the first request end of loadRankModule while reported is false.
     */
    private MutableLiveData<ReportCDData> report;

    private boolean reported = false; // 性能页面数据是否上报

    /**
     * Written and read only on the main thread, in the network callback and inside postCached's
     * runnable. It is never reset, so after the first network delivery no cached result is posted
     * again by this view model.
     */
    private boolean networkDelivered = false;

    /**
     * Reads the cached rank list on a background thread, so the page can show data before the
     * network reply arrives. Any error while reading is caught and dropped, and the LiveData stays
     * as it was. Once the network list has been delivered, a later cache result is dropped.
     */
    private void loadCachedModule(String cachePath){
        KotlinUtils.INSTANCE.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseData<RankModuleWrapper> responseObject = HttpCacheHelper.Companion.newBuilder().responseClass(RankModuleWrapper.class).filePath(cachePath).load();

                    if(responseObject!=null){
                        // Only the first response object is used; an empty list throws here and
                        // the catch below swallows it.
                        RankModuleWrapper rankModuleWrapper = responseObject.ResponseObject.get(0);
                        List<RankData> module = rankModuleWrapper.module;
                        postCached(getRankModule(), rankModuleWrapper);

                        // The selection is matched by id rather than kept as the old object,
                        // because the selected RankData must be an element of the newly posted
                        // list.
                        RankData rankData = getSelectedRank().getValue();
                        if(rankData != null){
                            for(RankData rank:module){
                                if(rankData.id == rank.id){
                                    postCached(getSelectedRank(), rank);
                                    return;
                                }
                            }
                        }
                        // An empty module list throws here, and the catch drops it without posting
                        // a selection.
                        postCached(getSelectedRank(), module.get(0));
                    }
                }catch (Throwable ignored){

                }
            }
        });
    }

    /**
     * Each value is posted to the main looper, and networkDelivered is checked when the runnable
     * runs, not when it is queued. A cache result that was queued before the network reply but
     * runs after it is therefore still dropped.
     */
    private <T> void postCached(MutableLiveData<T> liveData, T value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!networkDelivered) {
                    liveData.setValue(value);
                }
            }
        });
    }

    public MutableLiveData<RankModuleWrapper> getMoreRankModule() {
        if(moreRankModule == null){
            moreRankModule = new MutableLiveData<>();
        }

        return moreRankModule;
    }

    public MutableLiveData<RankModuleWrapper> getRankModule() {
        if(rankModule == null){
            rankModule = new MutableLiveData<>();
        }

        return rankModule;
    }

    public MutableLiveData<ReportCDData> getReport() {
        if(report == null){
            report = new MutableLiveData<>();
        }

        return report;
    }

    /**
     * Holds an element of the rankModule list itself. loadMore changes pageIndex on that element,
     * so the paging position lives with the selected rank.
     */
    public MutableLiveData<RankData> getSelectedRank() {
        if(selectedRank == null){
            selectedRank = new MutableLiveData<>();
        }

        return selectedRank;
    }

    /**
     * Fetches the next page of the selected rank, and does nothing when no rank is selected.
     * pageIndex is increased before the request and kept on the selected RankData, so each call
     * asks for the page after the last one loaded. A failed request moves it back.
     */
    public void loadMore(){
        RankData rankData = getSelectedRank().getValue();

        if(rankData != null){
            // The increment comes before the URL is built. For example, pageIndex 1 sends page 2;
            // a failure turns it back to 1, so the next call asks for page 2 again.
            rankData.pageIndex++;
            UrlCreator args = new UrlCreator();
            args.put("id", rankData.moreId);
            args.put("type", rankData.moreType);
            args.put("pageIndex", rankData.pageIndex);
            args.put("channel", rankData.channel);

            String url = args.buildUrl(NetTag.RANK_MORE_LIST);

            httpHelper.newBuilder().responseClass(RankModuleWrapper.class).url(url)
                .requestCode(NetTag.RANK_MORE_LIST)
                .useCache(true)
                .callback(new HttpCallback<BaseData<RankModuleWrapper>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<RankModuleWrapper> baseData) {
                        if(baseData.StatusCode == BaseData.SUCCESS_CODE){
                            getMoreRankModule().setValue(baseData.get());
                        }else{
                            // This undoes the increment so the same page is retried. Posting null
                            // tells observers that this page failed.
                            rankData.pageIndex--;
                            getMoreRankModule().setValue(null);
                        }
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable th) {
                        // On a transport error the page is rolled back and a toast is shown, but
                        // moreRankModule is not changed.
                        rankData.pageIndex--;
                        ToastUtil.show(ResourceUtils.getString(R.string.general_request_fail_hint));
                    }
                })
                .request();
        }
    }

    /**
     * Goes straight to the network and skips the cache read, so a pull-to-refresh never shows
     * stale file data first.
     */
    public void refresh(){
        loadRankModule(false);
    }

    public void loadRankModule(boolean useCache){
        UrlCreator args = new UrlCreator();
        // No parameters are added, so the URL, and the cache file derived from it, depend only on
        // the request tag.
        String url = args.buildUrl(NetTag.RANK_LIST);

        // Example: a URL hash h gives "/temp/h.dat" under the cache storage root. The same URL
        // always maps to the same file, and the path is also handed to the network request below.
        String localPath = CacheStorage.getFullPath(StringUtils.format("/temp/%1$s.dat", DataCacheUtil.computeParamsHash(url)));
        if (useCache) {
            // The read runs asynchronously and may land before or after the network reply;
            // networkDelivered decides whether it is still shown.
            loadCachedModule(localPath);
        }

        httpHelper.newBuilder().responseClass(RankModuleWrapper.class).url(url)
                .requestCode(NetTag.RANK_LIST)
                .filePath(localPath)
                .useCache(true)
                .requestTimeBack(new IRequestTimeBack() {
                    @Override
                    public void onRequestEnd(long dTime) {
                        // Report the page performance data only once
                        if (!reported) {
                            reported = true;
                            // dTime comes from the HTTP helper's request-end callback; the other
                            // two arguments are passed through as fixed values.
                            getReport().setValue(new ReportCDData(30000012, 8, dTime));
                        }
                    }

                    @Override
                    public void onRequestStart(long totalByte) {

                    }
                })
                .callback(new HttpCallback<BaseData<RankModuleWrapper>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<RankModuleWrapper> baseData) {
                        if(baseData.StatusCode == BaseData.SUCCESS_CODE){
                            RankModuleWrapper rankModuleWrapper = baseData.ResponseObject.get(0);
                            List<RankData> module = rankModuleWrapper.module;
                            // This is set before the LiveData updates, so any cached runnable that
                            // runs afterwards on the main thread sees it and does nothing.
                            networkDelivered = true;
                            getRankModule().setValue(rankModuleWrapper);

                            RankData rankData = getSelectedRank().getValue();
                            if(rankData != null){
                                for(RankData rank:module){
                                    if(rankData.id == rank.id){
                                        getSelectedRank().setValue(rank);
                                        return;
                                    }
                                }
                            }
                            getSelectedRank().setValue(module.get(0));
                        }else{
                            // A non-success reply shows the server's Description and leaves the
                            // current list and selection as they were.
                            ToastUtil.show(baseData.Description);
                        }
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable th) {
                        ToastUtil.show(AppContext.context.getString(R.string.general_request_fail_hint));
                    }
                })
                .request();
    }
}
