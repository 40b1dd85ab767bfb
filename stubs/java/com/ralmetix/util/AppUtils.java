// Stand-in for the ralmetix pay SDK (its pay server, paysdk.ashx, can't be had): device helpers.
package com.ralmetix.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

public class AppUtils {
    /** The SDK is ready once the pay server gave it a dynamic key. */
    public static boolean isReady() {
        return !PayConfigManager.getInstance().dynamicKey.isEmpty();
    }

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
