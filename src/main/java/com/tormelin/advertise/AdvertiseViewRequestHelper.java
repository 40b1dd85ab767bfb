/*
 * Loads ads by working down a configured list of ad items. requestAds starts at index 0. Each item
 * the facade supports gets a wrapping listener that, on error, reports the failure and resumes the
 * search at the next index. The caller's listener then sees either a load from the item that
 * succeeded or a single error. That error is code 9999 "no ad." when nothing could be requested at
 * all, or the last failing item's error when every started request failed.
 */
package com.tormelin.advertise;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.commonlib.analytics.AnalyticsManager;
import com.tormelin.frame.FrameConst;

import java.util.List;
import java.util.Map;

public class AdvertiseViewRequestHelper {

    public static final String TAG = "ViewRequestHelper";

    /**
     * Runs the fallback on the main looper, directly when already on it. A null context drops the
     * error, so the caller's listener gets no callback.
     */
    private void runOnMainLooper(AdvertiseError error, Context context, List<AdConfig.AdItem> advertiseList, int index, Bundle extraData, AdvertiseListener advertiseListener) {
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
            FrameConst.mainHandler.post(runnable);
        }
    }

    private void handleAdError(AdvertiseError error1, Context context, List<AdConfig.AdItem> advertiseList, int index, Bundle extraData, AdvertiseListener advertiseListener) {
        try {
            // The position extra, or an empty string when it is absent, tags the error report. A
            // reporting failure is swallowed so the fallback still runs.
            String position = extraData != null ? extraData.getString("position", "") : "";
            AnalyticsSa.reportAdError(error1, position);
        } catch (Throwable e) {
            e.getLocalizedMessage();
        }

        // 当前广告失败后，依次尝试下一个
        if (requestFromIndex(context, advertiseList, index + 1, extraData, advertiseListener)) {
            return;
        }

        if (advertiseListener != null) {
            advertiseListener.onAdError(error1);
        }
    }

    /**
     * Returns true at the first item whose request is accepted, skipping unsupported or refused
     * items. Example: for items A (unsupported), B (refused) and C (accepted) from index 0, it
     * stops at C with true. An index past the end returns false.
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
                // A scene id is added only if none is present yet. The same bundle carries on to
                // later items and retries, so the first supported item with a scene id sets it for
                // the rest of the list.
                if(!TextUtils.isEmpty(item.sceneId)){
                    if(extraData == null) {
                        extraData = new Bundle();
                    }
                    if(!extraData.containsKey("KEY_SCENE_ID")) {
                        extraData.putString("KEY_SCENE_ID", item.sceneId);
                    }
                }
                // The listener remembers index i, so an error from this item resumes at i + 1.
                NormalAdvertiseListener<AdvertiseResult> listener = createListener(context, advertiseList, i, extraData, advertiseListener);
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

    public void requestAds(Context context, List<AdConfig.AdItem> advertiseList, Bundle extraData, AdvertiseListener<AdvertiseResult> advertiseListener) {
        boolean isReq = requestFromIndex(context, advertiseList, 0, extraData, advertiseListener);
        if (!isReq) {
            if (advertiseListener != null) {
                // Code 9999, with the item list serialized to JSON, marks that no item could be
                // requested at all; an empty list also ends here.
                AdError adError = new AdError(AdSdkType.NONE, AdType.NONE, "", JSON.toJSONString(advertiseList), 9999, "no ad.");
                advertiseListener.onAdError(adError);
            }
        }
    }

    @NonNull
    private NormalAdvertiseListener<AdvertiseResult> createListener(Context context, List<AdConfig.AdItem> advertiseList, int index, Bundle extraData, AdvertiseListener<AdvertiseResult> advertiseListener) {
        return new NormalAdvertiseListener<AdvertiseResult>() {
            @Override
            public void onAdError(AdvertiseError error) {
                runOnMainLooper(error, context, advertiseList, index, extraData, advertiseListener);
            }

            @Override
            public void onAdLoad(AdvertiseResult adHandle) {
                // With no caller listener, the loaded ad is released right away.
                if (advertiseListener != null) {
                    advertiseListener.onAdLoad(adHandle);
                } else {
                    adHandle.release();
                }
            }

            @Override
            public void onADClicked(AdvertiseInfo advertiseInfo) {
                // Sets the shared AdvertiseConst.adClicked flag before forwarding. Clicks and
                // exposures reach the caller only if it is a NormalAdvertiseListener.
                AdvertiseConst.adClicked = true;
                if (advertiseListener instanceof NormalAdvertiseListener) {
                    ((NormalAdvertiseListener) advertiseListener).onADClicked(advertiseInfo);
                }
            }

            @Override
            public void onAdExposure(AdvertiseInfo advertiseInfo) {
                if (advertiseListener instanceof NormalAdvertiseListener) {
                    ((NormalAdvertiseListener) advertiseListener).onAdExposure(advertiseInfo);
                }
            }

            @Override
            public void onEvent(String event, @Nullable Bundle extraData) {
                AnalyticsManager.getInstance().onEvent(FrameConst.appContext,event,extraData);
            }

            @Override
            public void onPayEvent(AdvertiseInfo advertiseInfo) {
                // The pay values go to AdConfig.reportPayEvent with the adpositionid extra, or 0
                // when there are no extras.
                AdConfig.reportPayEvent(null,advertiseInfo.valueParams,extraData != null ? extraData.getInt("adpositionid", 0) : 0);
            }


        };
    }
}
