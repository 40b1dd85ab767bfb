/*
 * Singleton that exposes ViewExtendKt view helpers as instance methods, all of which accept a null
 * view. setTextOrHide combines setting visibility with setting text.
 */
package com.tormelin.kotlin.common.view;

import android.view.View;
import android.widget.TextView;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ViewUtils {
    @NotNull
    public static final ViewUtils instance = new ViewUtils();

    public final boolean isVisible(@Nullable View view) {
        // A null view maps to -1, which never equals VISIBLE, so a null view counts as not
        // visible.
        return (view != null ? view.getVisibility() : -1) == View.VISIBLE;
    }

    public final void setMarginTop(@Nullable View view, int marginTop) {
        ViewExtendKt.setMarginTop(view, marginTop);
    }

    public final void setTextOrHide(@Nullable TextView textView, @Nullable String text) {
        // Null or empty text hides the view. Otherwise the view is shown before its text is set,
        // and a null view only skips the setText call.
        if (text == null || text.length() == 0) {
            ViewExtendKt.setVisible(textView, false);
        } else {
            ViewExtendKt.setVisible(textView, true);
            if (textView != null) {
                textView.setText(text);
            }
        }
    }

    public final void setLayoutSize(@Nullable View view, int w, int h) {
        ViewExtendKt.setLayoutSize(view, w, h);
    }

    /**
     * Returns Unit when the view is non-null and null otherwise, so a caller can tell whether the
     * size was applied.
     */
    @Nullable
    public final Unit setTextSize(@Nullable TextView textView, float size) {
        Unit result;
        if (textView != null) {
            ViewExtendKt.setTextSize(textView, size);
            result = Unit.INSTANCE;
        } else {
            result = null;
        }

        return result;
    }

    public final void setVisible(@Nullable View view, boolean visible) {
        ViewExtendKt.setVisible(view, visible);
    }

    private ViewUtils() {
    }
}
