package com.tormelin.advertise;

/**
 * Listener of a shown full-screen ad (rewarded video, interstitial, app-open): it hears the
 * reward when the user has earned it.
 */
public interface RewardVediolAdvertiseListener extends NormalAdvertiseListener<AdvertiseResult> {

    void onAdReward(AdvertiseInfo advertiseInfo);

    @Override
    default void onAdLoad(AdvertiseResult result) {
    }

    default void onAdReward(AdSdkType sdkType, AdType adType, String unitId, String extendValue) {
        onAdReward(NormalAdvertiseListener.toInfo(sdkType, adType, unitId, extendValue));
    }
}
