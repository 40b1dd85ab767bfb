// Stand-in for Sensors Data: the WebView.loadUrl hook of its JS bridge; the page load itself is the caller's, so this does nothing.
package com.sensorsdata.analytics.android.sdk.jsbridge;

import android.view.View;

public class JSHookAop {
    public static void loadUrl(View webView, String url) {
    }
}
