package com.cd.ads.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;

import com.tormelin.shennong.SnCommonConfig;
import com.tencent.matrix.util.MatrixLog;

import java.math.BigDecimal;

public class AdUtils {
    private static final String TAG = "Matrix.AdUtils";

    /**
     * -1 means not read yet. Each getter keeps its first positive reading until resetCache.
     */
    private static long cachedTotalMem = -1;
    private static long cachedAvailMem = -1;

    private static float cachedTotalSize = -1;
    private static float cachedSecondaryFloat = -1;

    private static int cachedThreadCount = -1;

    public static void resetCache() {
        cachedTotalMem = -1;
        cachedAvailMem = -1;

        cachedTotalSize = -1;
        cachedSecondaryFloat = -1;

        cachedThreadCount = -1;
    }

    /**
     * @return unit MB
     */
    public static long getAvailMemMb() {
        // Only positive values are reused, so a zero or failed reading is taken again on the next
        // call.
        if (cachedAvailMem > 0) {
            return cachedAvailMem;
        }

        try {
            Context context = SnCommonConfig.getInstance().getContext();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);

            // Bytes to MB with integer division. For example, 1.5 GB gives 1536.
            cachedAvailMem = memoryInfo.availMem / (1024 * 1024);
            return cachedAvailMem;
        } catch (Exception e) {
            MatrixLog.e(TAG, "getAvailMem  --> " + e.getMessage());
        }

        return -1;
    }

    /**
     * Rounds half-up to two decimals of the exact binary value. For example, 2.675 is stored
     * slightly below, so it becomes 2.67.
     */
    public static double roundDouble(double value) {
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    public static float roundFloat(float value) {
        BigDecimal bd = new BigDecimal(value);
        return bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 获取当前线程数
     */
    public static int getThreadCount() {
        if (cachedThreadCount > 0) {
            return cachedThreadCount;
        }
        try {
            // Estimate of active threads in the current thread group. It is cached after the first
            // positive count.
            cachedThreadCount = Thread.activeCount();
            if (cachedThreadCount > 0) {
                return cachedThreadCount;
            }
        } catch (Throwable e) {
            MatrixLog.e(TAG, "getThreadCount  --> " + e.getMessage());
        }
        return -1;
    }

    /**
     * 获取当前应用内存占用
     *
     * @return MB
     */
    public static float getTotalPssMb() {
        if (cachedTotalSize > 0) {
            return cachedTotalSize;
        }
        try {
            Context context = SnCommonConfig.getInstance().getContext();
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            Debug.MemoryInfo info = null;
            // Above API 28 the own process is read through Debug directly. Older releases query
            // ActivityManager by this process id.
            if (Build.VERSION.SDK_INT > 28) {
                info = new Debug.MemoryInfo();
                Debug.getMemoryInfo(info);
            } else {
                Debug.MemoryInfo[] dbi = activityManager
                        .getProcessMemoryInfo(new int[] { android.os.Process
                                .myPid() });

                if (dbi != null && dbi.length > 0) {
                    info = dbi[0];
                }
            }
            if (null != info) {
                int totalSize = info.getTotalPss();
                if (totalSize >= 0) {
                    // getTotalPss is in KB. For example, 204800 KB gives 200.0 MB. With no info
                    // the cached value, possibly -1, is returned.
                    cachedTotalSize = totalSize / 1024f;
                }
            }
            return cachedTotalSize;
        } catch (Exception e) {
            MatrixLog.e(TAG, "getTotalSize  --> " + e.getMessage());
        }
        return -1;
    }

}
