/*
 * Static helpers that pass PayInfoData to a Context only when that context implements
 * PayInfoListener. Any other context, or null, is skipped without error.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;

public final class PayInfoDispatch {

    // Intentionally does nothing.
    public static void onPayInfoIgnored(PayInfoListener listener, PayInfoData data) {

    }

    /**
     * Calls onPayUpdated on the context if it implements PayInfoListener.
     */
    public static void notifyPayUpdated(Context context, PayInfoData data) {
        if (context instanceof PayInfoListener) {
            ((PayInfoListener) context).onPayUpdated(data);
        }
    }

    /**
     * Calls onPayChanged on the context if it implements PayInfoListener.
     */
    public static void notifyPayChanged(Context context, PayInfoData data) {
        if (context instanceof PayInfoListener) {
            ((PayInfoListener) context).onPayChanged(data);
        }
    }


}
