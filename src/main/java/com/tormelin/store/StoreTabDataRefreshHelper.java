package com.tormelin.store;

/**
 * Whether the store tab's data is out of date: reading changes what the store shows (history,
 * recommendations), so the reading screen resets it when it closes and the tab reloads the next
 * time it shows.
 */
public final class StoreTabDataRefreshHelper {

    public static final StoreTabDataRefreshHelper INSTANCE = new StoreTabDataRefreshHelper();

    private volatile boolean stale;

    private StoreTabDataRefreshHelper() {
    }

    /** The store data is out of date. */
    public void reset() {
        stale = true;
    }

    /** True once after a reset: the caller reloads. */
    public boolean consumeRefresh() {
        boolean was = stale;
        stale = false;
        return was;
    }
}
