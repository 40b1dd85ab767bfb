package com.tormelin.analytics;

/**
 * Receives remote configuration fetched by an analytics SDK.
 */
public interface RemoteConfigCallBack {
}
