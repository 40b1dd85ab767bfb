/*
 * Returns null for any skinnable and never reads the argument.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;

public final class SkinViewUtil {
    public static View[] getSkinViews(ChapterPayCallbacks.Skinnable skinnable) {
        return null;
    }
}
