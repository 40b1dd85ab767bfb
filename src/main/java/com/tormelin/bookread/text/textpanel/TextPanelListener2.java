package com.tormelin.bookread.text.textpanel;

/**
 * A part of the reading panels (a pay card, a row of a pay list) that follows the panel: the day
 * or night theme, being shown, unbound and destroyed. Every step has a default, so a part
 * overrides only the ones it handles.
 */
public interface TextPanelListener2 {
    /** The reader's day/night mode changed: draw again in the current mode. */
    default void applyDayMode() {
    }

    default void applyDayNight() {
        applyDayMode();
    }

    /** Draw the part again (force: even when its size looks the same). */
    default void refreshView(boolean force) {
    }

    /** The part came into view. */
    default void onShow() {
    }

    /** The part was taken off its data (its row is recycled). */
    default void onUnbind() {
    }

    default void onDestroy() {
    }
}
