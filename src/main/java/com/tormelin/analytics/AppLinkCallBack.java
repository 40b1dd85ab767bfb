package com.tormelin.analytics;

/**
 * Receives the deferred deep link or install referrer an analytics SDK resolved.
 */
public interface AppLinkCallBack {
    void onAppLinkData(AppLinkData linkData);
}
