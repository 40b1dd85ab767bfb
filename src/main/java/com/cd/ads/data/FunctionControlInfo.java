package com.cd.ads.data;

import android.text.TextUtils;

import com.cd.ads.util.AdUtils;
import com.tencent.matrix.util.MatrixLog;

import org.json.JSONObject;

/**
 * 功能信息，主要描述配置信息中的具体内容
 */
public class FunctionControlInfo {
    private static final String TAG = "FunctionControlInfo";


    public static final String TOTAL_MEM_KEY = "totalMem";
    public static final String AVAIL_MEM_KEY = "availMem";

    public static final String TOTAL_SIZE_KEY = "totalSize";
    public static final String CPU_VALUE_KEY = "cpuValue";
    public static final String THREAD_COUNT_KEY = "threadCount";

    /**
     * 当前应用所占内存 ，单位M
     */
    private int totalSize = -1;

    /**
     * 手机总内存，单位M
     */
    private int totalMem = -1;

    /**
     * 手机可用内存，单位M
     */
    private int availMem = -1;

    /**
     * 当前的CPU数值
     */
    private int cpuValue = -1;

    /**
     * 当前的线程数量
     */
    private int threadCount = -1;

    /**
     * 获取total_size 是否大于available_mem,1 表示大于0表示小于
     */
    private int totalSizeGreaterThanAvailMem = -1;

    /**
     * 广告控制状态
     * 1导致程序变慢相关广告，0导致被杀相关广告，2同时导致程序变慢和被杀相关广告
     */
    private int adStatus = -1;

    /**
     * 插屏广告加载控制状态 1 不允许，0允许，-1未设置
     */
    private int adLoadStatus = -1;

    /**
     * 阅读中广告加载控制状态 1 不允许，0允许，-1未设置
     */
    private int adLoadInReadStatus = -1;

    /**
     * Holds the last non-empty JSON passed to fromJson. An empty or null object later does not
     * clear it.
     */
    private String rawJson = null;

    /**
     * Returns -1 for a null object, an empty key, a missing key or a value that is not an int, so
     * malformed input reads the same as unset.
     */
    private int readInt(JSONObject object, String key) {
        if (null != object && !TextUtils.isEmpty(key)) {
            try {
                if (object.has(key)) {
                    return object.getInt(key);
                }
            } catch (Exception e) {
                MatrixLog.e(TAG, "getJsonObject  --> " + e.getMessage());
            }
        }
        return -1;
    }

    /**
     * 判断基础广告条件配置状态
     *
     * @param value  配置信息
     * @param key    key
     * @param status 之前得到的状态
     * @return 广告状态
     */
    private int evaluateStatus(int value, String key, int status) {
        // Status 2 means earlier thresholds disagreed. It is final, and later thresholds cannot
        // change it.
        if (status == 2) {
            return status;
        }

        // A threshold of 0 or less, including the unset -1, leaves the status unchanged.
        if (value > 0) {
            int currValue = -1;
            switch (key) {
                case TOTAL_SIZE_KEY:
                    currValue = 1;
                    break;
                case CPU_VALUE_KEY:
                    currValue = 2;
                    break;
                case AVAIL_MEM_KEY:
                    currValue = 0;
                    break;
                case THREAD_COUNT_KEY:
                    currValue = 3;
                    break;
                case TOTAL_MEM_KEY:
                    currValue = 4;
                    break;
                default:
                    break;
            }
            // Only available memory, PSS and thread count are measured. CPU and total memory fall
            // to 0, so any positive threshold for them counts as above the reading.
            switch (currValue) {
                case 0:
                    currValue = (int) AdUtils.getAvailMemMb();
                    break;
                case 1:
                    currValue = (int) AdUtils.getTotalPssMb();
                    break;
                case 3:
                    currValue = AdUtils.getThreadCount();
                    break;
                default:
                    currValue = 0;
            }

            // A threshold above the reading votes 0, and one at or below votes 1. A vote opposite
            // to the previous one turns the status into 2. For example, availMem 500 with 300 MB
            // free gives 0, then threadCount 100 with 150 threads gives 2.
            if (value > currValue) {
                if (status == -1 || status == 0) {
                    return 0;
                }
                status = 2;
            } else {
                if (status == -1 || status == 1) {
                    return 1;
                }
                status = 2;
            }
        }
        return status;
    }

