/*
 * Keeps the sign-in reminder settings in the common MMKV store: whether the reminder is on, its
 * time as an "HH:mm" string, and each user's last reminder time. Every method checks
 * SpFactory.mmkvReady first; until it is set, reads return defaults (0, true, "12:00") and writes
 * are dropped.
 */
package com.tormelin.reader.sign;

import com.tormelin.commonlib.SpFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SignHelper {

    private static final String LAST_SIGN_TIP_TIME_KEY = "lastSignTipTime";

    public static long getLastSignTipTime(long userId) {
        long lastTipTime = 0L;
        if (SpFactory.mmkvReady) {
            // The key is the prefix plus the user id, e.g. user 42 reads "lastSignTipTime42".
            lastTipTime = SpFactory.getCommonMmkv().getLong(LAST_SIGN_TIP_TIME_KEY + userId, 0L);
        }
        return lastTipTime;
    }

    public static boolean isSignTipEnabled() {
        boolean enabled = true;
        if (SpFactory.mmkvReady) {
            enabled = SpFactory.getCommonMmkv().getBoolean("sign_tip", true);
        }
        return enabled;
    }

    public static String getSignTime() {
        String signTime = "12:00";
        if (SpFactory.mmkvReady) {
            signTime = SpFactory.getCommonMmkv().getString("signtime", signTime);
        }
        return signTime;
    }

    public static boolean needsSignTipToday(long userId) {
        // Compares calendar days in the default time zone, not 24-hour spans; a stored 0, as for a
        // user never reminded, formats as a 1970 date and so yields true.
        Date today = new Date(System.currentTimeMillis());
        Date lastSignTipTime = new Date(getLastSignTipTime(userId));
        SimpleDateFormat sdfdt = new SimpleDateFormat("yyyy/MM/dd");
        String todayStr = sdfdt.format(today);
        String lastTimeStr = sdfdt.format(lastSignTipTime);
        return !todayStr.equals(lastTimeStr);
    }

    public static void setLastSignTipTime(long userId, long tipTime) {
        if (SpFactory.mmkvReady) {
            SpFactory.getCommonMmkv().putLong(LAST_SIGN_TIP_TIME_KEY + userId, tipTime);
        }
    }

    public static void setSignTipEnabled(boolean enabled) {
        if (SpFactory.mmkvReady) {
            SpFactory.getCommonMmkv().putBoolean("sign_tip", enabled);
        }
    }

    /**
     * The user has signed in today: today's sign-in reminder is no longer wanted.
     */
    public static void notifySigned() {
        PushSignNotification.cancelSignNotification();
    }

    public static void setSignTime(String signTime) {
        if (SpFactory.mmkvReady) {
            SpFactory.getCommonMmkv().putString("signtime", signTime);
        }
    }
}
