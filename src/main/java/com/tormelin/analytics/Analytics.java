package com.tormelin.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The short names the screens report through; each goes to {@link AnalyticsSa}.
 */
public class Analytics {

    public static void setUserId(String userId) {
        AnalyticsSa.reportUserId(userId);
    }

    /** A click of the position (a track-position JSON). */
    public static void trackClick(String trackPositionJson) {
        AnalyticsSa.reportClickPosition(trackPositionJson);
    }

    public static void track(String trackPositionJson) {
        trackClick(trackPositionJson);
    }

    public static void reportCountdown(String trackPositionJson) {
        trackClick(trackPositionJson);
    }

    public static void reportClick(long positionId) {
        AnalyticsSa.reportClickPositionById(positionId);
    }

    /** The position was shown, with the items it showed. */
    public static void trackExpose(String trackPositionJson, ArrayList<String> items) {
        AnalyticsSa.reportExposureByTrackJson(trackPositionJson, items == null ? new ArrayList<>() : items);
    }

    public static void reportPositions(String trackPositionJson, ArrayList<String> items) {
        trackExpose(trackPositionJson, items);
    }

    /** How long something took at a position (ms; only 0..60 s are reported). */
    public static void reportDuration(long position, int type, long duration) {
        AnalyticsSa.reportDuration(position, type, duration);
    }

    public static void logDuration(long position, int type, long duration) {
        reportDuration(position, type, duration);
    }

    public static void reportLoadTime(long position, int type, long duration) {
        reportDuration(position, type, duration);
    }

    public static void reportTime(long position, int type, long duration) {
        reportDuration(position, type, duration);
    }

    public static void reportDurationWithExtra(long position, int type, long duration, HashMap extra) {
        AnalyticsSa.reportDurationWithParams(position, type, duration, extra);
    }

    public static void report(long position, int type, long duration, HashMap extra) {
        reportDurationWithExtra(position, type, duration, extra);
    }

    /** A duration of a page. */
    public static void reportTiming(long position, int type, long duration, String page) {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("page", page);
        reportDurationWithExtra(position, type, duration, extra);
    }

    public static void reportEvent(String eventName, Map<String, Object> properties) {
        AnalyticsSa.reportEvent(eventName, properties);
    }

    @SuppressWarnings("unchecked")
    public static void logEvent(String eventName, Map<String, ?> properties) {
        AnalyticsSa.reportEvent(eventName, (Map<String, Object>) properties);
    }

    public static void reportError(String eventName, String bizMsg, String bizContent, String bizReferer, String bizInPageOperation, HashMap<String, Object> others) {
        AnalyticsSa.reportBizEvent(eventName, bizMsg, bizContent, bizReferer, bizInPageOperation, others);
    }

    /** An ad that failed to load or show at position; userAware: the user was waiting for it. */
    public static void reportError(com.tormelin.advertise.AdvertiseError error, String position, boolean userAware) {
        AnalyticsSa.reportAdErrorUserAware(error, position, userAware);
    }

    public static void reportError(Throwable throwable) {
        AnalyticsSa.reportThrowable(throwable);
    }

    public static void reportException(Throwable throwable) {
        AnalyticsSa.reportThrowable(throwable);
    }

    public static void logException(Throwable throwable) {
        AnalyticsSa.reportThrowable(throwable);
    }

    /** The error with what was going on when it happened. */
    public static void reportException(Throwable throwable, HashMap<String, Object> metadata) {
        AnalyticsSa.reportClientException(String.valueOf(throwable), android.util.Log.getStackTraceString(throwable), "", "", metadata);
    }
}
