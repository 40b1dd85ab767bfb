/*
 * Exposes methods that pages in a WebView call through JavaScript. The activity and WebView are
 * held through soft references, which clearRefs drops. One method reports a finished purchase to
 * the host activity. The other opens a share chooser on the main thread and, once the chooser
 * returns, calls a JavaScript function named by the page.
 */
package com.tormelin.reader.common;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.tormelin.bookread.setting.SettingSchemeHelper;
import com.tormelin.commonlib.common.FragmentForResult;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.reader.ApplicationReader;
import com.tormelin.reader.activity.BrowserActivity;
import com.tormelin.reader.share.native_1.Share2;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.lang.ref.SoftReference;
import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 在webview加载的页面里可以用JS调用Java的方法
 */
public class H5Interface {
    /**
     * Soft references let the activity and WebView be collected, and clearRefs sets both fields to
     * null, so callers check both the field and get() before use.
     */
    private SoftReference<FragmentActivity> activityRef;
    private SoftReference<WebView> webViewRef;

    public H5Interface(FragmentActivity activity, WebView webView) {
        this.activityRef = new SoftReference<>(activity);
        this.webViewRef = new SoftReference<>(webView);
    }

    public void clearRefs() {
        this.activityRef = null;
        this.webViewRef = null;
    }

    /**
     * A BrowserActivity receives message what 1 with both args 0; any other activity is notified
     * through SettingSchemeHelper. Returns without action if the activity is gone.
     */
    @JavascriptInterface
    public void readingBackgroundPurchaseComplete() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        if (this.activityRef.get() instanceof BrowserActivity) {
            ((BrowserActivity)this.activityRef.get()).sendMessage(Message.obtain(null, 1, 0, 0));
        } else {
            SettingSchemeHelper.notifyPurchaseComplete(activityRef.get());
        }
    }

    /**
     * Expects URL-encoded JSON with title, url and jsfunctionname; title and url are joined with a
     * newline as plain-text share content. Starting the share is posted to the main handler, since
     * JavaScript-interface calls arrive off the main thread. Decode or parse failures are logged
     * and otherwise ignored.
     */
    @JavascriptInterface
    public void showShareView(String info) {
        if (TextUtils.isEmpty(info)) {
            return;
        }

        String strInfo = URLDecoder.decode(info);
        try {
            JSONObject jsonObject = new JSONObject(strInfo);
            String title = jsonObject.optString("title", "");
            String url = jsonObject.optString("url", "");
            String jsFunctionName = jsonObject.optString("jsfunctionname", "");

            // If the activity is already gone here, the failure is caught by the handler below and
            // only logged.
            Share2.Builder builder = Share2.with(activityRef.get()).setContentType("text/plain").setTextContent(title + "\n" + url);
            Share2 share2 = builder.build();
            Intent shareIntent = share2.createShareIntent();

            Handler handler = ApplicationReader.handler;
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activityRef == null || activityRef.get() == null) {
                            return;
                        }
                        // Request code 10001 tags the share result. The callback ignores
                        // resultCode, so the page is called with '1' however the chooser was
                        // closed.
                        FragmentForResult.startForResult(activityRef.get(), shareIntent, 10001, new FragmentForResult.ActResult() {
                            @Override
                            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                // With no function name or no WebView left, the result is dropped.
                                if (TextUtils.isEmpty(jsFunctionName)) {
                                    return;
                                }
                                if (webViewRef == null || webViewRef.get() == null) {
                                    return;
                                }

                                // For jsfunctionname onShared this builds
                                // javascript:onShared('1').
                                String funcUrl = StringUtils.format("javascript:%s('%s')", jsFunctionName, "1");
                                final WebView webView = webViewRef.get();
                                webView.loadUrl(funcUrl);
                                JSHookAop.loadUrl(webView, funcUrl);
                            }
                        });
                    }
                });
            }

        } catch (Throwable exception) {
            Log.logThrowable(exception);
        }
    }
}
