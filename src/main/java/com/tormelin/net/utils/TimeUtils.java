package com.tormelin.net.utils;

import java.util.TimeZone;

public class TimeUtils {
    /**
     * Offset of the device time zone from UTC in hours, daylight saving included (e.g. 8 or -5.5).
     */
    public static float getUtcOffset() {
        TimeZone zone = TimeZone.getDefault();
        return zone.getOffset(System.currentTimeMillis()) / 3600000f;
    }
}
