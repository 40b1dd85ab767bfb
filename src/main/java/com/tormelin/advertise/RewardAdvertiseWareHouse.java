package com.tormelin.advertise;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.MainThread;

import com.tormelin.advertise.app.AdvertiseManager;
import com.tormelin.frame.FrameConst;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The full-screen ads (rewarded video, interstitial) loaded ahead and kept until shown, and the
 * show of one of a list: a kept one at once, else the first of the list that loads.
 */
public class RewardAdvertiseWareHouse {

    private static final RewardAdvertiseWareHouse INSTANCE = new RewardAdvertiseWareHouse();

    public static RewardAdvertiseWareHouse getInstance() {
        return INSTANCE;
    }

    /**
     * Hears the preloads (to report them).
     */
    public interface PreloadAdvertiseListener {
        void onPreloadStart(AdvertiseHelper.Advertise ad, Bundle extras);

        void onPreloadSuccess(AdvertiseRewardResult res, Bundle extras);
    }

    /**
     * An activity of this process that full-screen ads are loaded with, set by
     * {@link AdvertiseRewardLoadActivity}.
     */
    public Activity activity;

    final AdvertiseCache<AdvertiseRewardResult> cache = new AdvertiseCache<>();

    private final Set<String> loading = new HashSet<>();

    private PreloadAdvertiseListener preloadAdvertiseListener;

    public void setPreloadAdvertiseListener(PreloadAdvertiseListener listener) {
        preloadAdvertiseListener = listener;
    }

    Context loadContext() {
        return activity != null ? activity : FrameConst.appContext;
    }

    /**
     * Loads each ad of the list that is neither kept nor loading, and keeps it.
     */
    @MainThread
    public void preload(List<AdvertiseHelper.Advertise> advertises, Bundle extras) {
        if (advertises == null || advertises.isEmpty()) {
            return;
        }
        if (activity == null && FrameConst.appContext != null) {
            AdvertiseRewardLoadActivity.start(FrameConst.appContext);
        }
        for (AdvertiseHelper.Advertise advertise : advertises) {
            if (advertise == null || advertise.id == null || loading.contains(advertise.id)
                    || cache.findCached(advertise) != null) {
                continue;
            }
            if (preloadAdvertiseListener != null) {
                preloadAdvertiseListener.onPreloadStart(advertise, extras);
            }
            load(advertise, extras);
        }
    }

    private void load(AdvertiseHelper.Advertise advertise, Bundle extras) {
        loading.add(advertise.id);
        boolean requested = AdvertiseFactory.getAdvertiseApi().requestAdvertise(loadContext(), advertise.sdkType,
                advertise.adType, advertise.id, extras, new AdvertiseListener<AdvertiseResult>() {
                    @Override
                    public void onAdLoad(AdvertiseResult result) {
                        loading.remove(advertise.id);
                        if (!(result instanceof AdvertiseRewardResult)) {
                            AdvertiseHelper.releaseResult(result);
                            return;
                        }
                        cache.add((AdvertiseRewardResult) result);
                        if (preloadAdvertiseListener != null) {
                            preloadAdvertiseListener.onPreloadSuccess((AdvertiseRewardResult) result, extras);
                        }
                        AdvertiseManager.notifyAdLoaded();
                    }

                    @Override
                    public void onAdError(AdvertiseError error) {
                        loading.remove(advertise.id);
                    }
                });
        if (!requested) {
            loading.remove(advertise.id);
        }
    }

    /**
     * Takes the first kept, unexpired ad of these units, or null.
     */
    public AdvertiseRewardResult take(List<AdvertiseHelper.Advertise> advertises) {
        if (advertises == null) {
            return null;
        }
        for (AdvertiseHelper.Advertise advertise : advertises) {
            AdvertiseRewardResult result = advertise == null ? null : cache.takeByKey(advertise.id);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * Unit ids of the kept ads.
     */
    public List<String> getUnitIds() {
        return new ArrayList<>(cache.getKeys());
    }

    /**
     * Shows one ad of the list on the activity: a kept one, else the first that loads. The
     * listener hears the show (or the error) on the main thread.
     */
    @MainThread
    public void show(Activity activity, List<AdvertiseHelper.Advertise> advertises, Bundle extras, RewardVediolAdvertiseListener listener) {
        AdvertiseRewardResult kept = take(advertises);
        if (kept != null) {
            showResult(activity, kept, extras, listener);
            return;
        }
        AdvertiseHelper.loadAds(advertises, extras, new AdvertiseListener<AdvertiseResult>() {
            @Override
            public void onAdLoad(AdvertiseResult result) {
                if (result instanceof AdvertiseRewardResult) {
                    showResult(activity, (AdvertiseRewardResult) result, extras, listener);
                } else {
                    AdvertiseHelper.releaseResult(result);
                    listener.onAdError(new AdError(result.sdkType, result.adType, result.appId, result.unitId, AdvertiseError.ERROR_UNKNOWN, "not a full-screen ad"));
                }
            }

            @Override
            public void onAdError(AdvertiseError error) {
                listener.onAdError(error);
            }
        });
    }

    private void showResult(Activity activity, AdvertiseRewardResult result, Bundle extras, RewardVediolAdvertiseListener listener) {
        RewardAdvertiseHelper.setIsRewardAdShow(true);
        AdvertiseConst.isFullScreenAdShowing = true;
        result.showReward(activity, extras != null ? extras : new Bundle(), new RewardVediolAdvertiseListener() {
            @Override
            public void onAdReward(AdvertiseInfo advertiseInfo) {
                listener.onAdReward(advertiseInfo);
            }

            @Override
            public void onAdError(AdvertiseError error) {
                shown(result);
                listener.onAdError(error);
            }

            @Override
            public void onAdClose(AdvertiseInfo advertiseInfo) {
                shown(result);
                listener.onAdClose(advertiseInfo);
            }

            @Override
            public void onADClicked(AdvertiseInfo advertiseInfo) {
                listener.onADClicked(advertiseInfo);
            }

            @Override
            public void onAdExposure(AdvertiseInfo advertiseInfo) {
                listener.onAdExposure(advertiseInfo);
            }

            @Override
            public void onPayEvent(AdvertiseInfo advertiseInfo) {
                listener.onPayEvent(advertiseInfo);
            }

            @Override
            public void onEvent(String eventName, Bundle bundle) {
                listener.onEvent(eventName, bundle);
            }
        });
    }

    private void shown(AdvertiseRewardResult result) {
        RewardAdvertiseHelper.setIsRewardAdShow(false);
        AdvertiseConst.isFullScreenAdShowing = false;
        AdvertiseHelper.releaseResult(result);
    }
}
