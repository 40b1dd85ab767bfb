/*
 * Reads the app's version name and code from PackageManager once and caches them in a static
 * InnerData. needsRefresh is cleared only after a successful lookup. A failure therefore returns
 * the defaults 0 and "1.0.0", and the next call tries again.
 */
package com.tormelin.commonlib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class VersionUtil {
    private static InnerData cachedData = new InnerData();

    static InnerData loadVersionInfo(Context context) {
        if (!cachedData.needsRefresh) {
            return cachedData;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            cachedData.versionName = info.versionName;
            cachedData.versionCode = info.versionCode;
            cachedData.needsRefresh = false;
        } catch (Throwable e) {
            Log.s(e);
        }
        return cachedData;
    }

    public static int getVersionCode(Context context) {
        InnerData loaded = loadVersionInfo(context);
        return loaded.versionCode;
    }

    public static String getVersionName(Context context) {
        InnerData loaded = loadVersionInfo(context);
        return loaded.versionName;
    }

    /**
     * These defaults are returned until a lookup succeeds.
     */
    private static class InnerData {
        int versionCode = 0;
        String versionName = "1.0.0";
        boolean needsRefresh = true;
    }
}
