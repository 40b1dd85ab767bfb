package com.tormelin.advertise;

import android.os.RemoteException;

/**
 * The ad callbacks as they cross processes: the SDK and ad type as ordinals of {@link AdSdkType}
 * and {@link AdType}, extras and errors as JSON.
 */
public interface IAdvertiseListener {

    void onAdError(String errorJson) throws RemoteException;

    void onAdLoad(int sdk, int adType, String unitId, String extendJson) throws RemoteException;

    void onEvent(String eventName, String bundleJson) throws RemoteException;

    void onADClicked(int sdk, int adType, String unitId, String extendJson) throws RemoteException;

    void onAdExposure(int sdk, int adType, String unitId, String extendJson) throws RemoteException;

    void onPayEvent(int sdk, int adType, String unitId, String event, String extendJson) throws RemoteException;

    void onAdReward(int sdk, int adType, String unitId, String extendJson) throws RemoteException;

    void onAdClose(int sdk, int adType, String unitId, String extendJson) throws RemoteException;
}
