/*
 * Declares a single no-argument callback, onUpdated, for update notifications.
 */
package com.tormelin.bookread.text.warehouse;

public interface PageBitmapUpdateListener {
    void onUpdated();
}
