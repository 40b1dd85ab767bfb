// Stand-in for Tencent Matrix: its log facade, written to android.util.Log.
package com.tencent.matrix.util;

import android.util.Log;

public class MatrixLog {
    public static void i(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? String.valueOf(format) : String.format(format, args);
    }
}
