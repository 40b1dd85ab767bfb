package com.tormelin.bookread.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open reading screens that want to hear when pages were shown (for exposure reports).
 */
public final class ReadUtils {

    public interface ReadUtilsListener {
        /** Reports what of the page shown was seen long enough. */
        void checkOverExposure();

        boolean isPageLoaded();
    }

    private static final List<ReadUtilsListener> listeners = new ArrayList<>();

    private ReadUtils() {
    }

    public static void register(ReadUtilsListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(ReadUtilsListener listener) {
        listeners.remove(listener);
    }

    /** Asks every reading screen with a page loaded to report what was seen. */
    public static void checkExposure() {
        for (ReadUtilsListener listener : new ArrayList<>(listeners)) {
            if (listener.isPageLoaded()) {
                listener.checkOverExposure();
            }
        }
    }
}
