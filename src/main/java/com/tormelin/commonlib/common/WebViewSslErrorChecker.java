/*
 * Answers SSL questions for web views. The two flag methods return false for every input. The
 * hostname check rejects an empty name or a null session before asking HttpsURLConnection's
 * default hostname verifier.
 */
package com.tormelin.commonlib.common;

import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.WebView;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class WebViewSslErrorChecker {
    public static boolean isSslCheckDisabled() {
        return false;
    }

    public static boolean shouldIgnoreSslError(WebView view, SslError error) {
        return false;
    }

    public static boolean isTrustedHostname(String hostname, SSLSession session) {
        if (TextUtils.isEmpty(hostname) || session == null) {
            return false;
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
