// Stand-in for the shennong monitoring SDK, see SnCommonConfig.
package com.tormelin.shennong.utils;

import android.util.Log;

public class LogUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
