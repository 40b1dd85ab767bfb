/*
 * Reads one color or float attribute from the context's current theme, returning 0 when the theme
 * does not set it, and recycles the TypedArray even if the read throws.
 */
package ui.theme;

import android.content.Context;
import android.content.res.TypedArray;

public class ThemeAttrs {
    private ThemeAttrs() {
    }

    public static int getThemeColor(int attr, Context ctx) {
        final TypedArray array = ctx.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColor(0, 0);
        } finally {
            array.recycle();
        }
    }

    public static float getThemeFloat(int attr, Context ctx) {
        final TypedArray array = ctx.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getFloat(0, 0f);
        } finally {
            array.recycle();
        }
    }
}
