package com.tormelin.advertise;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.tormelin.common.ActivityManager;
import com.tormelin.frame.FrameConst;
import com.tormelin.reader.utils.BundleUtils;

import java.util.List;

/**
 * The ad process: loads the full-screen ads the app asks for ahead and shows them on the
 * activity it has there, calling the app back through {@link IAdvertiseRewardListener}.
 */
public class AdvertiseService extends Service {

    /**
     * The shows under way, by the key of the asking screen; released ones hear no more.
     */
    private final SparseArray<IAdvertiseRewardListener> shows = new SparseArray<>();

    private final IAdvertiseRewardService.Stub binder = new IAdvertiseRewardService.Stub() {
        @Override
        public void loadAdvertise(String advertisesJson, String argsJson, IAdvertiseRewardListener listener) {
            List<AdvertiseHelper.Advertise> advertises = JSON.parseArray(advertisesJson, AdvertiseHelper.Advertise.class);
            Bundle args = BundleUtils.jsonToBundle(argsJson);
            FrameConst.mainHandler.post(() -> RewardAdvertiseWareHouse.getInstance().preload(advertises, args));
        }

        @Override
        public void showAdvertise(int key, String advertisesJson, String argsJson, IAdvertiseRewardListener listener) {
            List<AdvertiseHelper.Advertise> advertises = JSON.parseArray(advertisesJson, AdvertiseHelper.Advertise.class);
            Bundle args = BundleUtils.jsonToBundle(argsJson);
            FrameConst.mainHandler.post(() -> {
                shows.put(key, listener);
                Activity activity = ActivityManager.getInstance().getTopActivity();
                if (activity == null) {
                    activity = RewardAdvertiseWareHouse.getInstance().activity;
                }
                RewardAdvertiseWareHouse.getInstance().show(activity, advertises, args, new RemoteListener(key));
            });
        }

        @Override
        public void release(int key) {
            FrameConst.mainHandler.post(() -> shows.remove(key));
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Hands the callbacks of one show to the app process while its screen hasn't released it.
     */
    private class RemoteListener implements RewardVediolAdvertiseListener {
        private final int key;

        RemoteListener(int key) {
            this.key = key;
        }

        private interface Call {
            void run(IAdvertiseRewardListener listener) throws RemoteException;
        }

        private void send(Call call) {
            IAdvertiseRewardListener listener = shows.get(key);
            if (listener == null) {
                return;
            }
            try {
                call.run(listener);
            } catch (RemoteException e) {
                shows.remove(key);
            }
        }

        private int sdk(AdvertiseInfo info) {
            return info.sdkType == null ? 0 : info.sdkType.ordinal();
        }

        private int type(AdvertiseInfo info) {
            return info.adType == null ? 0 : info.adType.ordinal();
        }

        private String extend(AdvertiseInfo info) {
            return info.extraParams == null ? null : JSON.toJSONString(info.extraParams);
        }

        @Override
        public void onAdReward(AdvertiseInfo info) {
            send(l -> l.onAdReward(sdk(info), type(info), info.unitId, extend(info)));
        }

        @Override
        public void onAdError(AdvertiseError error) {
            AdError sent = new AdError(error.sdkType, error.adType, error.appId, error.unitId, error.errorCode, error.errorMessage);
            send(l -> l.onAdError(JSON.toJSONString(sent)));
            shows.remove(key);
        }

        @Override
        public void onAdClose(AdvertiseInfo info) {
            send(l -> l.onAdClose(sdk(info), type(info), info.unitId, extend(info)));
            shows.remove(key);
        }

        @Override
        public void onADClicked(AdvertiseInfo info) {
            send(l -> l.onADClicked(sdk(info), type(info), info.unitId, extend(info)));
        }

        @Override
        public void onAdExposure(AdvertiseInfo info) {
            send(l -> l.onAdExposure(sdk(info), type(info), info.unitId, extend(info)));
        }

        @Override
        public void onPayEvent(AdvertiseInfo info) {
            send(l -> l.onPayEvent(sdk(info), type(info), info.unitId, "ADValue", JSON.toJSONString(info.valueParams)));
        }

        @Override
        public void onEvent(String eventName, Bundle bundle) {
            send(l -> l.onEvent(eventName, BundleUtils.bundleToJson(bundle)));
        }
    }
}
