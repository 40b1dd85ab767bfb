/*
 * Hooks around URL requests: availability, timeout, error reporting, rewriting, proxy and retry
 * decisions, and a fallback URL. Every default body delegates to UrlProxiableDefaults and passes
 * this instance.
 */
package com.tormelin.extend.data;

public interface UrlProxiable {
    default boolean isAvailable() { return UrlProxiableDefaults.isAvailable(this); }

    default long getTimeout() { return UrlProxiableDefaults.getTimeout(this); }

    default void onError(String url, Throwable th) { UrlProxiableDefaults.onError(this, url, th); }

    default String rewriteUrl(String url) { return UrlProxiableDefaults.rewriteUrl(this, url); }

    default boolean needsProxy() { return UrlProxiableDefaults.needsProxy(this); }

    default boolean shouldRetry() { return UrlProxiableDefaults.shouldRetry(this); }

    default String getFallbackUrl(String url) { return UrlProxiableDefaults.getFallbackUrl(this, url); }
}
