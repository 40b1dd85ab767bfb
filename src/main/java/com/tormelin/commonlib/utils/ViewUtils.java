package com.tormelin.commonlib.utils;

import android.content.Context;

import com.tormelin.commonlib.FrameLibConst;

/**
 * Set-up of the view helpers for views that are made before the app's context is known (layout previews, other processes).
 */
public class ViewUtils {

    /** Gives the helpers the application context when none is set yet. */
    public static void init(Context context) {
        if (FrameLibConst.appContext == null && context != null) {
            FrameLibConst.setContext(context.getApplicationContext());
        }
    }
}
