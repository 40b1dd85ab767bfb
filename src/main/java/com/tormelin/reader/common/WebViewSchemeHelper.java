/*
 * Launches an app intent encoded in a non-web URL from a web page, returning true only if an
 * activity was started.
 */
package com.tormelin.reader.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

public class WebViewSchemeHelper {
    @SuppressLint("WrongConstant")
    public static boolean launchScheme(Activity _this, String msgURL) {
        // Empty strings and anything starting with "http", including https, return false and are
        // left to the caller.
        if (!TextUtils.isEmpty(msgURL)  && !msgURL.startsWith("http")) {
            try {
                Intent in;
                if (msgURL.startsWith("android-app://")) {
                    in = Intent.parseUri(msgURL, Intent.URI_ANDROID_APP_SCHEME);
                } else {
                    in = Intent.parseUri(msgURL, Intent.URI_INTENT_SCHEME);
                }
                // Adding BROWSABLE and clearing the component and selector mean only activities
                // whose intent filters accept browsable intents can match.
                in.addCategory(Intent.CATEGORY_BROWSABLE);
                in.setComponent(null);
                in.setSelector(null);

                // Parse and launch errors are swallowed and fall through to false.
                if (_this != null && !_this.isFinishing()
                        && _this.getPackageManager().resolveActivity(in, 0) != null) {
                    _this.startActivity(in);
                    return true;
                }
            } catch (Throwable e) {
            }
        }
        return false;
    }
}
