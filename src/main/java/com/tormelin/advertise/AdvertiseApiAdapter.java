/*
 * Base class giving AdvertiseApi implementations empty or null defaults for view binding, init,
 * native loading and reward loading. It passes getSupportSdk, registerWebView, requestAdvertise
 * and setGDPRUpdate to AdvertiseHelper with itself as the target. configAdvertise, isSupport and
 * requestAd stay abstract, so each subclass must still say what it supports and how it requests
 * ads.
 */
package com.tormelin.advertise;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

abstract public class AdvertiseApiAdapter implements AdvertiseApi {

    @Override
    public void bindView(View view, int position, String viewName) {

    }

    @Override
    public View getAdView(Context context, int position, String viewName, int adIndex) {
        return null;
    }

    @Override
    public AdSdkType getSupportSdk() {
        // Passing this lets AdvertiseHelper answer per implementation, and
        // AdvertiseFactory.getAdvertiseApi drops any class answered with NONE.
        return AdvertiseHelper.getSupportSdk(this);
    }

    @Override
    public void init(Context context, AdvertiseEventListener listener) {

    }

    @Override
    public void loadFaceBookNativeAd(Context mContext, String unitId, ViewGroup progressBar) {

    }

    @Override
    public RewardAd loadRewardAd(Context activity, String unitId, AdSdkType sdkType, RewardLoadListener listener, boolean autoPlay) {
        return null;
    }

    @Override
    public void registerWebView(WebView webView) {
        AdvertiseHelper.registerWebView(this,webView);
    }

    @Override
    public <T extends AdvertiseResult> boolean requestAdvertise(Context context, AdSdkType sdkType, AdType adType, String unitId, Bundle extraData, AdvertiseListener<T> advertiseListener) {
        return AdvertiseHelper.requestAdvertise(this,context,sdkType,adType,unitId,extraData,advertiseListener);
    }

    @Override
    public void setGDPRUpdate(GdprListener listener) {
        AdvertiseHelper.setGdprUpdate(this,listener);
    }
}
