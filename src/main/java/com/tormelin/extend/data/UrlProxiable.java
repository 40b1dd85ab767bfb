package com.tormelin.extend.data;

/**
 * UrlProxyFactory combines several of these into one, asking them in order.
 */
public interface UrlProxiable {
    boolean isAvailable();

    long getTimeout();

    void onError(String url, Throwable th);

    String rewriteUrl(String url);

    boolean needsProxy();

    boolean shouldRetry();

    String getFallbackUrl(String url);
}
