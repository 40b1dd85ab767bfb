package com.tormelin.commonlib.common;

/**
 * Expiry of the server's UTC time stamps.
 */
public class TimeUtil {

    /** True while the UTC time stamp lies in the future. */
    public static boolean isNotExpired(long utcTimeStamp) {
        return UTCTimeExchange.isFutureTimestamp(utcTimeStamp);
    }
}
