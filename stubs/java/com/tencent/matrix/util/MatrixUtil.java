// Stand-in for Tencent Matrix: thread helper.
package com.tencent.matrix.util;

import android.os.Looper;

public class MatrixUtil {
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
