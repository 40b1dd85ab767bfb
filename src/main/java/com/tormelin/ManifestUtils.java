/*
 * Reads values from the application's manifest metadata and the package's version info.
 * getMetaData and getMetaDataValue both delegate to getMetaDataWithPrefix with no custom prefix. A
 * failed package lookup prints the stack trace and falls back to "" or 0.
 */
package com.tormelin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class ManifestUtils {

    private static final String PREFIX = "prefix_";

    /**
     * Turns the value into text with String.valueOf, so numeric metadata comes back as a string.
     * It strips the caller's prefix first, then "prefix_" once, then trims. For example,
     * "abc_prefix_123" with ignorePrefix "abc_" becomes "prefix_123" and then "123". A missing key
     * or missing metadata gives "".
     */
    public static String getMetaDataWithPrefix(Context context, String key, String ignorePrefix) {
        String pkg = context.getPackageName();
        String metaData = "";
        try {
            ApplicationInfo appInfo = context.getApplicationContext().getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            if (appInfo.metaData != null && appInfo.metaData.containsKey(key)) {
                metaData = String.valueOf(appInfo.metaData.get(key));
                // A null or empty ignorePrefix skips the custom strip. Any other value is trimmed
                // before it is matched.
                ignorePrefix = TextUtils.isEmpty(ignorePrefix) ? ignorePrefix : ignorePrefix.trim();
                if (!TextUtils.isEmpty(ignorePrefix)
                        && metaData.startsWith(ignorePrefix)) {
                    metaData = metaData.substring(ignorePrefix.length());
                }

                // Checked after the custom prefix, so "prefix_" is also removed when it sits right
                // behind that prefix.
                if (metaData.startsWith(PREFIX)) {
                    metaData = metaData.substring(PREFIX.length());
                }
            } else {
                metaData = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return metaData == null ? "" : metaData.trim();
    }

    /**
     * Reads the int versionCode field and returns 0 if the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /** 获取版本名称 */
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        String versionName = "";
        try {
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A null versionName is normalised to "" so callers never get null.
        return versionName == null ? "" : versionName;
    }

    public static String getMetaDataValue(Context context, String name) {
        return getMetaData(context, name);
    }


    public static String getMetaData(Context context, String name) {
        return getMetaDataWithPrefix(context, name, null);
    }
}
