/*
 * Static helpers over ParagraphLayout: getContentView always returns null, getTopPadding returns
 * zero, and layoutContent forwards its arguments unchanged, in order.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;

public final class ParagraphLayoutUtils {
    public static View getContentView(ParagraphLayout layout) {
        return null;
    }

    public static float getTopPadding(ParagraphLayout layout) {
        return 0;
    }

    public static float layoutContent(ParagraphLayout layout, float left, float top, int maxHeight) {
        return layout.layoutContent(left, top, maxHeight);
    }
}
