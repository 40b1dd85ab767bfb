/*
 * Loads the classify list, optionally showing a cached copy first, and publishes it through
 * classifyList. loadClassify derives one cache file path from a hash of the request URL and passes
 * it both to the background cache read and to the network request. The networkDelivered flag is
 * shared by the two paths so that a slow cache read cannot overwrite a list that the network has
 * already delivered. refresh reloads from the network alone.
 */
package com.tormelin.reader.viewmodel;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.tormelin.analytics.Analytics;
import com.tormelin.beandata.ReportCDData;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.classify.ClassifyData;
import com.tormelin.beandata.classify.ClassifyModuleWrapper;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.analytics.AnalyticsBuilder;
import com.tormelin.commonlib.common.BaseViewModel;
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

import com.tormelin.net.poxy.IRequestTimeBack;

import java.util.List;

public class ClassifyViewModel extends BaseViewModel {


    private MutableLiveData<List<ClassifyData>> classifyList;

    private MutableLiveData<ReportCDData> reportData;

    private MutableLiveData<Object> refreshEvent = new MutableLiveData<>();

    private boolean started = false;

    /**
     * Set on the main thread by a successful, non-empty network response and read by the posted
     * cache runnable. It is never reset, so after the first network delivery no cache result is
     * shown for the rest of this ViewModel's life.
     */
    private boolean networkDelivered = false;


    public MutableLiveData<List<ClassifyData>> getClassifyList() {
        if (classifyList == null) {
            classifyList = new MutableLiveData<>();
        }

        return classifyList;
    }

    public MutableLiveData<ReportCDData> getReportData() {
        if (reportData == null) {
            reportData = new MutableLiveData<>();
        }

        return reportData;
    }

    public MutableLiveData<Object> getRefreshEvent() {
        return refreshEvent;
    }

    /**
     * Reads the cache file off the main thread, then posts back to the main looper, because
     * setValue may only be called on the main thread.
     */
    private void loadFromCache(final String cachePath) {
        KotlinUtils.Companion.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseData<ClassifyModuleWrapper> cacheData = HttpCacheHelper.Companion.newBuilder().responseClass(ClassifyModuleWrapper.class).filePath(cachePath).load();
                    if (cacheData != null) {
                        // Only the module list of the first cached response object is used.
                        final List<ClassifyData> cached = cacheData.ResponseObject.get(0).module;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // This check runs on the main thread, in order with the network
                                // callback's write to networkDelivered.
                                if (!networkDelivered) {
                                    getClassifyList().setValue(cached);
                                }
                            }
                        });
                    }
                } catch (Throwable throwable) {
                    // a failed cache read is ignored
                }

            }
        });
    }


    /**
     * Passes false, so an explicit refresh skips the cache read and shows only network data.
     */
    public void refresh() {
        loadClassify(false);
    }

    public void loadClassify(boolean loadCache) {
        UrlCreator params = new UrlCreator();
        // The file name takes the form /temp/<hash>.dat with the hash taken from the request URL,
        // so each distinct URL gets its own cache file.
        String path = params.buildUrl(NetTag.PROTOCOL_LOAD_CLASSIFY);
        String fileName = StringUtils.format("/temp/%1$s.dat", new Object[]{
                DataCacheUtil.computeParamsHash(path)
        });
        final String cachePath = CacheStorage.getAbsolutePath(fileName);
        // The cache read and the network request both write classifyList. Once the network list
        // has been delivered, a later cache result is dropped.
        if (loadCache) {
            loadFromCache(cachePath);
        }
        // onRequestEnd reports the elapsed value l to Analytics, tagged with this request code.
        // onRequestStart does nothing.
        NetClient.create().responseClass(ClassifyModuleWrapper.class).url(path).filePath(cachePath).useCache(true).requestCode(NetTag.PROTOCOL_LOAD_CLASSIFY).requestTimeBack(new IRequestTimeBack() {
            @Override
            public void onRequestEnd(long l) {


                Analytics.report(30000011L, 8, l, AnalyticsBuilder.create().setRequestCode(NetTag.PROTOCOL_LOAD_CLASSIFY).build());
            }

            @Override
            public void onRequestStart(long l) {

            }
        }).callback(new HttpCallback<BaseData<ClassifyModuleWrapper>>() {
            @Override
            public void onPulled(@Nullable BaseData<ClassifyModuleWrapper> ndData) {
                // A success with an empty ResponseObject leaves both the list and networkDelivered
                // unchanged, so a pending cache result can still be shown. Any other status toasts
                // the server's Description.
                if (ndData.StatusCode == BaseData.SUCCESS_CODE) {
                    if (ndData.ResponseObject != null && !ndData.ResponseObject.isEmpty()) {
                        networkDelivered = true;
                        getClassifyList().setValue(ndData.ResponseObject.get(0).module);
                    }
                } else {
                    ToastUtil.show(ndData.Description);
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable e) {
                // A network failure only shows a toast. Whatever list is already shown, cached or
                // earlier, stays in place.
                ToastUtil.show(AppContext.context.getString(R.string.net_error));
            }
        }).request();
    }
}
