/*
 * Every SSL error is reported as not to be ignored, since the check returns false for any input.
 */
package com.tormelin.reader.common;

import android.net.http.SslError;
import android.webkit.WebView;

public class WebViewSslErrorChecker {
    public static boolean shouldIgnoreSslError(WebView view, SslError error) {
        return false;
    }
}
