/*
 * Lets an item ask its hosting view to redraw.
 */
package com.tormelin.bookread.text.readfile;

public interface Invalidate {
	void invalidateView();
}
