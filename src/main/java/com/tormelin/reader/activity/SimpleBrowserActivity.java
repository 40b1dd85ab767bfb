package com.tormelin.reader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormelin.common.view.NavigationBar;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.ndaction.NdActionExecutor;
import com.tormelin.reader.common.H5Interface;
import com.tormelin.reader.view.ProgressWebView;
import com.tormelin.reader.webview.ReaderWebHandler;

import reader.changdu.com.reader.R;
import reader.changdu.com.reader.databinding.ActivitySimpleBrowserBinding;

/**
 * A web page in the app: the page's title in the bar, page script can call H5Interface (as
 * "h5Interface"), and ndaction: links run as app actions instead of loading.
 */
public class SimpleBrowserActivity extends BaseViewModelActivity<ActivitySimpleBrowserBinding> {

    public static final String KEY_URL = "url";

    NavigationBar navigationBar;
    ProgressWebView webview;
    protected H5Interface h5Interface;

    public static void start(Context context, String url) {
        context.startActivity(new Intent(context, SimpleBrowserActivity.class).putExtra(KEY_URL, url));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple_browser;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void initView() {
        navigationBar = binding.navigationBar;
        webview = binding.webview;
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        h5Interface = new H5Interface(this, webview);
        webview.addJavascriptInterface(h5Interface, "h5Interface");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!TextUtils.isEmpty(view.getTitle())) {
                    navigationBar.setTitle(view.getTitle());
                }
            }
        });
        String url = getIntent().getStringExtra(KEY_URL);
        if (!TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
        }
    }

    /** An ndaction: link runs here (true); any other address loads in the page (false). */
    protected boolean handleUrl(WebView view, String url) {
        if (url != null && url.startsWith("ndaction:")) {
            NdActionExecutor.create(this).handleUrl(view, url, null, new ReaderWebHandler(view));
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (h5Interface != null) {
            h5Interface.clearRefs();
        }
        if (webview != null) {
            webview.destroy();
        }
        super.onDestroy();
    }
}
