package com.tormelin.bookread.text;

import java.util.ArrayDeque;

/**
 * The places the reader jumped away from (with the progress bar or the percent dialog), newest
 * last, so the back-position button can return to them one by one.
 */
public class PositionHistory {
    private static final int MAX = 20;
    private final ArrayDeque<ReadPosition> positions = new ArrayDeque<>();
    private ReadPosition current;
    private boolean busy;

    public synchronized void push(ReadPosition position) {
        if (position == null) {
            return;
        }
        if (positions.size() >= MAX) {
            positions.removeFirst();
        }
        positions.addLast(position);
        current = position;
    }

    /** The newest position, taken off the history; null when there is none. */
    public synchronized ReadPosition pop() {
        ReadPosition position = positions.pollLast();
        current = positions.peekLast();
        return position;
    }

    /** Replaces the newest entry with where the reader landed. */
    public synchronized void setCurrent(ReadPosition position) {
        current = position;
    }

    public synchronized boolean isEmpty() {
        return positions.isEmpty();
    }

    /** True when the place the reader stands differs from the newest entry. */
    public synchronized boolean needsPush() {
        ReadPosition last = positions.peekLast();
        return last == null || current == null || last.getOffset() != current.getOffset();
    }

    public synchronized void clear() {
        positions.clear();
        current = null;
    }

    public synchronized boolean hasHistory() {
        return !positions.isEmpty();
    }

    public boolean canGoBack() {
        return hasHistory();
    }

    public boolean hasState() {
        return hasHistory();
    }

    /** A landing position waits to be stored. */
    public synchronized boolean hasPendingStates() {
        return current != null && needsPush();
    }

    public synchronized boolean isBusy() {
        return busy;
    }

    /** Stores the snapshot's position as where the reader stands now. */
    public synchronized void apply(ReadStateSnapshot snapshot) {
        if (snapshot != null && snapshot.position != null) {
            current = snapshot.position;
        }
        busy = false;
    }
}
