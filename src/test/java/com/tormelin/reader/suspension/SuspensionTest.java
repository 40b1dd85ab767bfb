package com.tormelin.reader.suspension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stub.server.StubServer;

/** J66: the floating activity icon on the main screen peeks out while a list scrolls and a tap brings it back. */
public class SuspensionTest extends AppTestCase {

    @Test
    public void scrollPeeksTheIconOutAndATapBringsItBack() {
        MainActivity activity = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        SuspensionHelper helper = SuspensionHelper.getInstance();
        helper.attach(activity);
        UserInfoData user = new UserInfoData();
        user.activityImg = StubServer.url() + "/files/img/reward.png";
        user.activityUrl = "ndaction:towelfarecenter()";
        helper.setUserInfo(user);
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        View icon = content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertTrue(helper.isExpanded());

        SuspensionReceiver.sendHide();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(icon.getWidth() / 2f, icon.getTranslationX(), 0.5f);
        assertFalse(helper.isExpanded());

        icon.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(helper.isExpanded());
        helper.release();
    }
}
