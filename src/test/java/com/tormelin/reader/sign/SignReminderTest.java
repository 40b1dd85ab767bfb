package com.tormelin.reader.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.common.AppParameterManager;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.reader.activity.GuideActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The start schedules the daily sign-in alarm; it reminds a user who has not signed in, once a day. */
public class SignReminderTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private ShadowAlarmManager.ScheduledAlarm signAlarm() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    private void fireAndWait(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        for (int i = 0; i < 300 && notifications.getActiveNotifications().length == 0; i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    private void loggedIn(boolean signedToday) {
        UserInfoData user = new UserInfoData();
        user.userId = 10001; // the stand-in server's user, so later tests see no account switch
        user.signIn = signedToday;
        UserManager.getInstance().updateUserInfo(user);
    }

    @Test
    public void unsignedUserIsRemindedOnceADay() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = signAlarm();
        assertNotNull("scheduled at start", alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(24L * 3600 * 1000, alarm.getIntervalMs());
        loggedIn(false);
        // the start parameters the app asked for at start (12041) are in
        for (int i = 0; i < 300 && TextUtils.isEmpty(AppParameterManager.getInstance().getAppParams().localPushDefaultAction); i++) {
            idle();
            Thread.sleep(10);
        }

        fireAndWait(alarm);
        Notification notification = shadowOf(notifications).getNotification(PushSignNotification.NOTIFICATION_ID);
        assertNotNull(notification);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(GuideActivity.class.getName(), tap.getComponent().getClassName());
        // the link is the app's default push action, from the start parameters (12041)
        assertTrue(tap.getStringExtra("nd_action").startsWith("ndaction:towelfarecenter("));

        notifications.cancelAll();
        fireAndWait(alarm);
        assertNull("second reminder the same day", shadowOf(notifications).getNotification(PushSignNotification.NOTIFICATION_ID));
    }

    @Test
    public void signedUserIsNotReminded() throws Exception {
        loggedIn(true);
        fireAndWait(signAlarm());
        assertEquals(0, notifications.getActiveNotifications().length);
    }
}
