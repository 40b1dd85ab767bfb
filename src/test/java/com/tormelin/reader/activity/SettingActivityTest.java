package com.tormelin.reader.activity;

import static com.fenberen.pay.PayTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.tormelin.reader.orders.ReadEndCache;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import reader.changdu.com.reader.R;
import stub.server.StubServer;

/** The settings show a subscriber the subscribe panel (3728 settingSwitch 1), whose tap runs its cancelLink;
 * rows open their screens. */
public class SettingActivityTest extends AppTestCase {

    @Test
    public void subscribePanelFollowsTheSwitchAndRowsOpenTheirScreens() {
        // The 3728 cache is process-wide: a fresh app has nothing cached, nor a fetch under way.
        ReflectionHelpers.setStaticField(ReadEndCache.class, "cachedResponse", null);
        ReflectionHelpers.setStaticField(ReadEndCache.class, "cachedAtMillis", 0L);
        ReflectionHelpers.setStaticField(ReadEndCache.class, "requesting", false);
        StubServer.setUser("vip", "1");
        SettingActivity activity = launch(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        await(() -> activity.findViewById(R.id.panel_subscribe).getVisibility() == View.VISIBLE);
        // a subscriber's panel opens the store's subscriptions page; the phone row dials the service
        activity.findViewById(R.id.panel_subscribe).performClick();
        assertEquals(Intent.ACTION_VIEW, nextStarted(activity).getAction());
        activity.findViewById(R.id.kf_phone_call).performClick();
        assertEquals(Intent.ACTION_DIAL, nextStarted(activity).getAction());

        activity.findViewById(R.id.about_us).performClick();
        assertEquals(AboutUsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.change_login).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
