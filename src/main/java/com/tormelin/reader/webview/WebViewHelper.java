/*
 * Opens a URL in one of two browser screens, chosen by the app parameters.
 */
package com.tormelin.reader.webview;

import android.content.Context;

import com.tormelin.beandata.response.Response_12041;
import com.tormelin.common.AppParameterManager;
import com.tormelin.commonlib.common.SystemConst;
import com.tormelin.reader.activity.BrowserActivity;
import com.tormelin.reader.activity.SimpleBrowserActivity;

public class WebViewHelper {
    public static void openUrl(Context context, String url) {
        Response_12041 response = AppParameterManager.getInstance().getAppParams();
        // A missing parameter response or a false useSubprocessInWeb flag falls back to
        // SimpleBrowserActivity; only BrowserActivity also receives SystemConst.langId.
        if (response != null && response.useSubprocessInWeb) {
            BrowserActivity.start(context, url, SystemConst.langId);
        } else {
            SimpleBrowserActivity.start(context, url);
        }
    }
}
