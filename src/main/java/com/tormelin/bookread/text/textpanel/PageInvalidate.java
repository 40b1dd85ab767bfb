/*
 * Single-method callback that receives a PageBitmap to invalidate.
 */
package com.tormelin.bookread.text.textpanel;

public interface PageInvalidate {
    void invalidatePage(PageBitmap pageBitmap);
}
