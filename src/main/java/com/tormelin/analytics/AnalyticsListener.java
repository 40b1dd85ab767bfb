package com.tormelin.analytics;

/**
 * A view or panel that reports its own exposure when asked, and stops its timers when the page
 * stops.
 */
public interface AnalyticsListener {
    default void report() {
        reportExposure();
    }

    default void reportExposure() {
        onExposure();
    }

    default void onExposure() {
    }

    default void onStop() {
    }
}
