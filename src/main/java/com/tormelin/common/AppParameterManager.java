/*
 * Keeps the app's startup parameters (response 12041) in memory for the whole process. The single
 * instance first loads the last saved response from a temp file, and requestParams later asks the
 * server for fresh values, falling back to that file when the reply is not successful or the
 * request fails. Every getter reads one field of cachedParams.
 */
package com.tormelin.common;

import androidx.annotation.Nullable;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.response.Response_12041;
import com.tormelin.commonlib.R;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.extend.HttpCacheHelper;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;

import java.io.File;

/**
 * 应用启动参数
 */

public class AppParameterManager {

    private String resourceKey = "res_12041";
    private String cachePath = "";
    /**
     * Starts as an empty Response_12041 so the getters have an object to read before any cache or
     * network data arrives; it is replaced only by a non-null response body.
     */
    private Response_12041 cachedParams = new Response_12041();
    private HttpHelper httpHelper;

    private static volatile AppParameterManager instance;

    private AppParameterManager() {
        // Resolves to temp/res_12041.dat under the writable storage location; the same path is
        // given to the request and to every cache reload.
        cachePath = StorageUtils.getWritablePath(String.format("temp" + File.separator + "%1$s.dat", resourceKey));
        httpHelper = HttpHelper.Companion.getInstance();
        BaseData baseData = (BaseData) HttpCacheHelper.Companion.newBuilder().responseClass(Response_12041.class).filePath(cachePath).load();
        if (baseData != null) {
            // At startup any cached body with data is accepted, whereas the callbacks below also
            // require the success status code.
            if (baseData != null && baseData.get() != null) {
                cachedParams = (Response_12041) baseData.get();
            }
        }

    }


    public static AppParameterManager getInstance() {
        // Double-checked locking: the volatile field lets later callers skip the lock once the
        // instance exists.
        if (instance == null) {
            synchronized (AppParameterManager.class) {
                if (instance == null) {
                    instance = new AppParameterManager();
                }
            }
        }
        return instance;
    }

    public void requestParams() {
        UrlCreator urlCreator = new UrlCreator();
        String requestUrl = urlCreator.buildSignedUrl(12041);
        final String path = cachePath;
        httpHelper.newBuilder().responseClass(Response_12041.class).requestCode(12041).url(requestUrl).filePath(path).silent(true).callback(new HttpCallback<BaseData<Response_12041>>() {
            @Override
            public void onPulled(@Nullable BaseData<Response_12041> ndData) {
                // A successful reply without a body leaves the current parameters as they are.
                if (ndData != null && ndData.StatusCode == BaseData.SUCCESS_CODE) {
                    if (ndData.get() != null) {
                        cachedParams = ndData.get();
                    }
                } else {
                    // A reply with another status code reloads the file at path, and the
                    // parameters are replaced only if the saved response was itself successful.
                    BaseData baseData = (BaseData) HttpCacheHelper.Companion.newBuilder().responseClass(Response_12041.class).filePath(path).load();
                    if (baseData != null && baseData.StatusCode == BaseData.SUCCESS_CODE && baseData.get() != null) {
                        cachedParams = (Response_12041) baseData.get();
                    }
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                // A network failure shows the no-network toast and then reuses the saved file in
                // the same way.
                ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.no_net_toast));
                BaseData baseData = (BaseData) HttpCacheHelper.Companion.newBuilder().responseClass(Response_12041.class).filePath(path).load();
                if (baseData != null && baseData.StatusCode == BaseData.SUCCESS_CODE && baseData.get() != null) {
                    cachedParams = (Response_12041) baseData.get();
                }
            }
        }).request();

    }

    public Response_12041.ApiNetworkTrace getApiNetworkTrace() {
        return cachedParams.apiNetworkTrace;
    }

    public Response_12041 getAppParams() {
        return cachedParams;
    }

    public Response_12041.OrderFixObject getGoogleOrderReport() {
        return cachedParams.googleOrderReport;
    }

    public int getPreloadVideoMemoryLimit() {
        return cachedParams.preloadVideoMemoryLimit;
    }

    public int getAppOpenAdIntervalAndroid() {
        return cachedParams.appOpenAdIntervalAndroid;
    }

    public Response_12041.WebCache getWebViewCache() {
        return cachedParams.webViewCache;
    }
}
