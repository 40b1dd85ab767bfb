package com.tormelin.bookread.text;

/**
 * What the reader's pay screens share about their offers' countdowns.
 */
public final class ReaderHelper {

    private ReaderHelper() {
    }

    /**
     * An offer's countdown ended. The reader keeps no countdown of its own: each offer carries its
     * end time (ActiveData.localActEndTime) and the screen that showed it loads its offers again.
     */
    public static void resetCountdown() {
    }
}
