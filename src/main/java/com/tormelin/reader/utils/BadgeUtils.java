package com.tormelin.reader.utils;

import android.app.Notification;
import android.content.Context;

/**
 * The launcher badge: on Android it is the count carried by the app's notification, so the count
 * is set on the notification that goes with it. False when there is none to carry it.
 */
public class BadgeUtils {

    public static boolean setBadgeCount(int count, Context context, Notification notification) {
        if (notification == null) {
            return false;
        }
        notification.number = Math.max(0, count);
        return true;
    }
}
