package com.tormelin.extend.data;

/**
 * What a UrlProxiable does where it has nothing to add: available, no timeout, no rewrite, no
 * proxy, no retry, no fallback. UrlProxyFactory then asks the next proxy.
 */
public final class UrlProxiableDefaults {
    private UrlProxiableDefaults() {
    }

    public static boolean isAvailable(UrlProxiable proxy) {
        return true;
    }

    public static long getTimeout(UrlProxiable proxy) {
        return -1L;
    }

    public static void onError(UrlProxiable proxy, String url, Throwable th) {
    }

    public static String rewriteUrl(UrlProxiable proxy, String url) {
        return null;
    }

    public static boolean needsProxy(UrlProxiable proxy) {
        return false;
    }

    public static boolean shouldRetry(UrlProxiable proxy) {
        return false;
    }

    public static String getFallbackUrl(UrlProxiable proxy, String url) {
        return null;
    }
}
