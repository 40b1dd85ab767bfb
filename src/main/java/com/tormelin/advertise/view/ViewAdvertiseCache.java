/*
 * Holds loaded view ads in a linked list, newest first, and hands them out by ad unit id. An
 * expired entry is released through AdvertiseHelper and dropped whenever a scan reaches it, so
 * pruning happens lazily during other calls. Every entry that leaves the cache is released here
 * except one returned by takeResultById, which becomes the caller's to release.
 */
package com.tormelin.advertise.view;

import com.tormelin.advertise.AdvertiseHelper;
import com.tormelin.advertise.AdvertiseResult;
import com.tormelin.advertise.AdvertiseViewResult;
import com.tormelin.changdulib.TestConfig;
import com.tormelin.common.ApiConstant;
import com.tormelin.common.ToastHelper;
import com.tormelin.frame.FrameConst;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 广告缓存
 */
public class ViewAdvertiseCache {

    public static final String ADVERTISE_LOG_TAG = "ADVERTISE_LOG";

    /**
     * The head is the result of the latest cacheResult call, because cacheResult uses push. Each
     * entry needs a non-null unitId, since lookups call equals on it.
     */
    public LinkedList<AdvertiseViewResult> cachedResults = new LinkedList<>();

    /**
     * 释放所有广告数据
     */
    public void releaseAll() {
        // Releases each entry before clearing, so no ad resource is left in the cache; the list is
        // empty afterwards.
        for (AdvertiseViewResult result : cachedResults) {
            AdvertiseHelper.release(result);
        }
        cachedResults.clear();
    }

    /**
     * 移除过期结果
     */
    public void removeExpired() {
        Iterator<AdvertiseViewResult> it = cachedResults.iterator();
        while (it.hasNext()) {
            AdvertiseResult result = it.next();
            if (result.isExpired()) {
                AdvertiseHelper.release(result);
                it.remove();
            }
        }
    }

    /**
     * 返回所有的广告位id
     */
    public List<String> getAdIds() {
        // Ids come in list order, newest first. Nothing is filtered here, so duplicates and
        // expired entries are kept.
        List<String> ids = new ArrayList<>(cachedResults.size());
        for (AdvertiseViewResult result : cachedResults) {
            ids.add(result.unitId);
        }

        return ids;
    }

    /**
     * 根据广告位ID获取并拿走一个广告
     */
    public AdvertiseViewResult takeResultById(String unitId) {
        // Scans from the head, so the newest live match wins. Expired entries met on the way are
        // released and removed, while entries after the match are left for a later scan. Returns
        // null when nothing matches.
        Iterator<AdvertiseViewResult> it = cachedResults.iterator();
        while (it.hasNext()) {
            AdvertiseViewResult result = it.next();
            if (result.isExpired()) {
                AdvertiseHelper.release(result);
                it.remove();
                continue;
            }
            if (result.unitId.equals(unitId)) {
                // 命中了，直接拿走
                it.remove();
                // Removed but not released: the caller now owns this result.
                return result;
            }
        }
        return null;
    }

    /**
     * 缓存，如果过期了自动释放
     */
    public void cacheResult(AdvertiseViewResult result) {
        if (result == null) {
            return;
        }
        // An already expired result never enters the list; it is released at once.
        if (result.isExpired()) {
            AdvertiseHelper.release(result);
            return;
        }
        // 加入缓存
        cachedResults.push(result);
        // In debug builds, shows a toast and writes a log line with the unit id and the new cache
        // size.
        if (TestConfig.getInstance().isDebug()) {
            String text = ("激励广告加载成功 加入缓存：" + result.unitId + ",缓存数量=:" + cachedResults.size());
            ToastHelper.showToast(text);
            ApiConstant.writeDebugLog(FrameConst.appContext, text);
        }
    }

    /**
     * 移除并释放指定广告
     *
     * @return 移除的数量
     */
    public int removeByIds(String... ids) {
        // Null or empty ids remove nothing and return 0, and expired entries are not pruned on
        // this path.
        if (ids == null || ids.length == 0) {
            return 0;
        }

        int count = 0;

        Iterator<AdvertiseViewResult> it = cachedResults.iterator();
        while (it.hasNext()) {
            AdvertiseViewResult result = it.next();
            // Expired entries are removed and counted whether or not their id was asked for, so
            // the count can exceed the matches. For example, two expired entries plus one match
            // for id "a" return 3.
            if (result.isExpired()) {
                // 过期的移除
                count++;
                AdvertiseHelper.release(result);
                it.remove();
                continue;
            }
            // Each live entry is tested against every given id. The break stops at its first hit,
            // so one entry is counted once, while every entry carrying that id is still removed.
            for (int i = 0; i < ids.length; i++) {
                String id = ids[i];
                if (result.unitId.equals(id)) {
                    // 命中了
                    count++;
                    AdvertiseHelper.release(result);
                    it.remove();

                    if (TestConfig.getInstance().isDebug()) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("卸载激励广告id------------:");
                        sb.append(id);
                    }
                    break;
                }
            }
        }
        if (TestConfig.getInstance().isDebug()) {
            StringBuilder sb = new StringBuilder();
            sb.append("激励广告缓存移除成功");
            sb.append("   ");
            sb.append("缓存内剩余广告数量=:");
            sb.append(cachedResults.size());
        }
        return count;
    }
}
