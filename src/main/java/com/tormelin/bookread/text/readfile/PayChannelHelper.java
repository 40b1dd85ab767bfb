/*
 * Returns the same empty label on every call; the listener argument is not read.
 */
package com.tormelin.bookread.text.readfile;

public final class PayChannelHelper {
    public static String getEmptyLabel(AmountNotEnoughView.PayActionListener chargeActionListener) {
        return "";
    }
}
