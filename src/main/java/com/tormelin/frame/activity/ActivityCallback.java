package com.tormelin.frame.activity;

/**
 * Implemented by activities that tell the screens they open how to look: day or night colours,
 * and whether dialogs may dim the window.
 */
public interface ActivityCallback {
    boolean isDayMode();

    boolean isDimEnabled();
}
