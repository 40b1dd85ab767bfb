/*
 * Pads a view's top by the larger of the status bar and display cutout top insets each time window
 * insets are dispatched, and can grow a fixed height by the same amount. applyInsetsInternal
 * records the starting padding and height once. The listener works from those recorded values, so
 * repeated dispatches do not add up. It then asks for insets at once if the view is attached, or
 * on its first attach.
 */
package com.tormelin.commonlib.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class WindowInsetsHelper {
    private WindowInsetsHelper() {
    }

    public static void applyInsets(@NonNull View view) {
        applyInsetsExtendHeight(view, false);
    }

    public static void applyInsetsExtendHeight(@NonNull View view, boolean extendHeight) {
        applyInsetsInternal(view, extendHeight, true);
    }

    private static void applyInsetsInternal(@NonNull View view, boolean extendHeight, boolean keepInitialPaddingTop) {
        final int initialLeft = view.getPaddingLeft();
        final int initialTop = view.getPaddingTop();
        final int initialRight = view.getPaddingRight();
        final int initialBottom = view.getPaddingBottom();

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        final int initialHeight = layoutParams == null ? ViewGroup.LayoutParams.WRAP_CONTENT : layoutParams.height;

        ViewCompat.setOnApplyWindowInsetsListener(view, (target, insets) -> {
            Insets statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            Insets displayCutout = insets.getInsets(WindowInsetsCompat.Type.displayCutout());
            int topInset = maxTopInset(statusBars.top, displayCutout.top);
            // With keepInitialPaddingTop, the inset is added to the original top padding;
            // applyInsetsWithoutPadding passes false so the inset replaces it.
            int targetPaddingTop = keepInitialPaddingTop ? initialTop + topInset : topInset;

            // Padding is set only when it differs, which avoids a needless relayout on each
            // dispatch.
            if (target.getPaddingLeft() != initialLeft
                    || target.getPaddingTop() != targetPaddingTop
                    || target.getPaddingRight() != initialRight
                    || target.getPaddingBottom() != initialBottom) {
                target.setPadding(initialLeft, targetPaddingTop, initialRight, initialBottom);
            }

            // Only fixed heights are extended, because MATCH_PARENT and WRAP_CONTENT are negative;
            // for example, 56px with a 24px inset becomes 80px.
            if (extendHeight && initialHeight >= 0) {
                ViewGroup.LayoutParams targetParams = target.getLayoutParams();
                int targetHeight = initialHeight + topInset;
                if (targetParams != null && targetParams.height != targetHeight) {
                    targetParams.height = targetHeight;
                    target.setLayoutParams(targetParams);
                }
            }
            // The insets are returned unchanged rather than consumed.
            return insets;
        });

        requestInsetsWhenAttached(view);
    }

    public static void applyInsetsWithoutPadding(@NonNull View view) {
        applyInsetsInternal(view, false, false);
    }

    static int maxTopInset(int statusBarTop, int displayCutoutTop) {
        return Math.max(statusBarTop, displayCutoutTop);
    }

    private static void requestInsetsWhenAttached(@NonNull View view) {
        if (ViewCompat.isAttachedToWindow(view)) {
            ViewCompat.requestApplyInsets(view);
            return;
        }
        // The listener removes itself, so the deferred request runs only on the first attach.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View attachedView) {
                attachedView.removeOnAttachStateChangeListener(this);
                ViewCompat.requestApplyInsets(attachedView);
            }

            @Override
            public void onViewDetachedFromWindow(View detachedView) {
            }
        });
    }
}
