package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.tormelin.beandata.response.AdmobAdDto20018;
import com.tormelin.common.AppParameterManager;

/**
 * The rewarded-ad offer of a pay panel drawn in the page (the watch-ad part): inflated from its
 * stub, shown while isShowable says so for the 20018 ad, redrawn through its listener while its
 * cool-down runs; watchAd runs the ad and the listener hears of the reward.
 */
public abstract class WatchMultiAdPartAbsHolder extends BasePayHolder<AdmobAdDto20018> {

    protected final WatchMultiAdListener listener;
    protected View contentView;
    /** The cool-down between two ads, in ms (the app parameter watchAdFreezeTime). */
    protected final long coldDownDuration;
    private boolean customStyle;
    private boolean exposeEnabled;

    public WatchMultiAdPartAbsHolder(ViewStub stub, WatchMultiAdListener listener) {
        super(stub);
        this.listener = listener != null ? listener : new WatchMultiAdListener() {
        };
        coldDownDuration = AppParameterManager.getInstance().getAppParams().getWatchAdFreezeTime() * 1000L;
    }

    /** The holder styles itself (applyStyle) rather than taking the panel's style. */
    public void setCustomStyle(boolean customStyle) {
        this.customStyle = customStyle;
    }

    /** Exposures of the offer are reported (onExpose). */
    public void setExposeEnabled(boolean exposeEnabled) {
        this.exposeEnabled = exposeEnabled;
    }

    @Override
    public void expose() {
        if (exposeEnabled) {
            super.expose();
        }
    }

    public AdmobAdDto20018 getAdData() {
        return data;
    }

    @Override
    protected void onViewInflated(View view) {
        contentView = view;
        super.onViewInflated(view);
    }

    @Override
    protected void bindViews(View view) {
        onViewCreated(view);
    }

    protected void onViewCreated(View contentHolder) {
    }

    @Override
    protected boolean isAvailable(AdmobAdDto20018 data) {
        return isShowable(data);
    }

    protected boolean isShowable(AdmobAdDto20018 data) {
        return isUnavailable(data);
    }

    /** For the holder of an ad that can't be watched now: shown when true. */
    protected boolean isUnavailable(AdmobAdDto20018 data) {
        return false;
    }

    protected boolean isDayMode() {
        return !isNightMode();
    }

    public void applyStyle() {
        onViewModeChanged();
    }

    protected void refreshStyle() {
        onStyleChanged();
    }

    /** The reading mode changed: restyled here unless the host styles it (applyStyle). */
    public void onViewModeChanged() {
        if (!customStyle) {
            onStyleChanged();
        }
    }

    public void onStyleChanged() {
    }

    public void onParentAttached(ViewGroup parent) {
        onAttach(parent);
    }

    public void onAttach(ViewGroup parent) {
    }

    public void onDetach() {
    }

    protected void watchAd(AdmobAdDto20018 item) {
        listener.onPayInfoStop();
        AdPanelBase.watch(contentView, item, new Runnable() {
            @Override
            public void run() {
                listener.onWatchAd();
            }
        });
    }

    public interface WatchMultiAdListener {
        /** The panel's pending work stops (an ad was asked for). */
        default void onPayInfoStop() {
        }

        /** An ad was watched to its reward. */
        default void onWatchAd() {
        }

        /** The page holding the panel is drawn again (the cool-down moved). */
        default void requestRedraw() {
        }
    }
}
