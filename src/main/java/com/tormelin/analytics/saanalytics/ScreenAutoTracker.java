package com.tormelin.analytics.saanalytics;

/**
 * A page (activity or fragment) that names itself in analytics events: page_id and page_name
 * are taken from it (TrackPositionHelper2.putPageInfo) instead of the activity label.
 */
public interface ScreenAutoTracker {
    String getPageId();

    CharSequence getTitle();
}
