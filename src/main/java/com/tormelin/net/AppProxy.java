/*
 * Proxy settings for the app's main network requests. Most methods delegate to
 * UrlProxiableDefaults, while the timeout and the proxy switch come from app state.
 */
package com.tormelin.net;

import com.tormelin.commonlib.SpFactory;
import com.tormelin.commonlib.utils.TestConfig;
import com.tormelin.extend.data.UrlProxiable;
import com.tormelin.extend.data.UrlProxiableDefaults;

/**
 * 应用主网络代理类
 */
public class AppProxy implements UrlProxiable {
    @Override
    public boolean isAvailable() {
        return UrlProxiableDefaults.isAvailable(this);
    }

    @Override
    public long getTimeout() {
        // The timeout is the stored LAST_LANGUAGE_CHANGE_TIME value from the common MMKV store, or
        // -1 when no value is stored.
        return SpFactory.getCommonMmkv().getLong("LAST_LANGUAGE_CHANGE_TIME", -1L);
    }

    @Override
    public void onError(String requestUrl, Throwable e) {
        UrlProxiableDefaults.onError(this, requestUrl, e);
    }

    @Override
    public String rewriteUrl(String requestUrl) {
        return UrlProxiableDefaults.rewriteUrl(this, requestUrl);
    }

    @Override
    public boolean needsProxy() {
        // Proxying is switched on by the force-retry flag in the test configuration.
        return TestConfig.getInstance().isForceRetry();
    }

    @Override
    public boolean shouldRetry() {
        return UrlProxiableDefaults.shouldRetry(this);
    }

    @Override
    public String getFallbackUrl(String requestUrl) {
        return UrlProxiableDefaults.getFallbackUrl(this, requestUrl);
    }
}
