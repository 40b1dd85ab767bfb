package com.tormelin.commonutils;

import android.content.Context;

/** Resource ids looked up by type and name in the app's package (0 when there is none). */
public class MResource {

    public static int getIdByName(Context context, String className, String name) {
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }
}
