/*
 * Both helpers ignore their PayItem: getPair always returns null and isAvailable always returns
 * false.
 */
package com.tormelin.bookread.text.readfile;

import android.util.Pair;

public final class ChapterPayUtils {

    public static Pair getPair(RechargePayHelper.PayItem halfItem) {
        return null;
    }

    public static boolean isAvailable(RechargePayHelper.PayItem item) {
        return false;
    }
}
