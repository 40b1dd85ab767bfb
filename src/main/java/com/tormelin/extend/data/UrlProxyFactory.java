/*
 * Holds one process-wide UrlProxiable that combines the answers of several proxies. Availability
 * requires every proxy, needsProxy and shouldRetry need any one, timeout, rewrite and fallback
 * take the first usable value, and errors go to every non-null proxy. getProxy returns null until
 * install runs, and each install replaces the previous composite.
 */
package com.tormelin.extend.data;

import android.text.TextUtils;

/**
 * 网络请求的url代理工厂，可统一拦截并进行url代理
 *
 */
public class UrlProxyFactory {
    static UrlProxiable proxy;

    /**
     * The varargs array is captured by reference and read on every call. With no proxies, the
     * composite is available, has timeout -1, returns the URL unchanged, needs no proxy or retry,
     * and has no fallback.
     */
    public static void install(final UrlProxiable... proxies) {
        proxy = new UrlProxiable() {
            // 所有proxy可用时才为可用
            @Override
            public boolean isAvailable() {
                for (UrlProxiable proxy : proxies) {
                    if (!proxy.isAvailable()) {
                        return false;
                    }
                }

                return true;
            }

            // 取第一个有效的超时时间返回，均无效时返回-1
            @Override
            public long getTimeout() {
                for (UrlProxiable proxy : proxies) {
                    // Example: timeouts 0, 3000 and 5000 give 3000, and the third proxy is never
                    // asked.
                    long timeout = proxy.getTimeout();
                    if (timeout > 0) {
                        return timeout;
                    }
                }

                return -1;
            }

            @Override
            public void onError(String url, Throwable th) {
                for (UrlProxiable proxy : proxies) {
                    if (proxy != null) {
                        proxy.onError(url, th);
                    }
                }
            }

            // 取第一个非空的改写结果，均为空时返回原url
            @Override
            public String rewriteUrl(String url) {
                for (UrlProxiable proxy : proxies) {
                    String result = proxy.rewriteUrl(url);
                    if (!TextUtils.isEmpty(result)) {
                        return result;
                    }
                }

                return url;
            }

            @Override
            public boolean needsProxy() {
                for (UrlProxiable proxy : proxies) {
                    if (proxy.needsProxy()) {
                        return true;
                    }
                }

                return false;
            }

            @Override
            public boolean shouldRetry() {
                for (UrlProxiable proxy : proxies) {
                    if (proxy.shouldRetry()) {
                        return true;
                    }
                }

                return false;
            }

            @Override
            public String getFallbackUrl(String url) {
                // Unlike rewriteUrl, an empty string counts as a result here and ends the search.
                for (UrlProxiable proxy : proxies) {
                    if (proxy != null) {
                        String result = proxy.getFallbackUrl(url);
                        if (result != null) {
                            return result;
                        }
                    }
                }

                return null;
            }
        };
    }

    public static UrlProxiable getProxy() {
        return proxy;
    }
}
