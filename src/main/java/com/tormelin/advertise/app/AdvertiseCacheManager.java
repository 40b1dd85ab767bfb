/*
 * Static cache policy that keeps the ad units the current screen position needs and unloads the
 * rest after a delay. setConfig installs three maps: position id to unit ids, unit id to ad type,
 * and ad type to delay in seconds. setPosition records the position and cancels pending unloads,
 * and scheduleUnloadAll then posts a delayed unload for each loaded unit that position does not
 * list. Posted runnables are tracked in unloadRuns so they can be cancelled as a group.
 */
package com.tormelin.advertise.app;

import android.os.Handler;

import com.tormelin.advertise.AdvertiseConst;
import com.tormelin.advertise.AdvertiseHelper;
import com.tormelin.advertise.RewardAdvertiseHelper;
import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.utils.GcHelper;
import com.tormelin.commonlib.utils.TestConfig;
import com.tormelin.frame.FrameConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvertiseCacheManager {


    private static boolean logEnabled = true;
    private static String cacheName = "ad_cache";

    /**
     * Keyed by position id; each value lists the unit ids that position keeps loaded.
     */
    private static HashMap<Integer, ArrayList<String>> unitIdsByPosition = new HashMap<>();

    /**
     * Values are seconds, turned into milliseconds in postUnload.
     */
    private static HashMap<Integer, Integer> timeoutByType=new HashMap<>();
    private static ArrayList<AdvertiseUnloadRun> unloadRuns=new ArrayList<AdvertiseUnloadRun>();

    //广告id对应广告类型
    public static Map<String, Integer> unitIdToType = new HashMap<>();

    /**
     * Stays 0 until setPosition is called.
     */
    private static int currentPosId=0;

    public static void init() {

    }

    //取消所有正在计时的卸载任务
    private static void cancelPendingUnloads(){
        for (AdvertiseUnloadRun unloadRun : unloadRuns) {
            Handler handler = FrameLibConst.mainHandler;
            if (handler != null) {
                handler.removeCallbacks(unloadRun);
            }
        }

        unloadRuns.clear();
    }

    public static void scheduleUnloadAll(){
        // A position with no entry gives null here, and then every loaded unit is scheduled for
        // unloading.
        ArrayList<String> unitIds = unitIdsByPosition.get(currentPosId);
        AdvertiseHelper.setCurrentUnitIds(unitIds);



        List<String> loadedUnitIds=AdvertiseHelper.getLoadedUnitIds();
        if(loadedUnitIds==null){
            return;
        }
        //对于当前场景不再使用的广告，按广告类型配置的时间延迟卸载，默认5秒
        for (String loadedUnitId : loadedUnitIds) {
            if(unitIds!=null&& unitIds.contains(loadedUnitId)){
                continue;
            }
            Integer adType = unitIdToType.get(loadedUnitId);
            // Example: a unit of type 3 with timeoutByType {3=10} waits 10 s. An unknown unit, an
            // unmapped type, or a value of 0 or less falls back to 5 s.
            Integer timeout = adType == null ? null : timeoutByType.get(adType);
            if (timeout == null || timeout <= 0) {
                timeout = 5;
            }
            postUnload(loadedUnitId,timeout);
        }

    }

    public static void releaseAll(){
        cancelPendingUnloads();
        AdvertiseHelper.releaseAll();
        // The unit-to-type map is not cleared here.
        unitIdsByPosition.clear();
        timeoutByType.clear();
        unloadRuns.clear();
    }

    /**
     * 设置当前需要播放广告的位置
     */
    public static void setPosition(int posId) {
        cancelPendingUnloads();
        currentPosId = posId;

        if (logEnabled) {
            StringBuilder builder = new StringBuilder();
            builder.append("预加载广告位置.");
            builder.append("--------------------id=").append(posId);
        }

    }

    /**
     * 设置配置
     */
    public static void setConfig(HashMap<Integer, ArrayList<String>> unitsIdsMap,HashMap<Integer, Integer> timeoutArray,HashMap<String, Integer> unitIdsAdType) {

        unitIdsByPosition.clear();
        // putAll on a null argument throws, so every map must be non-null.
        unitIdsByPosition.putAll(unitsIdsMap);

        unitIdToType.clear();
        unitIdToType.putAll(unitIdsAdType);

        timeoutByType.clear();
        timeoutByType.putAll(timeoutArray);

    }


    /**
     * 发送指定时间后卸载广告的消息
     */
    private static void postUnload(String unitId, int delay) {
        if(FrameConst.mainHandler!=null){
            // The runnable is recorded before it is posted so cancelPendingUnloads can remove it
            // later.
            AdvertiseUnloadRun unloadRun=new AdvertiseUnloadRun(unitId);
            unloadRuns.add(unloadRun);
            // Posted on FrameConst.mainHandler, and nothing is posted when that handler is null.
            // The long cast comes before the multiply so large second counts do not overflow int.
            FrameConst.mainHandler.postDelayed(unloadRun, (long) delay * 1000);
        }
    }


    //卸载广告
    public static void unloadAds(String... unitIds) {
        // The GC reset only runs when at least one unit was actually unloaded.
        int count = AdvertiseHelper.unload(unitIds);
        if(count>0){
            releaseMemory();
        }


        if (TestConfig.getInstance().isDebug()) {
            // Debug builds only show a toast listing the requested ids.
            ToastHelper.showShortTextRaw("卸载激励广告结束.--------------------" + java.util.Arrays.toString(unitIds));
        }

    }

    public static boolean hasPendingUnloads(){
        return !unloadRuns.isEmpty();
    }

    /**
     * 是否可以展示广告，全屏展示广告时不应该同时展示其他广告
     */
    public static boolean canShowAd() {
        // Both the full-screen flag and the reward-ad flag must be false.
        return !AdvertiseConst.isFullScreenAdShowing && !RewardAdvertiseHelper.isIsRewardAdShow();
    }


    public static void cancelUnload(AdvertiseUnloadRun run){
        // Removes the entry from the tracking list only; a callback already posted to the handler
        // stays queued.
        AdvertiseCacheManager.unloadRuns.remove(run);
    }


    public static void releaseMemory(){
        GcHelper.resetGcState();
    }


}
