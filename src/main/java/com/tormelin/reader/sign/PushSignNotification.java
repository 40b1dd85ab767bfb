/*
 * Schedules and cancels a daily repeating wake-up alarm whose broadcast, limited to this app's
 * package, triggers the sign-in reminder, and removes the reminder notification. scheduleSignAlarm
 * cancels first, then sets a new alarm only when SignHelper reports the reminder enabled, at
 * today's stored sign time. The FLAG_EXTRA value tells the receiver whether to show (FLAG_SHOW) or
 * ignore (FLAG_NONE) a delivery.
 */
package com.tormelin.reader.sign;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tormelin.commonlib.utils.Log;
import com.tormelin.reader.ApplicationReader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PushSignNotification {

    public static final int DAY_HOURS = 24;

    public static final int DEFAULT_HOUR = 8;

    /**
     * The receiver posts the reminder under this id, so cancelSignNotification removes that same
     * notification.
     */
    public static final int NOTIFICATION_ID = 6666;

    public static final String SIGN_NOTIFICATION_ACTION = "com.jr.cdxs.stories.home.SignNotificationReceiver";

    public static final int FLAG_NONE = 0;

    public static final int FLAG_SHOW = 1;

    public static final String FLAG_EXTRA = "push_sign_notification_flag";
    public static void cancelSignAlarm() {
        Intent intent = new Intent(SIGN_NOTIFICATION_ACTION);
        intent.setPackage(ApplicationReader.instance.getPackageName());
        intent.putExtra(FLAG_EXTRA, FLAG_NONE);

        // Intent matching ignores extras, so this intent with the same action, package and request
        // code 0 matches the scheduled one and AlarmManager.cancel removes that alarm;
        // FLAG_CANCEL_CURRENT replaces the existing PendingIntent with one carrying FLAG_NONE.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                ApplicationReader.instance, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE
        );

        AlarmManager alarmManager = (AlarmManager) ApplicationReader.instance
                .getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        cancelSignNotification();
    }

    // 计算当天的签到提醒时间
    private static long computeTriggerTime() {
        // Only hour and minute are taken and set on today's date, e.g. "07:45" gives today at
        // 07:45:00.000; an empty or unparseable string falls to today at DEFAULT_HOUR, 08:00.
        String signTimeStr = SignHelper.getSignTime();
        if (!TextUtils.isEmpty(signTimeStr)) {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            try {
                Date signTime = df.parse(signTimeStr);
                calendar.set(Calendar.HOUR_OF_DAY, signTime.getHours());
                calendar.set(Calendar.MINUTE, signTime.getMinutes());
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                return calendar.getTimeInMillis();
            } catch (ParseException e) {
                Log.printStackTrace(e);
            }
        }
        return timeAtHour(DEFAULT_HOUR);
    }

    private static long timeAtHour(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }


    /**
     * 取消签到通知
     */
    public static void cancelSignNotification() {
        NotificationManager mNotificationManager = (NotificationManager) ApplicationReader.instance
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * 设置签到通知
     */
    public static void scheduleSignAlarm() {

        // Cancelling first means a disabled reminder leaves neither an alarm nor a notification
        // behind.
        cancelSignAlarm();

        if (!SignHelper.isSignTipEnabled()) {
            return;
        }

        Intent intent = new Intent(SIGN_NOTIFICATION_ACTION);
        intent.setPackage(ApplicationReader.instance.getPackageName());

        intent.putExtra(FLAG_EXTRA, FLAG_SHOW);
        // FLAG_UPDATE_CURRENT overwrites the extras of the matching PendingIntent, including the
        // FLAG_NONE one left by cancelSignAlarm, with FLAG_SHOW.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                ApplicationReader.instance, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE
        );

        // 获取AlarmManager系统服务
        AlarmManager alarmManager = (AlarmManager) ApplicationReader.instance
                .getSystemService(Context.ALARM_SERVICE);
        try {
            // The interval is 24 * 3600 * 1000 = 86,400,000 ms, which fits in an int; an exception
            // is only logged and leaves no alarm set.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    computeTriggerTime(), DAY_HOURS * 3600 * 1000, pendingIntent);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }
}
