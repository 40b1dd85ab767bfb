/*
 * Mutable holder of two viewer flags, scroll and bookPlaying, both false until set. toString
 * prints them as isScroll and isBookPlaying.
 */
package com.tormelin.bookread;

import org.jetbrains.annotations.NotNull;

public final class ReadViewerInfo {
    private boolean scroll;
    private boolean bookPlaying;

    public final boolean getBookPlaying() {
        return bookPlaying;
    }

    public final boolean getScroll() {
        return scroll;
    }

    public final void setBookPlaying(boolean bookPlaying) {
        this.bookPlaying = bookPlaying;
    }

    public final void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    @Override
    @NotNull
    public String toString() {
        return "ReadViewerInfo(isScroll=" + scroll + ", isBookPlaying=" + bookPlaying + ")";
    }
}
