package com.tormelin.reader.activity;

import static com.fenberen.pay.PayTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.tormelin.beandata.readend.Response_3728;
import com.tormelin.reader.orders.ReadEndCache;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import reader.changdu.com.reader.R;

/** J42: the settings show the subscribe panel when the server's settingSwitch is 1; rows open their screens. */
public class SettingActivityTest extends AppTestCase {

    @Test
    public void subscribePanelFollowsTheSwitchAndRowsOpenTheirScreens() {
        // The read-end page fetched 3728 earlier; the settings read its cached switches.
        ReadEndCache.prefetchIfNeeded();
        Response_3728[] cached = new Response_3728[1];
        await(() -> {
            ReadEndCache.requestResponse(response -> cached[0] = response);
            return cached[0] != null;
        });
        SettingActivity activity = launch(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.panel_subscribe).getVisibility());

        activity.findViewById(R.id.about_us).performClick();
        assertEquals(AboutUsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.change_login).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
