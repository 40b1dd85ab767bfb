package com.tormelin.analytics.saanalytics;

/**
 * A page (activity or fragment) that names itself in the analytics reports: TrackPositionHelper2
 * puts its id and title into the page fields of an event.
 */
public interface ScreenAutoTracker {
    String getPageId();

    CharSequence getTitle();
}
