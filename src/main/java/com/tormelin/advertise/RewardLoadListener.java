package com.tormelin.advertise;

/**
 * Hears the outcome of AdvertiseApi.loadRewardAd.
 */
public interface RewardLoadListener {
}
