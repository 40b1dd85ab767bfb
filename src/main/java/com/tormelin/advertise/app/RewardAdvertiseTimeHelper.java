/*
 * Computes how long reward ads stay frozen after a watch, measured on SystemClock.elapsedRealtime,
 * with the freeze length in seconds from app parameters.
 */
package com.tormelin.advertise.app;

import android.os.SystemClock;

import com.tormelin.common.AppParameterManager;

public class RewardAdvertiseTimeHelper {

    // Long past before the first reward, as in AdRequestTimes (0 would read as a reward at boot).
    public static long lastRewardTime = Long.MIN_VALUE / 2;

    public static long lastWatchTime = -1;

    public static long firstCheckTime = -1;


    /**
     获取剩余的冻结时间
     @return
      如果返回值 <= 0 代表可以观看广告，否则代表距离可观看广告的时间
     **/
    public static long getRemainingFreezeTime() {
        // The first call only records firstCheckTime and returns 0; later calls return 0 while no
        // watch is recorded, otherwise the freeze minus time since lastWatchTime, e.g. a 30 s
        // freeze and a watch 10,000 ms ago gives 20,000.
        if (firstCheckTime < 0) {
            firstCheckTime = SystemClock.elapsedRealtime();
            // 允许第一次请求。
            return 0;
        }
        if (lastWatchTime < 0) {
            return 0;
        }

        long freezeTime = AppParameterManager.getInstance().getAppParams().getWatchAdFreezeTime() * 1000L;
        long interval = SystemClock.elapsedRealtime() - lastWatchTime;
        if (interval > freezeTime) {
            return 0;
        }
        return freezeTime - interval;
    }

    /**
     * With lastWatchTime back at -1, checks return 0 until a new watch time is set.
     */
    public static void resetFreezeTime() {
        lastRewardTime = Long.MIN_VALUE / 2;
        lastWatchTime = -1;
    }

}
