package com.tormelin.advertise;

/**
 * The error of a whole ad request (all items of a list tried), also as it comes back from the ad
 * process as JSON.
 */
public class AdError extends AdvertiseError {

    public AdError() {
    }

    public AdError(AdSdkType adSdkType, AdType adType, String adAppId, String adUnitId, int errorCode, String errorMessage) {
        super(adSdkType, adType, adAppId, adUnitId, errorCode, errorMessage);
    }
}
