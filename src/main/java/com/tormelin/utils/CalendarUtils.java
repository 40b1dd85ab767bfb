/*
 * Builds epoch milliseconds for a wall-clock time today in the default time zone. Each shorter
 * method fills the omitted fields with zero before reaching toMillis.
 */
package com.tormelin.utils;

import java.util.Calendar;

import org.jetbrains.annotations.NotNull;

public final class CalendarUtils {

    @NotNull
    public static final CalendarUtils INSTANCE = new CalendarUtils();

    private CalendarUtils() {
    }


    public final long todayAtHour(int hour) {
        return todayAtHourMinute(hour, 0);
    }

    public final long todayAtHourMinute(int hour, int minute) {
        return todayAt(hour, minute, 0);
    }

    public final long todayAt(int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        return toMillis(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), hour, minute, second);
    }

    /**
     * month is zero-based, as in Calendar, so March is 2; Calendar is lenient by default, so
     * out-of-range values roll over, and todayAtHour(24) gives tomorrow at 00:00:00.
     */
    public final long toMillis(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute, second);
        // Without this, the result would keep the milliseconds of the moment getInstance was
        // called.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

}
