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

/** J42: the settings show the subscribe panel when the server's settingSwitch is 1; rows open their screens. */
public class SettingActivityTest extends AppTestCase {

    @Test
    public void subscribePanelFollowsTheSwitchAndRowsOpenTheirScreens() {
        // The 3728 cache is process-wide: a fresh app has nothing cached, nor a fetch under way.
        ReflectionHelpers.setStaticField(ReadEndCache.class, "cachedResponse", null);
        ReflectionHelpers.setStaticField(ReadEndCache.class, "cachedAtMillis", 0L);
        ReflectionHelpers.setStaticField(ReadEndCache.class, "requesting", false);
        SettingActivity activity = launch(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        await(() -> activity.findViewById(R.id.panel_subscribe).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.about_us).performClick();
        assertEquals(AboutUsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.change_login).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
