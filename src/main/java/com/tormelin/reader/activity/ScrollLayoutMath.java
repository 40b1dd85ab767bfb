/*
 * Integer helpers for sizing and placing a scroll thumb and for clamping heights and margins at
 * zero. Divisions truncate.
 */
package com.tormelin.reader.activity;

final class ScrollLayoutMath {

    private ScrollLayoutMath() {
    }

    static int contentHeight(int parentHeight, int paddingTop, int paddingBottom) {
        return Math.max(0, parentHeight - paddingTop - paddingBottom);
    }

    static int scrollThumbHeight(int trackHeight, int viewportHeight, int contentHeight, int minHeight) {
        if (trackHeight <= 0 || viewportHeight <= 0 || contentHeight <= viewportHeight) {
            return 0;
        }
        // Scales the track by viewport over content, then bounds the result by minHeight and the
        // track. For example, track 400, viewport 200 and content 800 give 100.
        return Math.min(trackHeight, Math.max(minHeight, trackHeight * viewportHeight / contentHeight));
    }

    static int scrollThumbOffset(int trackHeight, int thumbHeight, int currentScroll, int maxScroll) {
        if (trackHeight <= thumbHeight || maxScroll <= 0) {
            return 0;
        }
        int clampedScroll = Math.max(0, Math.min(currentScroll, maxScroll));
        // Maps the clamped scroll onto the free track. For example, track 400, thumb 100 and
        // scroll 150 of 300 give 150.
        return (trackHeight - thumbHeight) * clampedScroll / maxScroll;
    }

    static int remainingHeight(int parentHeight, int topMargin) {
        return Math.max(0, parentHeight - Math.max(0, topMargin));
    }

    static int clampedTopMargin(int parentHeight, int itemHeight, int requestedTopMargin) {
        // A negative requested margin, or an item taller than the parent, yields zero.
        return Math.max(0, Math.min(requestedTopMargin, parentHeight - itemHeight));
    }
}
