package com.tormelin.bookread.text.readfile;

import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.tormelin.advertise.app.AdRequestTimes;
import com.tormelin.advertise.app.AdvertiseColdDownManager;
import com.tormelin.advertise.app.RewardAdvertiseTimeHelper;
import com.tormelin.beandata.response.AdmobAdDto20018;
import com.tormelin.common.AppParameterManager;
import com.tormelin.commonlib.common.ActionUtils;
import com.tormelin.commonlib.ndaction.NdActionHandler;

/**
 * A pay-panel offer to unlock the chapter by watching a rewarded ad (the 20018 admobAdNew). Shown
 * while the ad can be watched; a click runs the offer's ndaction link (the ad), and once the ad
 * rewards the watch time is kept (for the cool-down between two ads) and the listener hears it.
 */
public abstract class AdPanelBase extends BasePayHolder<AdmobAdDto20018> {

    protected final AdPanelListener listener;
    /** The cool-down between two ads, in ms (the app parameter watchAdFreezeTime). */
    protected final long duration;
    protected final long freezeDuration;
    protected View content;
    protected View inflatedView;
    protected AdmobAdDto20018 currentData;
    private boolean lazyInflate;

    public AdPanelBase(ViewStub viewStub, AdPanelListener listener) {
        super(viewStub);
        this.listener = listener != null ? listener : new AdPanelListener() {
        };
        duration = AppParameterManager.getInstance().getAppParams().getWatchAdFreezeTime() * 1000L;
        freezeDuration = duration;
    }

    /** The panel is inflated when it first has an ad to show. */
    public void setLazyInflate(boolean lazyInflate) {
        this.lazyInflate = lazyInflate;
    }

    public void setData(AdmobAdDto20018 data) {
        bindData(data);
    }

    public void refresh(AdmobAdDto20018 data) {
        bindData(data);
    }

    @Override
    public void bindData(AdmobAdDto20018 data) {
        currentData = data;
        super.bindData(data);
    }

    public AdmobAdDto20018 getAdData() {
        return data;
    }

    @Override
    protected void onViewInflated(View view) {
        content = view;
        inflatedView = view;
        super.onViewInflated(view);
    }

    @Override
    protected void bindViews(View view) {
        findViews(view);
    }

    protected void findViews(View contentView) {
    }

    @Override
    protected boolean isAvailable(AdmobAdDto20018 data) {
        return isAvailableFor(data);
    }

    protected boolean isAvailableFor(AdmobAdDto20018 data) {
        return data != null && data.watchable;
    }

    protected boolean isDayMode() {
        return !isNightMode();
    }

    /** A full-screen ad is ready. */
    public void onAdLoaded() {
        onRefresh();
    }

    public void refreshSkin() {
        refreshTheme();
    }

    public void refreshTheme() {
        applyTheme();
    }

    @Override
    protected void updateTheme() {
        if (view != null) {
            onRebind();
        }
    }

    public void onRebind() {
        refreshStyle();
    }

    protected void refreshStyle() {
        release();
    }

    public void release() {
    }

    public void onAttach(ViewGroup parent) {
    }

    public void onDetach(ViewGroup parent) {
    }

    public void onDestroy() {
    }

    protected void onAdClick(AdmobAdDto20018 data) {
        listener.onChanged();
        watch(view, data, new Runnable() {
            @Override
            public void run() {
                listener.onWatchAd();
            }
        });
    }

    /**
     * Runs the offer's link (the rewarded ad); on its reward (9088) the watch time is kept for the
     * cool-down and onReward runs.
     */
    static void watch(View view, AdmobAdDto20018 data, final Runnable onReward) {
        if (view == null || data == null || TextUtils.isEmpty(data.ndactionLink)) {
            return;
        }
        ActionUtils.executeAction(view, data.ndactionLink, new NdActionHandler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == WHAT_AD_REWARD) {
                    AdRequestTimes.increment();
                    RewardAdvertiseTimeHelper.lastRewardTime = SystemClock.elapsedRealtime();
                    RewardAdvertiseTimeHelper.lastWatchTime = RewardAdvertiseTimeHelper.lastRewardTime;
                    AdvertiseColdDownManager.notifyGlobalListeners();
                    onReward.run();
                }
                super.handleMessage(msg);
            }
        });
    }

    /**
     * What the panel tells its host.
     */
    public interface AdPanelListener {
        /** An ad was watched to its reward. */
        default void onWatchAd() {
        }

        /** The panel was used (an ad was asked for). */
        default void onChanged() {
        }

        default void onDismiss() {
        }

        default void onCountdownProgressChanged() {
            requestRedraw();
        }

        default void requestRedraw() {
        }
    }
}
