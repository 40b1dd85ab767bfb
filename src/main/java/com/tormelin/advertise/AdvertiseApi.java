/*
 * Contract that each ad SDK integration fulfils and that AdvertiseFactory's group fans out across.
 * An implementation is initialized with an event listener and says which SDK and ad types it
 * supports. It then requests or configures ads for a unit id with a listener, builds or binds ad
 * views by position, loads reward ads, registers web views and accepts a GDPR consent listener.
 */
package com.tormelin.advertise;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tormelin.AdvertiseComponent;

public interface AdvertiseApi extends AdvertiseComponent {

    void bindView(View view, int position, String viewName);

    <T extends AdvertiseListener> boolean configAdvertise(ViewGroup container, AdSdkType sdkType, AdType adType, String unitId, Bundle extraData, T advertiseListener);

    View getAdView(Context context, int position, String viewName, int adIndex);

    AdSdkType getSupportSdk();

    void init(Context context, AdvertiseEventListener listener);

    boolean isSupport(AdSdkType sdkType, AdType adType);

    void loadFaceBookNativeAd(Context mContext, String unitId, ViewGroup progressBar);

    RewardAd loadRewardAd(Context activity, String unitId, AdSdkType sdkType, RewardLoadListener listener, boolean autoPlay);

    void registerWebView(WebView webView);

    void requestAd(AdSdkType sdkType, AdType type, String unitId, AdvertiseListener listener);

    <T extends AdvertiseResult> boolean requestAdvertise(Context context, AdSdkType sdkType, AdType adType, String unitId, Bundle extraData, AdvertiseListener<T> advertiseListener);

    void setGDPRUpdate(GdprListener listener);


}
