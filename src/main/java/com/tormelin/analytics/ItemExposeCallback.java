package com.tormelin.analytics;

import android.view.View;

/**
 * Told when a list item's view is exposed, with the item bound to it.
 */
public interface ItemExposeCallback<T> {

    void onItemExpose(View itemView, T item);
}
