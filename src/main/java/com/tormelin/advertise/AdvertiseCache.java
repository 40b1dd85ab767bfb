/*
 * Keeps loaded ad results newest first, capped at five, and releases expired entries through
 * AdvertiseHelper.releaseResult whenever a walk meets them. Every change to results calls
 * syncKeys. That rebuilds allKeys on the calling thread and, if async checks are on, posts a copy
 * to the executor to replace cachedKeys. isCached reads that snapshot on worker threads, so it can
 * lag behind results for a moment. results itself is public and unsynchronized.
 */
package com.tormelin.advertise;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.changdulib.TestConfig;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.ApiConstant;
import com.tormelin.common.ToastHelper;
import com.tormelin.frame.FrameConst;
import com.tormelin.frame.Utils;
import com.tormelin.net.utils.ExecutorUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 加载成功的广告缓存
 */
public class AdvertiseCache<T extends AdvertiseResult> {
    public static final String LOG_TAG = "ADVERTISE_LOG";

    /**
     * Unit ids in the same order as results, duplicates included. getKeys returns this live list.
     */
    final List<String> allKeys = new ArrayList<>();

    public LinkedList<T> results = new LinkedList<>();
    /**
     * Worker-side snapshot of the unit ids, guarded by its own monitor.
     */
    final List<String> cachedKeys = new ArrayList<>();

    private boolean supportCheckCacheAsync = false;

