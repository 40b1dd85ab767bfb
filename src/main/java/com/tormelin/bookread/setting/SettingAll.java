/*
 * Maps a color int to its position in a fixed table of twelve colors.
 */
package com.tormelin.bookread.setting;

import android.graphics.Color;

public class SettingAll {

    private static final int[] palette = new int[]{
            Color.rgb(  0,   0,   0), // 黑
            Color.rgb( 17,  37, 186), // 深蓝
            Color.rgb( 20,  71, 100), // 蓝
            Color.rgb( 22, 143, 219), // 亮蓝
            Color.rgb( 51,   0,   0), // 暗红色
            Color.rgb( 82, 116,  32), // 绿色
            Color.rgb(112, 186,   6), // 亮绿色
            Color.rgb(127,  26, 242), // 紫色
            Color.rgb(153, 153, 153), // 灰色
            Color.rgb(205,   1,   1), // 红色
            Color.rgb(209,  26, 203), // 紫色
            Color.rgb(255, 255, 255), // 白
    };

    // 根据颜色，找颜色序号
    public static int findColorIndex(int color) {
        // Linear search for an exact ARGB match, alpha included. For example,
        // Color.rgb(153,153,153) gives 8, while an unknown color gives 0, the same index as black.
        for (int i = 0; i < palette.length; i++) {
            if (color == palette[i])
                return i;
        }
        return 0;
    }
}
