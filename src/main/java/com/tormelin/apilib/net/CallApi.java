/*
 * Defines how URL data is fetched over the network and from a local cache. Each generic method
 * takes an AnalysisApi whose parse turns a byte array into the typed result. Request methods
 * return a Future, so a caller can hold or cancel the pending call, and take an OnPullDataListener
 * that receives the URL with either the result or an int error code. Cache methods take a URL, and
 * often an HTTP method and cache mode id, to check for or parse stored data; saveBytes and
 * loadLocalString write and read that local store directly.
 */
package com.tormelin.apilib.net;

import com.tormelin.apilib.analysis.AnalysisApi;

import java.util.concurrent.Future;

public interface CallApi {

    /**
     * The listener here is a raw OnPullDataListener, so the compiler does not tie the type of its
     * onDataLoaded object to T. requestDataWithBody and requestDataWithListener take
     * OnPullDataListener<T> instead.
     */
    public  abstract <T> Future<?> requestDataAsync(String url, OnPullDataListener listener,
                                                AnalysisApi<T> analysis);

    public  abstract <T> Future<?> requestData(String url,
                                           OnPullDataListener listener, String dialogMessage, boolean enableMock, AnalysisApi<T> analysis);

    public  abstract boolean isCacheValid(String url, String httpMethod,
                                          boolean validateServer, int cacheModeId);

    public  abstract <T> T readCachedData(String url, String httpMethod,
                                           AnalysisApi<T> analysis);

    public  abstract <T> T readCachedObject(String parameters,
                                             AnalysisApi<T> analysis);

    public  abstract boolean hasCacheEntry(String url, String httpMethod,
                                           int cacheModeId);

    public  abstract <T> T readCachedDataWithBody(String url, String httpMethod,
                                                   byte[] body, int cacheModeId, AnalysisApi<T> analysis);

    public  abstract <T> Future<?> requestDataWithBody(String url, String httpMethod,
                                                   OnPullDataListener<T> listener, byte[] body, AnalysisApi<T> analysis);

    public  <T> Future<?> requestDataWithListener(String url, String dialogMessage,  OnPullDataListener<T> connectListener,
                                                  AnalysisApi<T> analysis);

    public  abstract void destroy();
    /**
     * 保存URL返回数据到本地缓存
     *
     * @param httpBytes 网络返回的数据包
     * @param url url地址
     */
    public abstract void saveBytes(byte[] httpBytes, String url);
    /**
     * 加载url对应的本地缓存数据
     *
     * @param url url地址
     */
    public  abstract String loadLocalString(String url);

}
