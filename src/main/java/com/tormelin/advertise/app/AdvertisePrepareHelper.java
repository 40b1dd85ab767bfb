/*
 * Fetches the ad placement configuration (request code 40037) on a background executor, keeps it
 * in static fields, and hands it to listeners on the main thread. Callers go through prepare or
 * schedulePrepare, which wait until the first fetch started by startPreload has finished.
 * runPrepareTask then reuses the cached response while it is from today and for the same user.
 * dispatchResponse turns a response into the ad list for one show place, pushes per-place ids and
 * release times into AdvertiseCacheManager, and passes the result on to AdvertiseHelper.preload.
 * isMemorySufficient separately checks RAM, heap and storage against limits and reports device
 * stats when they run low.
 */
package com.tormelin.advertise.app;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;

import androidx.core.math.MathUtils;

import com.alibaba.fastjson.JSONObject;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdvertiseConst;
import com.tormelin.advertise.AdvertiseFactory;
import com.tormelin.advertise.AdvertiseHelper;
import com.tormelin.advertise.AdvertiseHelper.Advertise;
import com.tormelin.advertise.AdvertiseRewardResult;
import com.tormelin.advertise.RewardAdvertiseWareHouse;
import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.shelf.Ad;
import com.tormelin.beandata.shelf.PositionAd;
import com.tormelin.beandata.shelf.Response_40037;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.common.AppParameterManager;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.commonlib.common.Utils;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.FrameConst;
import com.tormelin.net.utils.ExecutorUtil;
import com.tormelin.ump.UMPHelper;

import android.text.format.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告配置预加载辅助类
 */
public class AdvertisePrepareHelper {
    private static final String logTag = "AdvertisePrepareHelper";
    public static final boolean DEBUG_MODE = false;

    public interface AdvertisePositionSupport {
        int getShowPlace();
    }

    /**
     * Two-step callback: runPrepareTask delivers the raw response to onResponse on the main
     * thread, and implementations such as the one in schedulePrepare forward it to
     * dispatchResponse, which in turn calls onPositionAdvertise.
     */
    public interface AdvertisePrepareListener {
        void onPositionAdvertise(PositionAdvertise positionAdvertise);

        void onResponse(int showPlace, Response_40037 response);