    /**
     * Prefers the JSON exactly as received. Otherwise it rebuilds it from the fields, which drops
     * unset ones.
     */
    public String getJsonString() {
        if (TextUtils.isEmpty(rawJson)) {
            return this.toString();
        }

        return rawJson;
    }

    /**
     * Every field is overwritten. A key absent from the object sets its field back to -1, and a
     * null object resets all of them.
     */
    public void fromJson(JSONObject object) {
        try {
            if (null != object && object.length() > 0) {
                this.rawJson = object.toString();
            }
            setTotalSize(readInt(object, TOTAL_SIZE_KEY));
            setTotalMem(readInt(object, TOTAL_MEM_KEY));
            setAvailMem(readInt(object, AVAIL_MEM_KEY));
            setCpuValue(readInt(object, CPU_VALUE_KEY));
            setThreadCount(readInt(object, THREAD_COUNT_KEY));

            setTotalSizeGreaterThanAvailMem(
                    readInt(object, "isTotalSizeGreaterThanAvailMem"));
            setAdStatus(readInt(object, "adStatus"));
            setAdLoadStatus(readInt(object, "adLoadStatus"));
            setAdLoadInReadStatus(readInt(object, "adLoadInReadStatus"));
        } catch (Exception e) {
            MatrixLog.e(TAG, "jsonToBean  --> " + e.getMessage());
        }

    }

    /**
     * 获取当前广告播放状态
     *
     * @return the adLoadResult 广告加载控制状态
     */
    public int getAdLoadResult() {
        // -1 means no decision. Thresholds are combined in the order totalSize, availMem,
        // cpuValue, threadCount, and totalMem is never evaluated.
        if (adLoadStatus == -1) {
            return -1;
        }
        int i = -1;
        i = evaluateStatus(totalSize, TOTAL_SIZE_KEY, i);
        i = evaluateStatus(availMem, AVAIL_MEM_KEY, i);
        i = evaluateStatus(cpuValue, CPU_VALUE_KEY, i);
        i = evaluateStatus(threadCount, THREAD_COUNT_KEY, i);
        // All set thresholds agreed. The result is 1 when adLoadStatus differs from that vote and
        // 0 when it matches.
        if (0 == i || 1 == i) {
            // With the flag at 1, a result is given only while PSS exceeds available memory.
            // Otherwise it is -1.
            if (1 == totalSizeGreaterThanAvailMem) {
                //| 本地相关造成的卡顿问题
                if (AdUtils.getTotalPssMb() > AdUtils.getAvailMemMb()) {
                    //应用所占内存 > 手机可用内存
                    return adLoadStatus != i ? 1 : 0; // status = 0 or 1
                } else {
                    return -1;
                }
            } else {
                //| 手机内存不足相关
                return adLoadStatus != i ? 1 : 0; // status = 0 or 1
            }
        } else {
            // Here the vote is -1 or 2, so only the flag and the memory comparison decide, against
            // a fixed vote of 1.
            if (1 == totalSizeGreaterThanAvailMem) {
                //| 本地相关造成的卡顿问题
                if (AdUtils.getTotalPssMb() > AdUtils.getAvailMemMb()) {
                    //应用所占内存 > 手机可用内存
                    return adLoadStatus != 1 ? 1 : 0; // status = 0 or 1
                } else {
                    return -1;
                }
            }
        }
        return -1;
    }

