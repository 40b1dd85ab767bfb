package com.tormelin.bookread.text;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes reader-wide events (theme, language, the book changing) to the open reading screens.
 */
public final class ReadControllerHost {

    public interface ReadControllerListener {
        void onThemeChanged();

        void onLanguageChange();

        void onBookChanged(String bookId);
    }

    private static final ReadControllerHost INSTANCE = new ReadControllerHost();
    private final List<ReadControllerListener> listeners = new ArrayList<>();
    private int width;
    private int height;

    private ReadControllerHost() {
    }

    public static ReadControllerHost getInstance() {
        return INSTANCE;
    }

    public void addListener(ReadControllerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeReadListener(ReadControllerListener listener) {
        listeners.remove(listener);
    }

    public void removeControllerListener(ReadControllerListener listener) {
        listeners.remove(listener);
    }

    /** The theme changed: every reading screen restyles. */
    public void refresh() {
        for (ReadControllerListener listener : new ArrayList<>(listeners)) {
            listener.onThemeChanged();
        }
    }

    public void notifyLanguageChanged() {
        for (ReadControllerListener listener : new ArrayList<>(listeners)) {
            listener.onLanguageChange();
        }
    }

    public void notifyBookChanged(String bookId) {
        for (ReadControllerListener listener : new ArrayList<>(listeners)) {
            listener.onBookChanged(bookId);
        }
    }

    public void onSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int[] getSize() {
        return new int[]{width, height};
    }

    public void reset() {
        width = 0;
        height = 0;
    }
}
