package com.tormelin.reader.webview;

import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.commonlib.ndaction.NdActionHandler;

import java.lang.ref.WeakReference;

/**
 * The handler of actions run from a web page: a script callback (message 4, "js_callback") runs
 * in the page, a reload request reloads it; the rest is handled as any action's.
 */
public class ReaderWebHandler extends NdActionHandler {

    public static final int MSG_JS_CALLBACK = 4;

    private final WeakReference<WebView> webViewRef;

    public ReaderWebHandler(WebView webView) {
        webViewRef = new WeakReference<>(webView);
    }

    @Override
    public void handleMessage(Message msg) {
        WebView webView = webViewRef.get();
        if (msg.what == MSG_JS_CALLBACK && webView != null) {
            String script = msg.getData().getString("js_callback");
            if (!TextUtils.isEmpty(script)) {
                webView.evaluateJavascript(script, null);
            }
            return;
        }
        if (msg.what == MSG_RELOAD && webView != null) {
            webView.reload();
            return;
        }
        super.handleMessage(msg);
    }
}
