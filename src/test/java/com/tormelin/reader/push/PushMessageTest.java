package com.tormelin.reader.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenberen.push.base.PushMessage;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A push message with an action the app knows becomes a notification that opens the main screen on it. */
public class PushMessageTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private static PushMessage message(String act) {
        PushMessage message = new PushMessage();
        message.act = act;
        message.title = "New chapters";
        message.msg = "Your book has two new chapters";
        message.msgId = "42";
        return message;
    }

    @Test
    public void knownActionIsShownAndOpensTheMainScreen() {
        PushMessageHandler.showMessageNotification(app, message("ndaction:tobookshelf()"));
        Notification notification = shadowOf(notifications).getNotification(42);
        assertEquals("New chapters", shadowOf(notification).getContentTitle());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("ndaction:tobookshelf()", tap.getStringExtra(MainActivity.EXTRA_PROXY_PARAMS));
    }

    @Test
    public void unknownActionShowsNothing() {
        PushMessageHandler.showMessageNotification(app, message("ndaction:nosuchaction()"));
        assertEquals(0, notifications.getActiveNotifications().length);
    }
}
