package com.tormelin.commonlib.user;

import androidx.lifecycle.MutableLiveData;

import com.tormelin.beandata.user.UserInfoData;

/**
 * The signed-in user, observed by the screens that show it.
 */
public class UserLiveData extends MutableLiveData<UserInfoData> {
    private static final UserLiveData instance = new UserLiveData();

    public static UserLiveData getInstance() {
        return instance;
    }

    private UserLiveData() {
    }
}
