// Stand-in for the ralmetix pay SDK (its pay server, paysdk.ashx, can't be had): the context it works in.
package com.ralmetix.util;

import android.content.Context;

public class PayContext {
    static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }
}
