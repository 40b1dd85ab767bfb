package com.tormelin.analytics;

/** The position id and element name an event is reported under. */
public class EventParams {
    public final long positionId;
    public final String name;

    private EventParams(long positionId, String name) {
        this.positionId = positionId;
        this.name = name;
    }

    public static EventParams create(long positionId, String name) {
        return new EventParams(positionId, name);
    }
}
