package com.tormelin.advertise;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.commonlib.analytics.AnalyticsManager;
import com.tormelin.frame.AppFrame;

import java.util.List;
import java.util.Map;

/**
 * Works through an ordered AdItem list as a waterfall. It requests the first supported item and
 * moves on to the next item when that one reports an error.
 */
public class AdvertiseViewRequestHelper {

    public static final String TAG = "ViewRequestHelper";

    /**
     * The fallback always runs on the main thread and is posted there when called from another
     * thread. A null context drops the error, so neither the next item nor the caller's onAdError
     * runs.
     */
    private void runOnMainLooper(AdError error, Context context, List<AdConfig.AdItem> advertiseList, int index, Bundle extraData, AdvertiseListener advertiseListener) {
        if (context == null) {
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                handleAdError(error, context, advertiseList, index, extraData, advertiseListener);
            }
        };

        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            AppFrame.mainHandler.post(runnable);
        }
    }

    private void handleAdError(AdError error1, Context context, List<AdConfig.AdItem> advertiseList, int index, Bundle extraData, AdvertiseListener advertiseListener) {
        try {
            // A reporting failure is swallowed so it cannot stop the fallback below.
            String position = extraData != null ? extraData.getString("position", "") : "";
            AnalyticsReporter.reportAdEvent(error1.sdkType, error1.adType, error1.getAdId(),
                    error1.requestJson, error1.message, position);
        } catch (Throwable e) {
            e.getLocalizedMessage();
        }

        // 当前广告失败后，依次尝试下一个
        if (requestFromIndex(context, advertiseList, index + 1, extraData, advertiseListener)) {
            return;
        }

        // The caller hears of the error only after every later item has failed or was not
        // supported.
        if (advertiseListener != null) {
            advertiseListener.onAdError(error1);
        }
    }

    /**
     * Returns true as soon as one item's request is accepted. Returns false when index is past the
     * end or no later item is both supported and accepted. For example, a list of 3 with index 3
     * returns false.
     */
    private boolean requestFromIndex(Context context, List<AdConfig.AdItem> advertiseList, int index, Bundle extraData, AdvertiseListener advertiseListener) {
        boolean isReq = false;

        int size = advertiseList.size();
        if (index >= size) {
            return false;
        }

        AdvertiseApi advertiseApi = AdvertiseFactory.getAdvertiseApi();
        for (int i = index; i < size; i++) {
            AdConfig.AdItem item = advertiseList.get(i);
            boolean  isSupport = advertiseApi.isSupport(item.sdkType, item.adType);

            if (isSupport) {
                // The caller's Bundle is changed in place and shared with later fallbacks. The
                // first supported item with a sceneId sets KEY_SCENE_ID, and later items keep that
                // value.
                if(!TextUtils.isEmpty(item.sceneId)){
                    if(extraData == null) {
                        extraData = new Bundle();
                    }
                    if(!extraData.containsKey("KEY_SCENE_ID")) {
                        extraData.putString("KEY_SCENE_ID", item.sceneId);
                    }
                }
                // The listener captures i, so an error from this item resumes the search at i + 1.
                NormalAdvertiseListener<AdHandle> listener = createListener(context, advertiseList, i, extraData, advertiseListener);
                isReq = advertiseApi.requestAdvertise(context, item.sdkType, item.adType, item.unitId, extraData, listener);
            } else {
                isReq = false;
            }

            if (isReq) {
                break;
            }
        }

        return isReq;
    }

    public void requestAds(Context context, List<AdConfig.AdItem> advertiseList, Bundle extraData, AdvertiseListener<AdObject> advertiseListener) {
        boolean isReq = requestFromIndex(context, advertiseList, 0, extraData, advertiseListener);
        if (!isReq) {
            if (advertiseListener != null) {
                // Reported only when no item accepted the first request. The list is serialized
                // into the error for diagnosis.
                AdError adError = new AdError(AdSdkType.NONE, AdType.NONE, "", JSON.toJSONString(advertiseList), 9999, "no ad.");
                advertiseListener.onAdError(adError);
            }
        }
    }

    @NonNull
    private NormalAdvertiseListener createListener(Context context, List<AdConfig.AdItem> advertiseList, int index, Bundle extraData, AdvertiseListener<AdObject> advertiseListener) {
        return new NormalAdvertiseListener<AdHandle>() {
            @Override
            public void onAdError(AdError error) {
                runOnMainLooper(error, context, advertiseList, index, extraData, advertiseListener);
            }

            @Override
            public void onAdLoad(AdHandle adHandle) {
                // With no caller listener, the loaded handle is disposed immediately.
                if (advertiseListener != null) {
                    advertiseListener.onAdLoad(adHandle);
                } else {
                    adHandle.dispose();
                }
            }

            @Override
            public void onAdClose(AdSdkType sdkType, AdType adType, String uniId, String extendValue) {
                AdCloseDefaults.onAdClose(this,sdkType, adType, uniId, extendValue);
            }

            @Override
            public void onADClicked(AdSdkType sdkType, AdType adType, String uniId, String extendValue) {
                // The click flag is set before forwarding, even when the caller's listener is not
                // a NormalAdvertiseListener.
                AdClickTracker.clicked = true;
                if (advertiseListener instanceof NormalAdvertiseListener) {
                    ((NormalAdvertiseListener) advertiseListener).onADClicked(sdkType,adType,uniId,extendValue);
                }
            }

            @Override
            public void onAdExposure(AdSdkType sdkType, AdType adType, String uniId, String extendValue) {
                if (advertiseListener instanceof NormalAdvertiseListener) {
                    ((NormalAdvertiseListener) advertiseListener).onAdExposure(sdkType,adType,uniId,extendValue);
                }
            }

            @Override
            public void onEvent(String event, @Nullable Bundle extraData) {
                AnalyticsManager.getInstance().onEvent(AppFrame.appContext,event,extraData);
            }

            @Override
            public void onAdLoad(AdSdkType sdkType, AdType adType, String uniId, String extendValue) {
                AdLoadDefaults.onAdLoad(this,sdkType,adType,uniId,extendValue);
            }

            @Override
            public void onPayEvent(AdSdkType sdkType, AdType adType, String uniId, String event, Map<String, Object> extendValue) {
                // adpositionid is 0 when extraData is null or has no such key.
                AdConfig.reportPayEvent(event,extendValue,extraData != null ? extraData.getInt("adpositionid", 0) : 0);
            }


        };
    }
}
