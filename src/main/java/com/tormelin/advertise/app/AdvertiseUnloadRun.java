/*
 * Runnable that calls AdvertiseCacheManager.cancelUnload with itself, unloads the ads under its
 * cache key, and resets GC state once no unloads are pending.
 */
package com.tormelin.advertise.app;

import com.tormelin.commonlib.utils.GcHelper;

/**
 * 延迟释放广告
 */
public class AdvertiseUnloadRun implements Runnable {
    public String cacheKey;

    public AdvertiseUnloadRun(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public void run() {
        AdvertiseCacheManager.cancelUnload(this);
        AdvertiseCacheManager.unloadAds(cacheKey);
        if (!AdvertiseCacheManager.hasPendingUnloads()) {
            GcHelper.resetGcState();
        }
    }
}
