// Stand-in for the ralmetix pay SDK (its pay server, paysdk.ashx, can't be had): finds the app's resources by name.
package com.ralmetix.util;

import android.content.Context;

public class ResourceUtil {
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
