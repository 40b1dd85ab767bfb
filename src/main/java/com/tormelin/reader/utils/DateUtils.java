/*
 * Date helpers that check whether a time falls on the current local day, format timestamps for
 * display through PrettyDateFormat, and parse date strings into epoch milliseconds.
 * formatDisplayTime chains these steps. When the resource flag is set, it first passes the text
 * through DateTimeUtils, then parses it with DATE_TIME_PATTERN and formats the result. Both parse
 * helpers return 0 for empty or unparseable text, so 0 also signals failure.
 */
package com.tormelin.reader.utils;

import android.text.TextUtils;

import com.fenberen.pay.base.R;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DateTimeUtils;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.reader.base.PrettyDateFormat;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * The layout that formatDisplayTime expects its input to match, after any time-zone rewrite.
     */
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * SimpleDateFormat is not thread-safe, so this shared instance must not be used from
     * several threads at once.
     */
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat(DATE_TIME_PATTERN);

    /**
     * 判断是否是今天
     *
     * @return true当天，false不是当天
     */

    public static boolean isToday(long time) {
        // Epoch milliseconds are wrapped in a Date and checked by the overload below.
        return isToday(new Date(time));
    }

    public static boolean isToday(Date date) {
        boolean sameDay = false;
        // Calendar.getInstance uses the device's default time zone, so "today" means the local
        // day.
        Calendar today = Calendar.getInstance();
        today.setTime(new Date(System.currentTimeMillis()));
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        // The year is compared first because day-of-year alone would match the same calendar date
        // in different years, which both have the same DAY_OF_YEAR.
        int dValue = dateCalendar.get(Calendar.YEAR) - today.get(Calendar.YEAR);
        if (dValue == 0) {
            dValue = dateCalendar.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR);
            if (dValue == 0) {
                sameDay = true;
            }
        }
        return sameDay;
    }

    /**
     * 将时间戳转换为友好显示的时间字符串
     */
    public static String formatPrettyTime(long time) {
        // The two patterns are handed to PrettyDateFormat, which picks the output form for the
        // given time.
        PrettyDateFormat df = new PrettyDateFormat("## HH:mm", "MM-dd HH:mm");
        return df.format(new Date(time));
    }

    /**
     * 将某个日期字符串转换为本地显示的日期字符串
     */
    public static String formatDisplayTime(String dateTime) {
        // Null or empty input gives an empty string.
        if (TextUtils.isEmpty(dateTime)){
            return "";
        }
        // When the resource flag is set, the string is rewritten by DateTimeUtils before parsing;
        // its result must still match DATE_TIME_PATTERN for the parse below to succeed.
        if (ResourceExtractor.getBoolean2(R.bool.is_use_utc_time_zone)) {
            dateTime = DateTimeUtils.formatDateTime(dateTime);
        }
        String time = "";
        // A new formatter for each call avoids sharing DATE_TIME_FORMAT across threads.
        SimpleDateFormat df = new SimpleDateFormat(DATE_TIME_PATTERN);
        try {
            // Text that does not match the pattern, such as one using slashes for dashes, throws
            // ParseException and leaves the result empty.
            Date date = df.parse(dateTime);
            if (date != null) {
                time = formatPrettyTime(date.getTime());
            }
        } catch (ParseException e) {
            Log.d(e);
        }
        return time;
    }

    /**
     * Returns epoch milliseconds, or 0 for empty or unparseable text. An invalid pattern string
     * makes the SimpleDateFormat constructor throw IllegalArgumentException, which is not caught
     * here.
     */
    public static long parseTime(String strTime, String format) {
        long time = 0;
        try {
            if (!TextUtils.isEmpty(strTime)) {
                DateFormat dateFormat = new SimpleDateFormat(format);
                if (dateFormat.parse(strTime) != null) {
                    time = dateFormat.parse(strTime).getTime();
                }
            }
        } catch (ParseException e) {
            Log.d(e);
        }
        return time;
    }

    /**
     * Uses the caller's formatter directly, so the thread rule on DATE_TIME_FORMAT holds when that
     * instance is passed. Empty or unparseable text returns 0.
     */
    public static long parseTimeWithFormat(String strTime, SimpleDateFormat df) {
        long time = 0;
        try {
            if (!TextUtils.isEmpty(strTime)) {
                if (df.parse(strTime) != null) {
                    time = df.parse(strTime).getTime();
                }
            }
        } catch (ParseException e) {
            Log.d(e);
        }
        return time;
    }
}
