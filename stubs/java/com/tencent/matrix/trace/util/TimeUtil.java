// Stand-in for Tencent Matrix: nanosecond start stamps and millisecond costs.
package com.tencent.matrix.trace.util;

public class TimeUtil {
    public static long getStartTime() {
        return System.nanoTime();
    }

    public static long getCostTime(long startNanos) {
        return nanos2Mills(System.nanoTime() - startNanos);
    }

    public static long nanos2Mills(long nanos) {
        return nanos / 1000000L;
    }
}
