package com.tormelin.commonlib.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.utils.SPUtils;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The current user comes from the server (1201) to the store, the LiveData and the listeners. */
public class UserManagerTest extends AppTestCase {

    @Test
    public void refreshBringsTheUserAndAnAccountSwitchIsTold() throws InterruptedException {
        UserManager users = UserManager.getInstance();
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
        users.addUserChangeListener(listener);
        try {
            UserLiveData.getInstance().setValue(null);
            users.refreshUserInfo();
            for (int i = 0; i < 500 && UserLiveData.getInstance().getValue() == null; i++) {
                idle();
                Thread.sleep(10);
            }
            UserInfoData user = UserLiveData.getInstance().getValue();
            assertNotNull("the user came", user);
            assertEquals(10001, user.userId);
            assertEquals("Mira", users.getUserInfo().nickName);
            assertEquals(500, users.getUserInfo().money);
            assertTrue(SPUtils.getInstance().getAccount().contains("\"userId\":10001"));

            UserInfoData same = new UserInfoData();
            same.userId = 10001;
            users.updateUserInfo(same);
            assertTrue(switched.isEmpty());

            UserInfoData other = new UserInfoData();
            other.userId = 20002;
            users.updateUserInfo(other);
            assertEquals(1, switched.size());
            assertEquals(20002, users.getUserInfo().userId);
        } finally {
            users.removeUserChangeListener(listener);
        }
    }
}
