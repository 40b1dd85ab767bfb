/*
 * Routes a link clicked in rendered text. A URL starting with "http", which also covers "https",
 * goes to WebViewHelper.openUrl. Anything else is handed as an action string to the hosting
 * BaseActivity.
 */
package com.tormelin.reader.html;

import android.app.Activity;
import android.content.Context;

import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.html.ClickLinkMovementMethod;
import com.tormelin.AndroidCompatUtils;
import com.tormelin.reader.webview.WebViewHelper;

public class DefaultLinkListener implements ClickLinkMovementMethod.LinkClickListener {
    private Context context;

    public DefaultLinkListener(Context context) {
        this.context = context;
    }

    @Override
    public boolean onLinkClick(String url) {
        if (url.startsWith("http")) {
            WebViewHelper.openUrl(context, url);
            return true;
        }

        // Returning false reports the click as unhandled, which happens when the context does not
        // resolve to a BaseActivity.
        Activity activity = AndroidCompatUtils.getActivity(context);
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).executeNdAction(url);
        }

        return false;
    }
}
