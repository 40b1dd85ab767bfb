package com.tormelin.analytics;

import java.util.HashMap;

/** A named event with its content and the position it happened at. */
public class EventTracker {

    public static void track(String eventName, String content, String position) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("content", content);
        properties.put("position", position);
        AnalyticsSa.reportEvent(eventName, properties);
    }
}
