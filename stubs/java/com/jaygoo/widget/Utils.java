// Stand-in for the jaygoo RangeSeekBar library: its size helper.
package com.jaygoo.widget;

import android.content.Context;

public class Utils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
