package com.tormelin.kotlin.common.view;

import android.view.View;
import android.widget.TextView;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ViewUtils {
    /**
     * Single shared instance; the constructor is private.
     */
    @NotNull
    public static final ViewUtils instance = new ViewUtils();

    public final boolean isVisible(@Nullable View $this$isVisible) {
        // A null view maps to -1, which never equals View.VISIBLE (0), so null counts as not
        // visible.
        return ($this$isVisible != null ? $this$isVisible.getVisibility() : -1) == 0;
    }

    public final void setMarginTop(@Nullable View $this$setMarginTop, int marginTop) {
        ViewExtendKt.setMarginTop($this$setMarginTop, marginTop);
    }

    /**
     * Null or empty text hides the view and leaves its previous text in place. Otherwise the view
     * is shown before the text is set.
     */
    public final void setTextOrHide(@Nullable TextView $this$setTextOrHide, @Nullable String text) {
        if (text == null || text.length() == 0) {
            ViewExtendKt.setVisible($this$setTextOrHide, false);
        } else {
            ViewExtendKt.setVisible($this$setTextOrHide, true);
            if ($this$setTextOrHide != null) {
                $this$setTextOrHide.setText(text);
            }
        }
    }

    public final void setLayoutSize(@Nullable View $this$setLayoutSize, int w, int h) {
        ViewExtendKt.setLayoutSize($this$setLayoutSize, w, h);
    }

    @Nullable
    public final Unit setTextSize(@Nullable TextView $this$setTextSize, float size) {
        Unit result;
        if ($this$setTextSize != null) {
            ViewExtendKt.setTextSize($this$setTextSize, size);
            result = Unit.INSTANCE;
        } else {
            result = null;
        }

        return result;
    }

    public final void setVisible(@Nullable View $this$setVisible, boolean visible) {
        ViewExtendKt.setVisible($this$setVisible, visible);
    }

    private ViewUtils() {
    }
}
