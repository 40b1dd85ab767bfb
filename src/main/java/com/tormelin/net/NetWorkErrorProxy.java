/*
 * Reports failed network requests to analytics with the URL, an error code, the error message and
 * the action id read from the URL. Every other proxy decision is left to UrlProxiableDefaults.
 */
package com.tormelin.net;

import android.net.Uri;

import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.extend.data.UrlProxiable;
import com.tormelin.extend.data.UrlProxiableDefaults;
import com.tormelin.net.utils.ConnectException;

public class NetWorkErrorProxy implements UrlProxiable {

    @Override
    public void onError(String requestUrl, Throwable e) {

        // requestUrl must be non-null. Lower-casing lets the parameter name "actionid" match any
        // casing, and it also makes the reported URL and action id lower case.
        String url = requestUrl.toLowerCase();
        String actionId = "";
        try {
            Uri uri = Uri.parse(url);
            // An absent parameter leaves actionId null. A URL whose query cannot be read throws
            // into the catch and leaves actionId empty.
            actionId = uri.getQueryParameter("actionid");
        } catch (Exception e1) {
        }

        // This ConnectException is the com.tormelin.net.utils type. Its code is reported; any other
        // error reports code 0.
        if (e instanceof ConnectException) {
            AnalyticsSa.reportNetworkError(url, ((ConnectException)e).code, e.getMessage(), actionId, e);

        } else {
            AnalyticsSa.reportNetworkError(url, 0, e.getMessage(), actionId, e);
        }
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
    public String rewriteUrl(String requestUrl) {
        return UrlProxiableDefaults.rewriteUrl(this, requestUrl);
    }

    @Override
    public boolean needsProxy() {
        return UrlProxiableDefaults.needsProxy(this);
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
