/*
 * Measures elapsed time from a System.nanoTime() start value and formats it in milliseconds with a
 * label and caller info. Runs over 5 ms get an extra check for whether the caller is on the main
 * thread.
 */
package com.tormelin.frame;

import android.os.Looper;

/**
 * 用于将bind操作耗时的统计位置嵌入到方法里
 */
public class BindDataWarn {

	public static String warnTag = "WarnOnBindData";
	public static String timePrefix = "time use :";
	public static String timeFormat = "%05.02f ms";

	public static void reportElapsed(long begin, String info) {
		long end = System.nanoTime();
		long elapsed = end - begin;
		// Divides nanoseconds by a million: 7,500,000 ns becomes 750, then 7.5 ms, which formats
		// as "07.50 ms".
		float ms = elapsed / 10000f / 100f;
		String time = timePrefix +
				String.format(timeFormat, ms);
		StringBuilder sb = new StringBuilder();
		sb.append(time).append(",    ").append(info);
		if (ms > 5f) {
			boolean onMainThread = Looper.getMainLooper() == Looper.myLooper();
		}
	}

}
