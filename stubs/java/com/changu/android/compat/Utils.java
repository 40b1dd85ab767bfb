package com.changu.android.compat;

import android.content.Context;

/** Stand-in for the vendor view-compat library's Utils: dp to pixels, rounded to nearest. */
public final class Utils {
    private Utils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
