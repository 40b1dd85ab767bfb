package com.tormelin.bookread;

/**
 * The listening controls of the reading screen (its listening panel and the playing
 * notification's buttons): what the screen does when they are used.
 */
public interface ListenPanel {

    interface Listener {
        /** Leave listening: stop, leave listen mode, hide the panel. */
        void onExit();

        /** Pause the speech (the sleep timer pauses with it). */
        void onPause();

        /** Play/pause: pauses while speaking; once paused, stops and leaves listening. */
        void onToggle();
    }
}
