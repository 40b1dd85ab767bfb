/*
 * Caches one Response_3728 fetched from the server and hands it to callers through callbacks. At
 * most one fetch runs at a time, and every static field is guarded by a single lock.
 * prefetchIfNeeded, a user change, or invalidateCache starts a fetch through fetchFromServer, and
 * completeRequest ends it. requestResponse returns the cached value, queues the caller until the
 * running fetch ends, or returns null. The first use of any entry point registers the user
 * listener.
 */
package com.tormelin.reader.orders;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import callback.ResultCallback;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.readend.Response_3728;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;

import com.tormelin.commonlib.net.UrlCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * 读后页 3728 响应缓存，最多缓存 1 小时；用户信息变化时清空缓存并重新拉取。
 */
public class ReadEndCache {

    /**
     * One hour: 60 × 60 × 1000 = 3,600,000 ms. It is measured against elapsedRealtime, so changes
     * to the wall clock do not affect it. Only prefetchIfNeeded checks it; requestResponse returns
     * any cached value whatever its age.
     */
    private static final long CACHE_DURATION_MS = 60 * 60 * 1000L;

    /**
     * Guards every mutable static field below. Callbacks and network calls run outside it.
     */
    private static final Object lock = new Object();

    @Nullable
    private static Response_3728 cachedResponse;

    private static long cachedAtMillis;

    /**
     * True from the moment a fetch is claimed until completeRequest ends it with no pending
     * refresh. This is what keeps fetches from overlapping.
     */
    private static boolean requesting;

    /**
     * Set when the user changes during a fetch. It tells completeRequest to drop that result and
     * fetch again.
     */
    private static boolean refreshPending;

    private static boolean listenerRegistered;

    /**
     * Callers that asked while a fetch was running and nothing was cached. They receive whatever
     * the fetch ends with, including null.
     */
    private static final List<ResultCallback<Response_3728>> pendingCallbacks = new ArrayList<>();

    /**
     * Both an account change and a user-info load clear the cache and trigger a fresh fetch.
     */
    private static final UserManager.UserChange userListener = new UserManager.UserChange() {
        @Override
        public void onUserAccountChanged(UserInfoData userInfo) {
            onUserChanged();
        }

        @Override
        public void onUserInfoLoaded(UserInfoData userInfo) {
            onUserChanged();
        }
    };

    private ReadEndCache() {
    }

    static void deliverResponse(Response_3728 response) {
        completeRequest(response);
    }

    static void onUserChanged() {
        invalidateCache();
    }

    /**
     * Copies and clears the waiting callbacks under the lock, then calls them outside it, so
     * callback code never runs while the lock is held. With a refresh pending, requesting stays
     * true, the callbacks stay queued and a new fetch starts. Example: fetch A is in flight, the
     * user changes, and A returns. A is not cached, fetch B starts, and the queued callbacks later
     * get B's result.
     */
    private static void completeRequest(@Nullable Response_3728 response) {
        List<ResultCallback<Response_3728>> callbacks;
        boolean nextRefresh = false;

        synchronized (lock) {
            // 请求期间用户发生变化时，本次结果不写入缓存，改为重新拉取
            if (!refreshPending && response != null) {
                cachedResponse = response;
                cachedAtMillis = SystemClock.elapsedRealtime();
            }

            requesting = false;

            if (refreshPending) {
                refreshPending = false;
                requesting = true;
                nextRefresh = true;
                callbacks = new ArrayList<>();
            } else {
                callbacks = new ArrayList<>(pendingCallbacks);
                pendingCallbacks.clear();
            }
        }

        if (nextRefresh) {
            fetchFromServer();
            return;
        }

        for (ResultCallback<Response_3728> callback : callbacks) {
            callback.onResult(response);
        }
    }

    private static void registerUserListener() {
        synchronized (lock) {
            if (!listenerRegistered) {
                UserManager.getInstance().addUserChangeListener(userListener);
                listenerRegistered = true;
            }
        }
    }

    /**
     * The caller must already have set requesting to true. Every outcome, including an exception
     * while building or sending the request, reaches completeRequest, so the flag is always
     * cleared.
     */
    private static void fetchFromServer() {
        String url = new UrlCreator().buildSignedUrl(3728);
        try {
            HttpHelper.Companion.getInstance().newBuilder()
                        .responseClass(Response_3728.class)
                        .url(url)
                        .requestCode(3728)
                        .useCache(true)
                        .callback(new HttpCallback<BaseData<Response_3728>>() {
                        @Override
                        public void onPulled(BaseData<Response_3728> baseData) {
                            // A missing envelope is treated like an error and delivered as null.
                            deliverResponse(baseData == null ? null : baseData.get());
                        }

                        @Override
                        public void onError(int errorCode, @Nullable Throwable throwable) {
                            deliverResponse(null);
                        }
                    })
                    .request();
        } catch (Throwable ignore) {
            completeRequest(null);
        }
    }

    /**
     * Also false after invalidation, because cachedAtMillis is reset to 0.
     */
    private static boolean isCacheValid() {
        return cachedResponse != null
                && cachedAtMillis > 0
                && (SystemClock.elapsedRealtime() - cachedAtMillis) < CACHE_DURATION_MS;
    }

    /**
     * 有缓存时直接返回缓存；正在请求时等请求结束后回调；否则回调 null。
     */
    public static void requestResponse(@Nullable ResultCallback<Response_3728> callback) {
        if (callback == null) {
            return;
        }

        registerUserListener();

        Response_3728 cacheToReturn;
        boolean shouldReturnNull;

        // All three outcomes are decided under one lock. A cached value is returned at once. A
        // running fetch queues the callback. With neither, the result is null immediately. No
        // fetch is started here.
        synchronized (lock) {
            cacheToReturn = cachedResponse;
            shouldReturnNull = cachedResponse == null && !requesting;
            if (cachedResponse == null && requesting) {
                pendingCallbacks.add(callback);
            }
        }

        if (cacheToReturn != null) {
            callback.onResult(cacheToReturn);
            return;
        }
        if (shouldReturnNull) {
            callback.onResult(null);
        }
    }

    /**
     * 缓存失效且当前没有请求时拉取 3728。
     */
    public static void prefetchIfNeeded() {
        registerUserListener();

        synchronized (lock) {
            // requesting is claimed inside the lock, so two concurrent callers cannot both start a
            // fetch.
            if (requesting || isCacheValid()) {
                return;
            }

            requesting = true;
        }

        fetchFromServer();
    }

    /**
     * Clears the cache. If a fetch is in flight, it marks that fetch for discard instead of
     * starting a second one.
     */
    private static void invalidateCache() {
        registerUserListener();

        synchronized (lock) {
            cachedResponse = null;
            cachedAtMillis = 0;

            if (requesting) {
                refreshPending = true;
                return;
            }

            requesting = true;
        }

        fetchFromServer();
    }
}
