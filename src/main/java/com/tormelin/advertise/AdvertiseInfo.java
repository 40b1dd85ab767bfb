/*
 * Holder for an ad's identity (SDK type, ad type, app id, unit id) plus optional parameter maps, a
 * request tag and the mediation adapter name.
 */
package com.tormelin.advertise;

import java.util.Map;

public class AdvertiseInfo {    //广告详情
    public AdSdkType sdkType;
    public AdType adType;
    public String appId;
    public String unitId;
    public Map<String, Object> extraParams;
    // 值相关的参数，用于对比广告的价值
    public Map<String, Object> valueParams;
    public String requestTag;
    // Class name of the mediation adapter that served the ad.
    public String mediationAdapterClassName;

    public AdvertiseInfo() {
    }

    public AdvertiseInfo(AdSdkType adSdkType, AdType adType, String appId, String unitId) {
        this.sdkType = adSdkType;
        this.adType = adType;
        this.appId = appId;
        this.unitId = unitId;
    }

    /**
     * Copies the map references rather than the maps, so the copy and rawInfo share the same
     * extraParams and valueParams. rawInfo must not be null.
     */
    public AdvertiseInfo(AdvertiseInfo rawInfo) {
        this.sdkType = rawInfo.sdkType;
        this.adType = rawInfo.adType;
        this.appId = rawInfo.appId;
        this.unitId = rawInfo.unitId;
        this.extraParams = rawInfo.extraParams;
        this.valueParams = rawInfo.valueParams;
        this.requestTag = rawInfo.requestTag;
        this.mediationAdapterClassName = rawInfo.mediationAdapterClassName;
    }
}
