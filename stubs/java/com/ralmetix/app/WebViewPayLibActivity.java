// Stand-in for the ralmetix pay SDK (its pay server, paysdk.ashx, can't be had): its web pay page (a payment's webUrl in a WebView; closing it ends the payment).
package com.ralmetix.app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class WebViewPayLibActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        setTitle(getIntent().getStringExtra("title"));
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
