/*
 * Turns server date-time strings in "yyyy-MM-dd HH:mm:ss" form into a local "dd/MM/yyyy" date, and
 * tests whether a Unix timestamp in seconds lies ahead of now. init creates one shared instance
 * that holds three SimpleDateFormat objects built with the app's resolved locale. When
 * R.bool.is_use_utc_time_zone is true, the parsing formats are set to UTC. convertToLocal
 * dereferences that instance, so init must run before it.
 */
package com.tormelin.commonlib.common;

import android.content.Context;

import com.tormelin.commonlib.R;
import com.tormelin.commonlib.utils.LanguageUtils;
import com.tormelin.commonlib.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class UTCTimeExchange {
    private static UTCTimeExchange instance;
    private SimpleDateFormat utcDateFormat;
    private SimpleDateFormat utcDateTimeFormat;
    private SimpleDateFormat localDateTimeFormat;
    private static String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static String DATE_PATTERN = "dd/MM/yyyy";
    private UTCTimeExchange(Context context){
        localDateTimeFormat = new SimpleDateFormat(DATE_TIME_PATTERN, LanguageUtils.resolveLocale( context.getApplicationContext()));
        utcDateTimeFormat = new SimpleDateFormat(DATE_TIME_PATTERN, LanguageUtils.resolveLocale( context.getApplicationContext()));
        utcDateFormat = new SimpleDateFormat("yyyy-MM-dd", LanguageUtils.resolveLocale( context.getApplicationContext()));
        // Without the flag, every format uses the device's default zone, and convertToLocal
        // returns its input unchanged.
        if (ResourceExtractor.getBoolean2(R.bool.is_use_utc_time_zone)){
            utcDateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

    }

    public static String convertToLocal(String timeZoreTime) {
        // Equal zones mean the UTC flag is off. The string is then returned as given, with its
        // time part kept and not reformatted.
        if (instance.localDateTimeFormat.getTimeZone().equals(instance.utcDateFormat.getTimeZone())){
            return timeZoreTime;
        }else {
            try {
                // Parses in UTC, then formats in the device's zone. A late-evening UTC time can
                // therefore land on the next local day, and the time of day is dropped.
                Date date = instance.utcDateTimeFormat.parse(timeZoreTime);
                // applyPattern changes the shared format permanently, so from the first conversion
                // on it produces only dd/MM/yyyy.
                instance.localDateTimeFormat.applyPattern(DATE_PATTERN);
                return instance.localDateTimeFormat.format(date);
            } catch (Throwable e) {
                Log.logThrowable(e);
                // Unparseable input is logged and returned unchanged.
                return timeZoreTime;
            }
        }

    }

    /**
     * Only the first call builds the instance. Later calls, and their contexts, are ignored.
     */
    public static void init(Context context){
        if (instance==null){
            instance = new UTCTimeExchange(context);
        }
    }


    /**
     *  判断传入时间是否为未来的时间，非正数时间也返回 true
     * @param utcTimeStamp  传入的时间为 Unix 时间戳，单位秒
     */
    public static boolean isFutureTimestamp(long utcTimeStamp){
        if (utcTimeStamp<=0){
            return true;
        }
        // Seconds are converted to milliseconds before comparing. For example, 1000 becomes
        // 1000000 ms, which is long past, so the result is false.
        return utcTimeStamp*1000 > System.currentTimeMillis();
    }
}
