package com.tormelin.analytics;

/**
 * Handed to the custom view and activity tracking calls of SaAnalyticsFactory.
 */
public interface ReportCallBack {
}
