package com.tormelin.advertise;

/**
 * Whether a rewarded ad is on screen now (set around its show).
 */
public class RewardAdvertiseHelper {

    private static volatile boolean isRewardAdShow = false;

    public static boolean isIsRewardAdShow() {
        return isRewardAdShow;
    }

    public static void setIsRewardAdShow(boolean show) {
        isRewardAdShow = show;
    }
}