        /**
         * Walks every position in the response: all of them feed the cache maps given to
         * AdvertiseCacheManager, while only positions whose showPlace equals the requested one
         * become Advertise entries for the listener.
         */
        static void dispatchResponse(AdvertisePrepareListener listener, int showPlace, Response_40037 response) {
            // A null or empty positionAds list returns at once, leaving the cache configuration
            // untouched and never calling onPositionAdvertise.
            if (response.positionAds != null && response.positionAds.size() > 0) {
                List<Advertise> advertises = new ArrayList<>();
                // 获取广告展示位置 id
                HashMap<Integer, ArrayList<String>> cacheData = new HashMap<>();
                // 存储释放时间
                HashMap<Integer, Integer> releaseSeconds = new HashMap<>();
                HashMap<String, Integer> adIdPlace = new HashMap<>();
                String contentUrl = "";
                int adPositionId = 0;
                boolean hasPreloadReport = false;
                for (PositionAd positionAd : response.positionAds) {
                    ArrayList<String> arrays = new ArrayList<>();
                    // Keyed by showPlace, so a later position with the same place replaces the
                    // earlier id list, and an ad id under two positions maps to the later one.
                    cacheData.put(positionAd.showPlace, arrays);
                    releaseSeconds.put(positionAd.showPlace, positionAd.releaseSeconds);

                    for (Ad ad : positionAd.ads) {
                        arrays.add(ad.id);
                        adIdPlace.put(ad.id, positionAd.showPlace);
                    }

                    // If several positions share the requested place, their ads all accumulate,
                    // but hasPreloadReport, contentUrl and adPositionId come only from the last
                    // such position.
                    if (showPlace == positionAd.showPlace) {
                        hasPreloadReport = false;
                        List<Ad> positionAds = positionAd.ads;
                        if (!positionAds.isEmpty()) {
                            for (Ad pAd : positionAds) {
                                Advertise advertise = new Advertise();
                                advertise.sdkType = AdvertiseConverter.toSdkType(pAd.adSdkType);
                                advertise.adType = AdvertiseConverter.toAdType(pAd.adType);
                                advertise.id = pAd.id;
                                if (pAd.needAdPreloadReport) {
                                    hasPreloadReport = true;
                                }
                                advertises.add(advertise);
                            }
                        }
                        contentUrl = positionAd.contentUrl;
                        adPositionId = positionAd.adPositionId;
                    }
                }

                // Places above 1 that produced at least one ad also record the place with
                // setPosition before the configuration is applied.
                if (AdvertisePrepareHelper.isMultiShowPlace(showPlace) && !advertises.isEmpty()) {
                    AdvertiseCacheManager.setPosition(showPlace);
                    // 缓存广告位
                    AdvertiseCacheManager.setConfig(cacheData, releaseSeconds, adIdPlace);
                    AdvertiseCacheManager.scheduleUnloadAll();
                }

                // 缓存广告位
                AdvertiseCacheManager.setConfig(cacheData, releaseSeconds, adIdPlace);
                AdvertiseCacheManager.scheduleUnloadAll();

                // Built even when no position matched: the list is then empty, adPositionId is 0,
                // and preloadAdvertises returns early on the empty list.
                PositionAdvertise positionAdvertise = new PositionAdvertise();
                positionAdvertise.advertises = advertises;
                positionAdvertise.showPlace = showPlace;
                positionAdvertise.contentUrl = contentUrl;
                positionAdvertise.adPositionId = adPositionId;
                positionAdvertise.hasPreloadReport = hasPreloadReport;

                // The listener is not called directly but handed to
                // UMPHelper.INSTANCE.runAfterConsent as a Runnable.
                UMPHelper.INSTANCE.runAfterConsent(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPositionAdvertise(positionAdvertise);
                    }
                });
            }
        }
    }

    public static class PositionAdvertise {
        public int showPlace;

        public List<Advertise> advertises;

        public String contentUrl;

        public int adPositionId;

        public boolean hasPreloadReport;
    }

    /**
     * False until a fetch attempt in runPrepareTask finishes or startPreload finds the device
     * incompatible; while false, prepareWithHandler keeps re-posting cached requests.
     */
    static volatile boolean prepared = false;

    /**
     * Last successfully parsed config response, read by getShowPlace and runPrepareTask.
     */
    public static volatile Response_40037 cachedResponse = null;
    /**
     * Starts at class-load time, which is not a fetch, but a null cachedResponse still forces the
     * first request.
     */
    public static volatile long lastFetchTime = System.currentTimeMillis();
    /**
     * User id seen at the last runPrepareTask check, 0 when no user is signed in.
     */
    static long lastid = 0;

    /**
     * For example 0 and 1 give false, 2 and above true.
     */
    public static final boolean isMultiShowPlace(int showPlace) {
        return showPlace > 1;
    }

    /**
     * Limits in MB: the configured preload memory limit is clamped to 100..400 (a configured 50
     * becomes 100, 600 becomes 400), and heap and storage have fixed floors of 50 and 100.
     */
    private static int minpreloadvideomemorylimit = 100;
    private static int minavailHeapSizeInMB = 50;
    private static int minstorageavailablesize = 100;
    private static int maxpreloadvideomemorylimit = 400;

    /**
     * 验证系统内存状态是否足够
     *
     * @return true: 足够, false: 不足
     */
    public static synchronized boolean isMemorySufficient() {
        // Returns true unless system RAM or free heap is under its floor, or both storage volumes
        // are under theirs; it reports a PreloadVideoCheck event whenever the result is false or
        // free heap is under twice its floor.
        boolean isAppMemResSufficient = true;
        try {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager =
                    (ActivityManager) FrameConst.appContext.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(memoryInfo);// 获取系统可用内存
            float availableMemory;
            float totalMem;
            float loadMemoryThreshold;
            boolean lowMemory;
            long availHeapSizeInMB;
            // 存储
            float systemStorageSize;
            float systemStorageAvailableSize;
            float sdStorageSize;
            float sdStorageAvailableSize;
            // 堆内存使用情况
            long usedMemInMB;
            long maxHeapSizeInMB;
            long freeMemoryInMb;
            long totalMemoryInMb;

            int preloadvideomemorylimit = AppParameterManager.getInstance().getPreloadVideoMemoryLimit();

            preloadvideomemorylimit = MathUtils.clamp(preloadvideomemorylimit, minpreloadvideomemorylimit, maxpreloadvideomemorylimit);
            // 获取手机内部存储
            File pathUser = Environment.getRootDirectory();
            StatFs statFsUser = new StatFs(pathUser.getPath());
            // Multiplying by 100 before the integer divisions keeps two truncated decimals:
            // 32,212,254,720 bytes gives 3000 hundredths, so 30.00 GB; available sizes use the
            // same step in MB, so 1,572,864 bytes gives 1.50 MB.
            systemStorageSize = statFsUser.getTotalBytes() * 100L / 1024 / 1024 / 1024 / 100f;
            systemStorageAvailableSize =
                    statFsUser.getAvailableBytes() * 100L / 1024 / 1024 / 100f;

            // 获取 sd 卡内部存储
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(sdcardDir.getPath());
            sdStorageSize = statFs.getTotalBytes() * 100L / 1024 / 1024 / 1024 / 100f;
            sdStorageAvailableSize =
                    statFs.getAvailableBytes() * 100L / 1024 / 1024 / 100f;

            // 当前可用内存
            availableMemory = memoryInfo.availMem * 100L / 1024 / 1024 / 100f;
            // 获取系统总内存
            totalMem = memoryInfo.totalMem * 100L / 1024 / 1024 / 100f;

            Runtime runtime = Runtime.getRuntime();
            // runtime.freeMemory() 返回当前Java虚拟机中的空闲内存量，availHeapSizeInMB 可用堆大小
            freeMemoryInMb = runtime.freeMemory() / 1024 / 1024;
            totalMemoryInMb = runtime.totalMemory() / 1024 / 1024;
            usedMemInMB =
                    (runtime.totalMemory() - runtime.freeMemory()) / 1024 / 1024;
            maxHeapSizeInMB = runtime.maxMemory() / 1024 / 1024;
            // Free heap is the headroom to the heap cap, not runtime.freeMemory: with a 256 MB
            // cap, 128 MB total and 40 MB free, used is 88 and availHeapSizeInMB 168.
            availHeapSizeInMB = maxHeapSizeInMB - usedMemInMB;
            // 系统可用内存或可用堆内存低于下限时判定为不足
            boolean AppMemCheckFail =
                    (availableMemory < preloadvideomemorylimit) || (
                            availHeapSizeInMB < minavailHeapSizeInMB);
            loadMemoryThreshold = memoryInfo.threshold * 100L / 1024 / 1024 / 100f;
            lowMemory = memoryInfo.lowMemory;
            // 可用堆内存低于两倍下限时也上报
            boolean isHeapSufficient = availHeapSizeInMB < minavailHeapSizeInMB * 2;
            // True when storage is short, and only when both the system and external volumes have
            // under 100 MB available.
            boolean isAppStorSufficient =
                    (systemStorageAvailableSize < minstorageavailablesize) && (
                            sdStorageAvailableSize < minstorageavailablesize);
            isAppMemResSufficient = !(AppMemCheckFail || isAppStorSufficient);
            // Reports when the check fails, or when free heap is under 100 MB even though the
            // check passed.
            if (!isAppMemResSufficient || isHeapSufficient) {
                // JSON objects come from a pool; each nested one is serialized into info as a
                // string before it is released, so its reuse cannot alter the reported data.
                JSONObject info = ObjectPoolCenter.getInstance(JSONObject.class).create();
                JSONObject appMemory = ObjectPoolCenter.getInstance(JSONObject.class).create();
                appMemory.put("availableMemory", String.format("%.2f MB", availableMemory));
                appMemory.put("lowMemory", lowMemory);
                appMemory.put("totalMem", String.format("%.2f MB", totalMem));
                appMemory.put("loadMemoryThreshold", String.format("%.2f MB", loadMemoryThreshold));
                appMemory.put("preloadVideoMemoryLimit", preloadvideomemorylimit+ "MB");
                info.put("appMemory", appMemory.toJSONString());
                ObjectPoolCenter.getInstance(JSONObject.class).release(appMemory);

                JSONObject storage = ObjectPoolCenter.getInstance(JSONObject.class).create();
                storage.put("systemStorageSize", String.format("%.2f GB", systemStorageSize));
                storage.put("systemStorageAvailableSize",
                        String.format("%.2f MB", systemStorageAvailableSize));
                storage.put("sdStorageSize", String.format("%.2f GB", sdStorageSize));
                storage.put("sdStorageAvailableSize",
                        String.format("%.2f MB", sdStorageAvailableSize));
                info.put("storage", storage.toJSONString());
                ObjectPoolCenter.getInstance(JSONObject.class).release(storage);

                JSONObject heapMemory = ObjectPoolCenter.getInstance(JSONObject.class).create();
                heapMemory.put("usedMemInMB", usedMemInMB);
                heapMemory.put("maxHeapSizeInMB", maxHeapSizeInMB);
                heapMemory.put("availHeapSizeInMB", availHeapSizeInMB);
                heapMemory.put("freeMemoryInMb", freeMemoryInMb);
                heapMemory.put("totalMemoryInMb", totalMemoryInMb);
                info.put("heapMemory", heapMemory.toJSONString());
                ObjectPoolCenter.getInstance(JSONObject.class).release(heapMemory);

                AnalyticsSa.reportEvent("PreloadVideoCheck", info);
                ObjectPoolCenter.getInstance(JSONObject.class).release(info);
            }
        }  catch (Throwable throwable) {
        }
        // A throwable raised before the result is assigned leaves the initial true.
        return isAppMemResSufficient;
    }

    public static void prepare(int showPlace, AdvertisePrepareListener listener) {
        prepareDefault(showPlace, listener, true);
    }

    public static void prepareDefault(int showPlace, AdvertisePrepareListener listener, boolean useCache) {
        prepareWithHandler(FrameConst.mainHandler, showPlace, listener, useCache);
    }

    /**
     * With useCache false the prepared gate is skipped; either way runPrepareTask runs with month
     * true, so a same-day cached response for the same user is reused.
     */
    public static void prepareWithHandler(Handler handler, int showPlace, AdvertisePrepareListener listener, boolean useCache) {
        // 首次配置请求完成前延迟重试
        if (!prepared && useCache) {
            (null == handler ? FrameConst.mainHandler : handler).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The original handler, possibly null, is passed on, so the main-handler
                    // fallback applies on every retry, once per second until prepared turns true.
                    prepareWithHandler(handler, showPlace, listener, true);
                }
            }, 1000);
            return;
        }

        runPrepareTask(showPlace, listener, true);
    }

    /**
     * Returns the showPlace of the first position, in response order, holding any of the ids; 0
     * when nothing matches, no response is cached, or an exception is logged.
     */
    public static int getShowPlace(final List<String> ids) {
        try {
            Response_40037 response = cachedResponse;
            if (response != null) {
                for (PositionAd ad : response.positionAds) {
                    for (Ad target : ad.ads) {
                        if (ids.contains(target.id)) {
                            return ad.showPlace;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.printThrowable(e);
        }

        return 0;
    }

    private static void refreshCache() {
        try {
            AdvertiseCacheManager.scheduleUnloadAll();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void startPreload() {
        // On an incompatible device no fetch happens, but prepared is set so waiting prepare calls
        // stop retrying and proceed.
        if (!Utils.isDeviceCompatible()) {
            prepared = true;
            return;
        }
        prepared = false;
        // Place 0 with a null listener only fills the cache, and month false forces a network
        // refresh; prepared was cleared just above so prepare calls wait for this fetch.
        runPrepareTask(0, null, false);
        // Reports ADPreload and ADPreloadSuccess only for MAX SDK ads whose extras carry
        // KEY_PRELOAD true; a null ad, result or extras is ignored.
        RewardAdvertiseWareHouse.getInstance().setPreloadAdvertiseListener(new RewardAdvertiseWareHouse.PreloadAdvertiseListener() {
            @Override
            public void onPreloadStart(Advertise ad, Bundle extras) {
                if (extras != null && ad != null) {
                    boolean preload = extras.getBoolean(AdvertiseConst.KEY_PRELOAD, false);
                    if (preload && ad.sdkType == AdSdkType.MAX) {
                        //预加载
                        AnalyticsSa.reportEvent("ADPreload", new HashMap<String, Object>());
                    }
                }
            }

            @Override
            public void onPreloadSuccess(AdvertiseRewardResult res, Bundle extras) {
                if (extras != null && res != null) {
                    boolean preload = extras.getBoolean(AdvertiseConst.KEY_PRELOAD, false);
                    if (preload && res.sdkType == AdSdkType.MAX) {
                        //预加载
                        Map<String, Object> data = res.valueParams;
                        if (data != null) {
                            AdvertiseHelper.trackAdParams(res.unitId, data, 0);
                        }

                        // 预加载成功
                        AnalyticsSa.reportEvent("ADPreloadSuccess", new HashMap<String, Object>());
                    }
                }
            }
        });
    }

    /**
     * Does nothing for a null input, a null or empty list, or when AdvertiseFactory reports ads
     * disabled; otherwise hands the whole list to AdvertiseHelper.preload.
     */
    public static void preloadAdvertises(PositionAdvertise positionAdvertise) {
        if (positionAdvertise == null) {
            return;
        }
        List<Advertise> advertises = positionAdvertise.advertises;
        if (advertises == null || advertises.isEmpty()) {
            return;
        }

        if (AdvertiseFactory.isAdDisabled()) {
            return;
        }
        AdvertiseHelper.preload(advertises, positionAdvertise.showPlace, positionAdvertise.contentUrl, positionAdvertise.hasPreloadReport);
    }

    /**
     * Most recent nonzero place requested; a response whose place no longer matches it is dropped
     * on delivery.
     */
    static int currentPlacement = 0;

    /**
     * The fetch is a blocking HTTP call on the shared executor, and delivery to onResponse is
     * posted back through FrameConst.postImmediate.
     */
    public static void runPrepareTask(int showPlace, AdvertisePrepareListener listener, boolean month) {
        if (showPlace != 0) currentPlacement = showPlace;

        ExecutorUtil.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                UserInfoData userInfoData = UserManager.getInstance().getUserInfo();
                // A missing user counts as id 0, so signing in or out changes lastid and forces a
                // refetch.
                long nuid = null == userInfoData ? 0 : userInfoData.userId;
                boolean userChanged = lastid != nuid;
                if (userChanged) {
                    lastid = nuid;
                }

                // Refetches when nothing is cached, when month is false, when the last successful
                // fetch was not today, or when the user changed; otherwise the cached response is
                // reused as is.
                if (cachedResponse == null || !month || !DateUtils.isToday(lastFetchTime)
                        || userChanged
                ) {
                    String req_link_ad = new UrlCreator().buildSignedUrl(40037);
                    BaseData baseData =
                            (BaseData) HttpHelper.Companion.getInstance().newBuilder().responseClass(Response_40037.class).sync(true)
                                    .url(req_link_ad).requestCode(40037).forceRefresh(!month)
                                    .request();
                    // Only a successful status replaces the cache and its timestamp; a failure
                    // keeps the older response.
                    if (null != baseData && baseData.StatusCode == BaseData.SUCCESS_CODE) {
                        cachedResponse = (Response_40037) baseData.get();
                        lastFetchTime = System.currentTimeMillis();
                    }
                    // Set after any attempt, failed or not, which releases calls waiting in
                    // prepareWithHandler.
                    prepared = true;
                }
                // Read once into a local so the posted task sees this response even if another
                // fetch replaces the field.
                Response_40037 response = cachedResponse;
                if (showPlace == 0) {
                    return;
                }
                FrameConst.postImmediate(new Runnable() {
                    @Override
                    public void run() {
                        // Drops stale deliveries: if place 3 is requested and then place 5 before
                        // the first posts back, the place-3 task sees currentPlacement 5 and
                        // returns.
                        if (currentPlacement != showPlace) return;

                        if (null != response && null != listener) {
                            listener.onResponse(showPlace, response);
                        }
                    }
                });
            }
        });
    }

    /**
     * Last task posted by schedulePrepare, held so the next call can cancel it.
     */
    private static Runnable pendingRetryTask;

    /**
     * 更新广告数据
     */
    public static void schedulePrepare(final int placementId) {
        if (placementId <= 0) {
            return;
        }
        // The previous pending task is cancelled before the field is replaced.
        FrameConst.handlerHelper.removeCallbacks(pendingRetryTask);

        // Debounces: calls for places 2 and then 4 within 300 ms leave only the place-4 task to
        // run.
        FrameConst.postDelayed(pendingRetryTask = new Runnable() {
            @Override
            public void run() {
                try {
                    // onResponse feeds dispatchResponse, whose onPositionAdvertise call lands in
                    // preloadAdvertises, so a successful fetch ends in preloading that place's
                    // ads.
                    AdvertisePrepareHelper.prepare(placementId,
                            new AdvertisePrepareListener() {
                                @Override
                                public void onPositionAdvertise(PositionAdvertise positionAdvertise) {
                                    AdvertisePrepareHelper.preloadAdvertises(positionAdvertise);
                                }

                                @Override
                                public void onResponse(int showPlace, Response_40037 response) {
                                    AdvertisePrepareListener.dispatchResponse(this, showPlace, response);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300);
    }
}
