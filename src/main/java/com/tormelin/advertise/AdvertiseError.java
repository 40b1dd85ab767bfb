/*
 * Ad info that also carries an error code, a message and an optional cause. The four predefined
 * codes are 9996 to 9999. getDetailMessage gives the stack trace for a Throwable cause, the
 * cause's toString for any other cause, and this error's own toString when there is no cause.
 */
package com.tormelin.advertise;

import android.util.Log;

public class AdvertiseError extends AdvertiseInfo {
    public static final int ERROR_UNKNOWN = 9999;
    public static final int ERROR_TIMEOUT = 9998;
    public static final int ERROR_NO_FILL = 9997;
    public static final int ERROR_LOAD_FAILED = 9996;
    public int errorCode;
    public String errorMessage;
    /**
     * Any object. Only a Throwable gets stack-trace formatting in getDetailMessage.
     */
    public Object cause;

    public String getDetailMessage(){
        if(cause == null){
            return toString();
        }
        return cause instanceof Throwable ? Log.getStackTraceString((Throwable) cause) : cause.toString();
    }

    public AdvertiseError() {
    }

    /**
     * Same as the full constructor with a null cause.
     */
    public AdvertiseError(AdSdkType adSdkType, AdType adType, String adAppId, String adUnitId,  int errorCode, String errorMessage) {
        this(adSdkType, adType, adAppId, adUnitId, errorCode, errorMessage, null);
    }

    public AdvertiseError(AdSdkType adSdkType, AdType adType, String adAppId, String adUnitId, int errorCode, String errorMessage, Object cause) {
        this.sdkType = adSdkType;
        this.adType = adType;
        this.appId = adAppId;
        this.unitId = adUnitId;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.cause = cause;
    }

    /**
     * Leaves out the cause, extraParams, valueParams and requestTag.
     */
    @Override
    public String toString() {
        return "AdvertiseError{" +
                "adSdkType=" + sdkType +
                ", adType=" + adType +
                ", adAppId='" + appId + '\'' +
                ", adUnitId='" + unitId + '\'' +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
