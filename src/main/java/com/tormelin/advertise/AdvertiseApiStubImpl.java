/*
 * Implements every AdvertiseApi method as a no-op. Support checks and configAdvertise return
 * false, view and reward lookups return null, and the remaining methods do nothing. The exceptions
 * are getSupportSdk, registerWebView, requestAdvertise and setGDPRUpdate, which pass through to
 * AdvertiseHelper with this as the target, as AdvertiseApiAdapter does. hideAd is an extra public
 * method outside the interface and does nothing.
 */
package com.tormelin.advertise;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class AdvertiseApiStubImpl implements AdvertiseApi{

    @Override
    public void bindView(View view, int position, String viewName) {

    }

    @Override
    public <T extends AdvertiseListener> boolean configAdvertise(ViewGroup container, AdSdkType sdkType, AdType adType, String unitId, Bundle extraData, T advertiseListener) {
        return false;
    }

    @Override
    public View getAdView(Context context, int position, String viewName, int adIndex) {
        return null;
    }

    @Override
    public AdSdkType getSupportSdk() {
        // If AdvertiseHelper answers NONE for this class, AdvertiseFactory.getAdvertiseApi leaves
        // it out of the group.
        return AdvertiseHelper.getSupportSdk(this);
    }

    public void hideAd() {

    }

    @Override
    public void init(Context context, AdvertiseEventListener listener) {

    }

    @Override
    public boolean isSupport(AdSdkType sdkType, AdType adType) {
        // A false here makes the group's isSupport move on to the next implementation in the list.
        return false;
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
    public void requestAd(AdSdkType sdkType, AdType type, String unitId, AdvertiseListener listener) {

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
