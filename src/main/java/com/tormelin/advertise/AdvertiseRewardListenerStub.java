/*
 * Receives reward ad callbacks through IAdvertiseRewardListener, turns their flat arguments back
 * into objects and replays each one on FrameConst.mainHandler against the wrapped
 * RewardVediolAdvertiseListener. Integer sdk and ad-type codes become enum constants by ordinal.
 * JSON strings become an AdError, a Bundle or a Map. Each method only posts a runnable, so the
 * listener never runs on the thread the call arrived on.
 */
package com.tormelin.advertise;

import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.tormelin.frame.FrameConst;
import com.tormelin.reader.utils.BundleUtils;

import java.util.Map;

public class AdvertiseRewardListenerStub extends IAdvertiseRewardListener.Stub implements IAdvertiseListener{

    /**
     * Each posted runnable calls this listener without a null check, so it must be non-null.
     */
    private RewardVediolAdvertiseListener listener;

    public AdvertiseRewardListenerStub(RewardVediolAdvertiseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdError(String errorJson) throws RemoteException {
        // Parsed on the calling thread before posting, so only the resulting AdError object
        // reaches the handler.
        AdError adError = JSON.parseObject(errorJson,AdError.class);

        FrameConst.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdError(adError);
            }
        });
    }

    @Override
    public void onAdLoad(final int sdk, final int adType, final String unitId, final String extendJson) throws RemoteException {
        FrameConst.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The ints are ordinals, so both sides must declare AdSdkType and AdType in the
                // same order. For example, sdk 0 maps to the first AdSdkType constant. An
                // out-of-range code throws inside the posted runnable, not in this method.
                listener.onAdLoad(AdSdkType.values()[sdk],AdType.values()[adType],unitId,extendJson);
            }
        });
    }

    @Override
    public void onEvent(final String eventName, final String bundle) throws RemoteException {
        FrameConst.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The event bundle travels as JSON text and is rebuilt by BundleUtils on the
                // handler thread.
                listener.onEvent(eventName, BundleUtils.jsonToBundle(bundle));
            }
        });
    }

    @Override
    public void onADClicked(final int sdk, final int adType, final String unitId, final String extendJson) throws RemoteException {
        FrameConst.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADClicked(AdSdkType.values()[sdk],AdType.values()[adType],unitId,extendJson);
            }
        });
    }

    @Override
    public void onAdExposure(final int sdk, final int adType, final String unitId, final String extendJson) throws RemoteException {
        FrameConst.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdExposure(AdSdkType.values()[sdk],AdType.values()[adType],unitId,extendJson);
            }
        });

    }

    @Override
    public void onPayEvent(final int sdk, final int adType, final String unitId, final String event, final String extendJson) throws RemoteException {
        FrameConst.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // extendJson is parsed into a raw Map on the handler thread, unlike onAdError,
                // which parses before posting.
                Map<String, Object> values = JSON.parseObject(extendJson, Map.class);

                listener.onPayEvent(AdSdkType.values()[sdk],AdType.values()[adType],unitId,event,values);
            }
        });
    }

    @Override
    public void onAdReward(final int sdk, final int adType, final String unitId, final String extendJson) throws RemoteException {
        FrameConst.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdReward(AdSdkType.values()[sdk],AdType.values()[adType],unitId,extendJson);
            }
        });
    }

    @Override
    public void onAdClose(final int sdk, final int adType, final String unitId, final String extendJson) throws RemoteException {
        FrameConst.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdClose(AdSdkType.values()[sdk],AdType.values()[adType],unitId,extendJson);
            }
        });
    }

}
