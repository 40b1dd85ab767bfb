/*
 * Proxy for analytics network traffic. Its fallback URL comes from HostHelper host rewriting, and
 * it asks for a retry on every failure. All other decisions go to UrlProxiableDefaults.
 */
package com.tormelin.net;

import com.tormelin.commonlib.utils.LogManager;
import com.tormelin.commonlib.utils.TestConfig;
import com.tormelin.extend.data.UrlProxiable;
import com.tormelin.extend.data.UrlProxiableDefaults;

/**
 * 统计相关网络访问地址代理；
 */
public class UmengUrlProxy implements UrlProxiable {
    
    @Override
    public String getFallbackUrl(String requestUrl) {
        // HostHelper returns the input unchanged when no host mapping matches, so the fallback can
        // be the same URL that failed.
        String url = HostHelper.rewriteUrl(requestUrl);
        // When log writing is enabled in the test configuration, the old and new URLs are written
        // between start and end markers.
        if (TestConfig.getInstance().isWriteLog()) {
            LogManager.writeLog("========替换开始=====");
            LogManager.writeLog("旧的url======>");
            LogManager.writeLog(requestUrl);
            LogManager.writeLog("新的url======>");
            LogManager.writeLog(url);
            LogManager.writeLog("========替换结束=====");
        }

        return url;
    }

    @Override
    public boolean isAvailable() {
        return UrlProxiableDefaults.isAvailable(this);
    }

    @Override
    public long getTimeout() {
        return UrlProxiableDefaults.getTimeout(this);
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
        return UrlProxiableDefaults.needsProxy(this);
    }

    @Override
    public boolean shouldRetry() {
        // A retry is requested for every failure without consulting UrlProxiableDefaults.
        return true;
    }
}
