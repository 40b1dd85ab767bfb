package com.tormelin.reader.activity;

import static com.fenberen.pay.PayTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.user.UserLiveData;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/**
 * J43 / J08: login (6010) from the settings: a wrong password keeps the screen and the user, the right one closes it
 * with RESULT_OK and makes its user the app's current one; bind phone (50013/50014) closes once the user has the phone.
 */
public class LoginActivityTest extends AppTestCase {

    @Test
    public void wrongPasswordStaysRightPasswordCloses() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(reader.changdu.com.reader.R.id.change_login).performClick();
        LoginActivity login = launch(LoginActivity.class, nextStarted(settings));
        UserInfoData guest = new UserInfoData();
        guest.userId = 1;
        UserManager.getInstance().updateUserInfo(guest);
        List<UserInfoData> switched = new ArrayList<>();
        UserManager.UserChange listener = new UserManager.UserChange() {
            @Override
            public void onUserInfoLoaded(UserInfoData data) {
            }

            @Override
            public void onUserAccountChanged(UserInfoData data) {
                switched.add(data);
            }
        };
        UserManager.getInstance().addUserChangeListener(listener);
        try {
            ((EditText) login.findViewById(com.jr.cdxs.stories.R.id.account_et)).setText("mira@example.org");
            EditText password = login.findViewById(com.jr.cdxs.stories.R.id.new_pwd_et);

            password.setText("wrong");
            login.findViewById(com.jr.cdxs.stories.R.id.confirm_tv).performClick();
            await(() -> StubServer.hits(6010) == 1);
            await(() -> !login.isWaiting());
            assertFalse(login.isFinishing());
            assertEquals(1, UserManager.getInstance().getUserInfo().userId);
            assertTrue(switched.isEmpty());

            password.setText("secret1");
            login.findViewById(com.jr.cdxs.stories.R.id.confirm_tv).performClick();
            await(login::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
            assertEquals(10001, UserManager.getInstance().getUserInfo().userId);
            assertEquals(1, switched.size());
        } finally {
            UserManager.getInstance().removeUserChangeListener(listener);
        }
    }

    @Test
    public void bindPhoneClosesOnceTheRightCodeBindsIt() {
        UserManager.getInstance().refreshUserInfo();
        await(() -> UserLiveData.getInstance().getValue() != null);
        BindPhoneActivity bind = launch(BindPhoneActivity.class, new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class));
        ((EditText) bind.findViewById(com.jr.cdxs.stories.R.id.phone_et)).setText("5550199");
        bind.findViewById(com.jr.cdxs.stories.R.id.get_identifying_tv).performClick();
        await(() -> StubServer.hits(50013) == 1);
        EditText code = bind.findViewById(com.jr.cdxs.stories.R.id.identifying_et);

        code.setText("1111");
        bind.findViewById(com.jr.cdxs.stories.R.id.confirm_tv).performClick();
        await(() -> StubServer.hits(50014) == 1);
        idle();
        assertFalse(bind.isFinishing());

        code.setText("2468");
        bind.findViewById(com.jr.cdxs.stories.R.id.confirm_tv).performClick();
        await(bind::isFinishing);
        assertEquals("5550199", UserLiveData.getInstance().getValue().phone);
    }
}