    @MainThread
    private void syncKeys() {
        allKeys.clear();
        for (AdvertiseResult adResult : results) {
            allKeys.add(adResult.unitId);
        }

        if (!supportCheckCacheAsync) return;

        // 主线程修改，复制一份到子线程更新
        ArrayList<String> newCachedKeys = new ArrayList<>(allKeys);
        ExecutorUtil.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AdvertiseCache.this.updateCachedKeys(newCachedKeys);
            }
        });
    }

    @WorkerThread
    private void updateCachedKeys(ArrayList<String> newCachedKeys) {
        synchronized (cachedKeys) {
            cachedKeys.clear();
            cachedKeys.addAll(newCachedKeys);
        }
    }

    /**
     * Releases every non-null entry, then empties the list. An empty cache is left alone and not
     * resynced.
     */
    public void clearAll() {
        if (results.size() > 0) {
            for (T adResult : results) {
                if (adResult == null) {
                    continue;
                }
                AdvertiseHelper.releaseResult(adResult);
            }
            results.clear();
            syncKeys();
        }
    }

    /**
     * Uses iterator.remove to drop entries during the walk, which avoids a
     * ConcurrentModificationException. Keys are resynced whenever the list was non-empty, even if
     * nothing expired.
     */
    public void removeExpired() {
        if (results.size() > 0) {
            Iterator<T> iterator = results.iterator();
            while (iterator.hasNext()) {
                T adResult = iterator.next();
                if (adResult.isExpired()) {
                    AdvertiseHelper.releaseResult(adResult);
                    iterator.remove();
                }
            }
            syncKeys();
        }
    }

    @WorkerThread
    public boolean isCached(String unitId) {
        // A main-thread call is only reported, not rejected. A call while async checks are off is
        // reported and then throws.
        if (Utils.isOnMainThread()) {
            AnalyticsSa.reportThrowable(new RuntimeException("do not call this method on MainThread"));
        }
        if (!supportCheckCacheAsync) {
            RuntimeException runtimeException = new RuntimeException("call this method check cache in thread must set supportCheckCacheAsync true but false");
            AnalyticsSa.reportThrowable(runtimeException);
            throw runtimeException;
        }
        if (StringUtil.isEmpty(unitId)) {
            return false;
        }
        synchronized (cachedKeys) {
            return cachedKeys.contains(unitId);
        }

    }


    /**
     * Matches on the same sdkType and adType plus an equal unit id, and returns the first, newest
     * such entry. The entry stays in the cache.
     */
    public T findCached(AdvertiseHelper.Advertise advertise) {
        if (advertise == null) return null;
        for (T loadResult : results) {
            if (loadResult != null
                    && loadResult.sdkType == advertise.sdkType
                    && loadResult.adType == advertise.adType
                    && loadResult.unitId.equals(advertise.id)) {
                return loadResult;
            }
        }
        return null;
    }

    /**
     * Walks from the newest entry. Expired entries met before the match are released and dropped.
     * The first live entry with this unit id is removed and returned unreleased, so the caller
     * owns it. Expired entries after the match stay. Returns null when nothing matches.
     */
    public T takeByKey(String unitId) {
        boolean needSync = false;
        T result = null;
        Iterator<T> iterator = results.iterator();
        while (iterator.hasNext()) {
            T adResult = iterator.next();
            if (adResult.isExpired()) { // 过期的丢弃
                AdvertiseHelper.releaseResult(adResult);
                iterator.remove();
                needSync = true;
                continue;
            }
            if (adResult.unitId.equals(unitId)) {
                iterator.remove();
                result = adResult;
                needSync = true;
                break;
            }
        }
        if (needSync) {
            syncKeys();
        }
        return result;
    }

    /**
     * An already expired result is released at once and never cached.
     */
    public void add(T adResult) {
        if (adResult == null) {
            return;
        }
        if (adResult.isExpired()) {
            AdvertiseHelper.releaseResult(adResult);
            return;
        }
        //后面加载的排在前面
        results.push(adResult);
        // push puts the result at the head. The keys are synced before trimming, and trimming
        // syncs again if it removes anything.
        syncKeys();
        //检测cache大小
        trimCache();

        //测试代码
        if (TestConfig.getInstance().isDebug()) {
            // Debug builds show a toast and write a log line with the unit id and the cache size.
            String testMsg = "激励广告加载成功 加入缓存：" + adResult.unitId + ",缓存数量=:" + results.size();
            ToastHelper.showToast(testMsg);
            ApiConstant.writeDebugLog(FrameConst.appContext, testMsg);
        }
    }

    /**
     * The count includes expired entries dropped along the way, not only matched ids. For cache [A
     * expired, B, C], removeByIds("C") returns 2. Null or empty input returns 0 and leaves the
     * cache untouched. The inner break removes each entry at most once.
     */
    public int removeByIds(String... adIds) {
        if (adIds == null || adIds.length == 0) return 0;

        int removeCount = 0;

        Iterator<T> iterator = results.iterator();
        while (iterator.hasNext()) {
            T adResult = iterator.next();
            if (adResult.isExpired()) { // 过期的丢弃
                removeCount++;
                AdvertiseHelper.releaseResult(adResult);
                iterator.remove();
                continue;
            }
            for (String adid : adIds) {
                if (adResult.unitId.equals(adid)) {
                    removeCount++;
                    AdvertiseHelper.releaseResult(adResult);
                    iterator.remove();

                    //测试代码
                    if (TestConfig.getInstance().isDebug()) {
                        new StringBuilder().append("卸载激励广告id------------:").append(adid);
                    }
                    break;
                }
            }

        }

        if (removeCount > 0) {
            syncKeys();
        }

        if (TestConfig.getInstance().isDebug()) {
            new StringBuilder().append("激励广告缓存移除成功   缓存内剩余广告数量=:").append(results.size());
        }

        return removeCount;
    }

    /**
     * Does not release the result; ownership stays with the caller. Keys are resynced even if the
     * result was not in the list.
     */
    public void remove(T adResult) {
        if (adResult != null) {
            results.remove(adResult);
            syncKeys();
        }
    }

    /**
     * 检查当前缓存中是否超过了缓存的大小,从后面开始进行删除
     */
    public void trimCache() {

        // Expired entries are swept only when there are more than five. Then the oldest entries
        // beyond five are released from the tail. With 7 entries, one of them expired, the sweep
        // leaves 6 and one oldest entry is dropped, leaving 5.
        boolean needSync = false;

        if (results.size() > 5) {
            Iterator<T> iterator = results.iterator();
            while (iterator.hasNext()) {
                T adResult = iterator.next();
                if (adResult.isExpired()) { // 过期的丢弃
                    AdvertiseHelper.releaseResult(adResult);
                    iterator.remove();
                    needSync = true;
                }
            }
        }
        final int exitLength = results.size();
        if (exitLength > 5) {
            int count = exitLength - 5;
            int i = 0;
            while (i < count) {
                AdvertiseHelper.releaseResult(results.removeLast());
                i++;
                needSync = true;
            }

        }

        if (needSync) {
            syncKeys();
        }

    }


    /**
     * Returns the live list, so callers see later changes and must not modify it.
     */
    public List<String> getKeys() {
        return allKeys;
    }

    /**
     * Must be true before isCached is used. cachedKeys only fills on the next syncKeys after the
     * flag is set.
     */
    public void setSupportCheckCacheAsync(boolean supportCheckCacheAsync) {
        this.supportCheckCacheAsync = supportCheckCacheAsync;
    }
}
