package com.tormelin.analytics;

/**
 * Error reports of the dialogs, sent as app errors.
 */
public class AnalyticsTracker {
    private static final AnalyticsTracker instance = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    public void reportError(String content) {
        AnalyticsSa.reportError(content);
    }
}