    /**
     * Same rules as getAdLoadResult, applied to adStatus. adLoadInReadStatus is only stored and
     * serialized.
     */
    public int getAdStatusResult() {
        if (adStatus == -1)
            return -1;
        int i = -1;
        i = evaluateStatus(totalSize, TOTAL_SIZE_KEY, i);
        i = evaluateStatus(availMem, AVAIL_MEM_KEY, i);
        i = evaluateStatus(cpuValue, CPU_VALUE_KEY, i);
        i = evaluateStatus(threadCount, THREAD_COUNT_KEY, i);
        if (0 == i || 1 == i) {
            if (1 == totalSizeGreaterThanAvailMem) {
                //| 本地相关造成的卡顿问题
                if (AdUtils.getTotalPssMb() > AdUtils.getAvailMemMb()) {
                    //应用所占内存 > 手机可用内存
                    return adStatus != i ? 1 : 0; // status = 0 or 1
                } else {
                    return -1;
                }
            } else {
                //| 手机内存不足相关
                return adStatus != i ? 1 : 0; // status = 0 or 1
            }
        } else {
            if (1 == totalSizeGreaterThanAvailMem) {
                //| 本地相关造成的卡顿问题
                if (AdUtils.getTotalPssMb() > AdUtils.getAvailMemMb()) {
                    //应用所占内存 > 手机可用内存
                    return adStatus != 1 ? 1 : 0; // status = 0 or 1
                } else {
                    return -1;
                }
            }
        }
        return -1;
    }

    /**
     * Negative fields are left out, so feeding the output back to fromJson restores them as -1.
     * Returns an empty string if building the JSON fails.
     */
    @Override
    public String toString() {
        try {
            JSONObject object = new JSONObject();
            if (totalSize >= 0)
                object.put(TOTAL_SIZE_KEY, totalSize);

            if (totalMem >= 0)
                object.put(TOTAL_MEM_KEY, totalMem);

            if (availMem >= 0)
                object.put(AVAIL_MEM_KEY, availMem);

            if (cpuValue >= 0)
                object.put(CPU_VALUE_KEY, cpuValue);

            if (threadCount >= 0)
                object.put(THREAD_COUNT_KEY, threadCount);

            if (totalSizeGreaterThanAvailMem >= 0) {
                object.put("isTotalSizeGreaterThanAvailMem", totalSizeGreaterThanAvailMem);
            }
            if (adStatus >= 0) {
                object.put("adStatus", adStatus);
            }
            if (adLoadStatus >= 0) {
                object.put("adLoadStatus", adLoadStatus);
            }
            if (adLoadInReadStatus >= 0) {
                object.put("adLoadInReadStatus", adLoadInReadStatus);
            }

            return object.toString();
        } catch (Exception e) {
            MatrixLog.e(TAG, "toString  --> " + e.getMessage());
        }
        return "";

    }

    /**
     * True only when adStatus is 0 and the four thresholds and the flag are all unset. totalMem
     * and the load statuses are not consulted.
     */
    public boolean isEmpty() {
        return adStatus == 0 &&
                -1 == availMem &&
                -1 == totalSize &&
                -1 == cpuValue &&
                -1 == threadCount &&
                -1 == totalSizeGreaterThanAvailMem;
    }

    public boolean hasAdStatus() {
        return -1 != adStatus;
    }

    public void setAdLoadInReadStatus(int adLoadInReadStatus) {
        this.adLoadInReadStatus = adLoadInReadStatus;
    }

    public void setAdLoadStatus(int adLoadStatus) {
        this.adLoadStatus = adLoadStatus;
    }

    public void setAdStatus(int adStatus) {
        this.adStatus = adStatus;
    }

    public void setAvailMem(int availMem) {
        this.availMem = availMem;
    }

    public void setCpuValue(int cpuValue) {
        this.cpuValue = cpuValue;
    }

    public void setTotalSizeGreaterThanAvailMem(int totalSizeGreaterThanAvailMem) {
        this.totalSizeGreaterThanAvailMem = totalSizeGreaterThanAvailMem;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public void setTotalMem(int totalMem) {
        this.totalMem = totalMem;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

}
