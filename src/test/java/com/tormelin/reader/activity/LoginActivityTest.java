package com.tormelin.reader.activity;

import static com.fenberen.pay.PayTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.server.StubServer;

/** J43: login (6010) from the settings: a wrong password keeps the screen, the right one closes it with RESULT_OK. */
public class LoginActivityTest extends AppTestCase {

    @Test
    public void wrongPasswordStaysRightPasswordCloses() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(reader.changdu.com.reader.R.id.change_login).performClick();
        LoginActivity login = launch(LoginActivity.class, nextStarted(settings));
        ((EditText) login.findViewById(com.jr.cdxs.stories.R.id.account_et)).setText("mira@example.org");
        EditText password = login.findViewById(com.jr.cdxs.stories.R.id.new_pwd_et);

        password.setText("wrong");
        login.findViewById(com.jr.cdxs.stories.R.id.confirm_tv).performClick();
        await(() -> StubServer.hits(6010) == 1);
        await(() -> !login.isWaiting());
        assertFalse(login.isFinishing());

        password.setText("secret1");
        login.findViewById(com.jr.cdxs.stories.R.id.confirm_tv).performClick();
        await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }
}
