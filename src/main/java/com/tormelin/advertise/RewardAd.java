package com.tormelin.advertise;

/**
 * A rewarded ad an SDK module loaded through AdvertiseApi.loadRewardAd.
 */
public interface RewardAd {
}
