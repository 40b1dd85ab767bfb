// Stand-in for Tencent Matrix: a one-line description of the app for reports.
package com.tencent.matrix.trace.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public class AppUtil {
    public static String getAppInfo(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return context.getPackageName() + " " + info.versionName + "(" + info.getLongVersionCode() + ")";
        } catch (Exception e) {
            return context.getPackageName();
        }
    }
}
