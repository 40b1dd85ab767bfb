package com.tormelin.advertise;

import java.util.HashMap;
import java.util.Map;

/**
 * Also hears what happens to an ad while it is shown. The callbacks that name the ad by its SDK,
 * type and unit id (as they come from another process or SDK) hand on to the ones that take an
 * {@link AdvertiseInfo}.
 */
public interface NormalAdvertiseListener<T> extends AdvertiseListener<T> {

    default void onADClicked(AdvertiseInfo advertiseInfo) {
    }

    default void onAdClose(AdvertiseInfo advertiseInfo) {
    }

    default void onAdExposure(AdvertiseInfo advertiseInfo) {
    }

    /**
     * The ad earned money; {@link AdvertiseInfo#valueParams} holds the value.
     */
    default void onPayEvent(AdvertiseInfo advertiseInfo) {
    }

    default void onADClicked(AdSdkType sdkType, AdType adType, String unitId, String extendValue) {
        onADClicked(toInfo(sdkType, adType, unitId, extendValue));
    }

    default void onAdClose(AdSdkType sdkType, AdType adType, String unitId, String extendValue) {
        onAdClose(toInfo(sdkType, adType, unitId, extendValue));
    }

    default void onAdExposure(AdSdkType sdkType, AdType adType, String unitId, String extendValue) {
        onAdExposure(toInfo(sdkType, adType, unitId, extendValue));
    }

    default void onAdLoad(AdSdkType sdkType, AdType adType, String unitId, String extendValue) {
        onAdLoaded(toInfo(sdkType, adType, unitId, extendValue));
    }

    default void onPayEvent(AdSdkType sdkType, AdType adType, String unitId, String event, Map<String, Object> values) {
        AdvertiseInfo info = toInfo(sdkType, adType, unitId, event);
        info.valueParams = values;
        onPayEvent(info);
    }

    static AdvertiseInfo toInfo(AdSdkType sdkType, AdType adType, String unitId, String extendValue) {
        AdvertiseInfo info = new AdvertiseInfo(sdkType, adType, null, unitId);
        if (extendValue != null) {
            info.extraParams = new HashMap<>();
            info.extraParams.put("extend", extendValue);
        }
        return info;
    }
}
