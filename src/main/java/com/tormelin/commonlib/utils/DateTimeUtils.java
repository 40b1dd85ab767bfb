/*
 * Parses and formats date-time strings in the yyyy-MM-dd HH:mm:ss form for display. When the
 * is_use_utc_time_zone resource is true, incoming strings are read as UTC and shown in the device
 * time zone. parseDateTime is the shared parser and falls back to a date-only pattern. Display
 * formats use the locale from LanguageUtils, while formatDateTime and formatTimestamp give fixed
 * numeric forms.
 */
package com.tormelin.commonlib.utils;

import android.text.TextUtils;

import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.R;
import com.tormelin.commonlib.common.ResourceExtractor;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeUtils {

    public static String formatFriendlyDate(String dataStr, boolean showTime) {
        String result = "";
        if (TextUtils.isEmpty(dataStr))
            return result;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LanguageUtils.resolveLocale(FrameLibConst.appContext));
        // In UTC mode the string is first parsed as UTC and reformatted in local time, so the
        // parse below reads local time; if that first parse fails, the string is kept as given.
        if (ResourceExtractor.getBoolean2(R.bool.is_use_utc_time_zone)) {
            Date dtParsed = parseDateTime(dataStr);
            if (dtParsed != null) {
                dataStr = sdf.format(dtParsed);
            }
        }
        Date    dtParsed;
        try {
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            dtParsed = sdf.parse(dataStr);

            SimpleDateFormat smdfDefaltYear = new SimpleDateFormat("MMM dd yyyy", LanguageUtils.resolveLocale(FrameLibConst.appContext));
            Calendar         currDate       = Calendar.getInstance();
            currDate.setTime(dtParsed);

            int nextYear = currDate.get(Calendar.YEAR);
            // The year is left out only for dates in the current calendar year.
            SimpleDateFormat smdfTempYear = nextYear == currentYear ? (new SimpleDateFormat("MMM dd",
                    LanguageUtils.resolveLocale(FrameLibConst.appContext))) : smdfDefaltYear;
            result = smdfTempYear.format(dtParsed);
            if (showTime) {
                SimpleDateFormat smdfTime = new SimpleDateFormat("h:mm a", LanguageUtils.resolveLocale(FrameLibConst.appContext));
                // Capitalises only the first character, for locales whose month abbreviations
                // start in lower case. Example, English locale: 14:07 is appended as " at 2:07
                // PM".
                String resultPrefix = result.substring(0, 1);
                resultPrefix = resultPrefix.toUpperCase() + result.substring(1, result.length());
                String s = smdfTime.format(dtParsed);
                result = new StringBuilder(resultPrefix).append(" at ").append(s).toString();
            }
        } catch (Throwable e) {
            // On any parse or format failure the input comes back, and in UTC mode it may already
            // be the converted local form.
            result = dataStr;
        }
        return result;
    }

    public static String convertUtcToLocal(String dateStr) {
        // In UTC mode the input is parsed as UTC and formatted in the device zone; on failure, or
        // with the flag off, the string is returned unchanged.
        if (ResourceExtractor.getBoolean2(R.bool.is_use_utc_time_zone)) {
            SimpleDateFormat outSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LanguageUtils.resolveLocale(FrameLibConst.appContext));
            SimpleDateFormat inSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            inSdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                dateStr = outSdf.format(inSdf.parse(dateStr));
            } catch (Exception e) {
                Log.printStackTrace(e);
            }
        }
        return dateStr;
    }

    /**
     * Uses HH:mm when the date is today, MM-dd HH:mm within the same year, and the
     * full date otherwise.
     */
    public static String formatRelativeDate(Date targeTime) {
        Calendar targetTimeCal = Calendar.getInstance();
        targetTimeCal.setTime(targeTime);
        final Calendar nowTime = Calendar.getInstance();
        // Both year and day-of-year must match in the device calendar, so the same day-of-year in
        // another year falls through to the year check.
        boolean isInSameDay = nowTime.get(Calendar.YEAR) == targetTimeCal.get(Calendar.YEAR)
                && nowTime.get(Calendar.DAY_OF_YEAR) == targetTimeCal
                .get(Calendar.DAY_OF_YEAR);
        SimpleDateFormat sdf;
        if (isInSameDay) {
            sdf = new SimpleDateFormat("HH:mm", LanguageUtils.resolveLocale(FrameLibConst.appContext));
        } else {
            boolean isInSameYear = nowTime.get(Calendar.YEAR) == targetTimeCal.get(Calendar.YEAR);
            if (isInSameYear) {
                sdf = new SimpleDateFormat("MM-dd HH:mm", LanguageUtils.resolveLocale(FrameLibConst.appContext));
            } else {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", LanguageUtils.resolveLocale(FrameLibConst.appContext));
            }
        }
        return sdf.format(targeTime);
    }

    public static String formatFriendlyDateTime(String dataStr) {
        return formatFriendlyDate(dataStr, true);
    }

    public static String formatDateTime(String time) {
        String result = "";
        // Round-trips through parseDateTime, so in UTC mode the output is converted to local time,
        // a date-only input gains a midnight time, and empty or unparseable input gives an empty
        // string.
        Date date = parseDateTime(time);
        if (date != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            result = dateFormat.format(date);
        }
        return result;
    }

    public static String formatTimestamp(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        // A timestamp of zero or less keeps the current time, which is how getCurrentTime works.
        if (timestamp > 0) {
            calendar.setTime(new Date(timestamp));
        }
        StringBuilder sb = new StringBuilder();
        // Every field after the year is zero-padded to two digits; for example, 9 seconds becomes
        // 09.
        sb.append("" + calendar.get(Calendar.YEAR)).append("-");
        int month = calendar.get(Calendar.MONTH) + 1;
        if (month < 10) {
            sb.append("0").append(month);
        } else {
            sb.append(month);
        }
        sb.append("-");
        int daysInMonth = calendar.get(Calendar.DAY_OF_MONTH);
        if (daysInMonth < 10) {
            sb.append("0").append(daysInMonth);
        } else {
            sb.append(daysInMonth);
        }
        sb.append(" ");
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour < 10) {
            sb.append("0").append(hour);
        } else {
            sb.append(hour);
        }
        sb.append(":");
        int min = calendar.get(Calendar.MINUTE);
        if (min < 10) {
            sb.append("0").append(min);
        } else {
            sb.append(min);
        }
        sb.append(":");
        int sec = calendar.get(Calendar.SECOND);
        if (sec < 10) {
            sb.append("0").append(sec);
        } else {
            sb.append(sec);
        }
        return sb.toString();
    }

    public static String getCurrentTime() {
        return formatTimestamp(0L);
    }

    public static String getCorrectedCurrentTime() {
        // In UTC mode the offset, given in seconds, is scaled to milliseconds and subtracted from
        // the device clock; for example, an offset of 3600 makes the output one hour earlier.
        long timeZoneOffsetMilliSeconds = 0;
        if (ResourceExtractor.getBoolean2(R.bool.is_use_utc_time_zone)) {
            // 获取用户时间相对于UTC时间的时差（毫秒）
            timeZoneOffsetMilliSeconds = FrameUtils.getTimeZoneOffsetSeconds() * 1000L;
        }
        // 考虑手机时间与用户时间的偏差，当前时间应为用户时间
        return formatTimestamp(Calendar.getInstance().getTime().getTime() - timeZoneOffsetMilliSeconds);
    }

    public static Date parseDateTime(String dateTime) {
        try {
            // Null or empty input returns null without logging.
            if (dateTime == null || dateTime.equals("")) {
                return null;
            }

            try {
                // The full pattern is tried first. parse ignores trailing text, so an input with
                // hours and minutes but no seconds fails here, and the fallback keeps only its
                // date, at midnight.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                if (ResourceExtractor.getBoolean2(R.bool.is_use_utc_time_zone)) {
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                }
                return sdf.parse(dateTime);

            } catch (Throwable e) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                if (ResourceExtractor.getBoolean2(R.bool.is_use_utc_time_zone)) {
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                }
                return sdf.parse(dateTime);
            }

        } catch (Exception e) {
            // If the date-only pattern also fails, the error is logged and null is returned.
            Log.printStackTrace(e);

            return null;
        }
    }
}
