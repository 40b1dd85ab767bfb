package com.tormelin.bookread.text.readfile;

import com.tormelin.frame.inflate.AsyncHolder;
import com.tormelin.tracking.VisibilityChecker;

/** Passes the events of the pay panels' items on to their listeners. */
public final class ItemHelper {

    private ItemHelper() {
    }

    /** An item's content changed: its host lays it out again. */
    public static void notifyContentChanged(ChapterPayCallbacks.ViewUpdateListener listener) {
        if (listener != null) {
            listener.onViewUpdate(true);
        }
    }

    /** A card left the screen: it counts as seen when at least 80% of it was on screen. */
    public static void onDetach(AsyncHolder<?> holder) {
        if (holder != null && VisibilityChecker.isVisibleOnScreen(holder.getContentView(), true, 80)) {
            holder.notifyShow();
        }
    }
}
