/*
 * Static colour helpers: blending two colours, replacing a colour's alpha, and building two-entry
 * ColorStateLists that pick one colour for a given state and another for everything else.
 */
package com.tormelin.commonlib.common;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.StateSet;

/**
 * 返回ColorStateList
 */
public class ColorStateListFactory {
    /**
     * Interpolates red, green and blue linearly and truncates each; process 0 gives startValue and
     * 1 gives endValue. For example, red 200 to 100 at 0.25 gives 175. Alpha is dropped because
     * Color.rgb returns an opaque colour.
     */
    public static int blendColor(float process, int startValue, int endValue) {
        return Color.rgb((int) (Color.red(startValue) * (1 - process) + Color.red(endValue) * process),
                (int) (Color.green(startValue) * (1 - process) + Color.green(endValue) * process),
                (int) (Color.blue(startValue) * (1 - process) + Color.blue(endValue) * process));
    }

    /**
     * Masks off the alpha byte and adds the new one. Alpha 0 to 1 maps to 0 to 255 with
     * truncation, so 0.5 gives 127, that is 0x7f000000.
     */
    public static int withAlpha(int color, float alpha) {
        int opaque = 0xff000000;
        int value = (int) (alpha * 255.0f) << 24;
        return (color & (int) (opaque ^ 0xffffffff)) + value;
    }

    /**
     * 创建一个启用状态的ColorStateList
     *
     * @param normalColor  默认状态的颜色
     * @param enabledColor 启用状态的颜色
     * @return ColorStateList
     */
    public static final ColorStateList enabledStateList(int normalColor,
            int enabledColor) {
        // ColorStateList takes the first matching entry, so the specific state must come before
        // WILD_CARD, which matches any state.
        int[] stateList = new int[]{android.R.attr.state_enabled};
        int[][] states = new int[][]{stateList, StateSet.WILD_CARD};
        int[] colors = new int[]{enabledColor, normalColor};
        return createStateList(states, colors);
    }

    /**
     * 创建一个按压状态的ColorStateList
     *
     * @param normalColor  默认状态的颜色
     * @param pressedColor 按压状态的颜色
     * @return ColorStateList
     */
    public static final ColorStateList pressedStateList(int normalColor,
            int pressedColor) {
        int[] stateList = new int[]{android.R.attr.state_pressed};
        int[][] states = new int[][]{stateList, StateSet.WILD_CARD};
        int[] colors = new int[]{pressedColor, normalColor};
        return createStateList(states, colors);
    }

    /**
     * 创建一个选中状态的ColorStateList
     *
     * @param normalColor   默认状态的颜色
     * @param selectedColor 选中状态的颜色
     * @return ColorStateList
     */
    public static final ColorStateList selectedStateList(int normalColor,
            int selectedColor) {
        int[] stateList = new int[]{android.R.attr.state_selected};
        int[][] states = new int[][]{stateList, StateSet.WILD_CARD};
        int[] colors = new int[]{selectedColor, normalColor};
        return createStateList(states, colors);
    }

    /**
     * 创建一个ColorStateList
     *
     * @param states 状态
     * @param colors 状态对应的颜色
     * @return ColorStateList
     */
    public static final ColorStateList createStateList(int[][] states,
            int[] colors) {
        // states and colors are paired by index, so both arrays need the same length.
        return new ColorStateList(states, colors);
    }
}
