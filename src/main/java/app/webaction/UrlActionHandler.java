/*
 * Handles a tapped link: web links open in the in-app web view, and any other string goes to the
 * hosting BaseActivity as an action; the boolean result says whether the link was handled.
 */
package app.webaction;

import android.app.Activity;
import android.content.Context;

import com.tormelin.AndroidCompatUtils;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.reader.webview.WebViewHelper;

import movement.LinkMovementWrapper;

public class UrlActionHandler implements LinkMovementWrapper.LinkTouchCallback {
    private Context context;

    public UrlActionHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean handleUrl(String url) {
        // Any URL starting with "http", https included, opens in the app browser. A null url throws
        // here.
        if(url.startsWith("http")) {
            WebViewHelper.openUrl(context, url);
            return true;
        }

        // Without a BaseActivity behind the stored context, a non-http url is reported as
        // unhandled (false).
        Activity activity = AndroidCompatUtils.getActivity(context);
        if(activity instanceof BaseActivity) {
            return ((BaseActivity)activity).executeNdAction(url);
        }
        return false;
    }
}
