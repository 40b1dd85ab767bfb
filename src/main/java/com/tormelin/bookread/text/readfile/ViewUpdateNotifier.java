package com.tormelin.bookread.text.readfile;

/** Tells a card that its panel changed (a countdown started or ended): it lays itself out again. */
public final class ViewUpdateNotifier {

    private ViewUpdateNotifier() {
    }

    public interface ViewUpdateListener extends ChapterPayCallbacks.ViewUpdateListener {
    }

    public static void notifyUpdate(ViewUpdateListener listener, boolean hasCountDown) {
        if (listener != null) {
            listener.onViewUpdate(hasCountDown);
        }
    }
}
