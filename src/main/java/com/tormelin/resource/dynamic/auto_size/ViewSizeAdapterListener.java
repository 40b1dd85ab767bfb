package com.tormelin.resource.dynamic.auto_size;

import android.view.View;

/**
 * Sizes the app's own views after the generic scaling of a view.
 */
public interface ViewSizeAdapterListener {
    void adapt(View view);

    default void onViewSizeAdapted(View view) {
        adapt(view);
    }
}
