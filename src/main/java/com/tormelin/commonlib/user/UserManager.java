/*
 * Keeps the current user's info in memory and loads it lazily, first from the shared UserLiveData
 * value and then from the account JSON saved through SPUtils. requestUserInfo fetches it from the
 * server by a signed USER_INFO URL, and on status 10000 hands it to updateUserInfo before posting
 * it to UserLiveData. updateUserInfo caches the data, saves it as JSON and notifies UserChange
 * listeners: onUserInfoLoaded once, on the first update that finds a listener registered, and
 * onUserAccountChanged whenever the userId differs from the cached one. refreshUserInfo starts the
 * request from the main thread. deleteInitSidFiles removes a saved sid file and clears the
 * session.
 */
package com.tormelin.commonlib.user;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.R;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.SystemConst;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.net.NetTag;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.commonlib.utils.SPUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserManager {
    private static UserManager        instance;
    /**
     * Null until getUserInfo finds data or updateUserInfo sets it; updateUserInfo can also set it
     * back to null.
     */
    private        UserInfoData       userInfo;
    /**
     * Kept in order of addition; duplicates and nulls are accepted, and nulls are skipped when
     * notifying.
     */
    private        List<UserChange>   userChangeListeners = new ArrayList<>();
    /**
     * An update made before any listener is added does not clear this flag, so the first update
     * seen by a listener still triggers onUserInfoLoaded.
     */
    boolean initialNotifyPending      = true;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * Only one of the two sid config files is handled: the one under rootDir if it is writable,
     * otherwise the one under getRootTarget. The file is deleted right away, together with the
     * session.
     */
    public void deleteInitSidFiles() {
        // canWrite is false when the file does not exist, so a missing file here also falls
        // through to the getRootTarget path.
        File initSidFile_a = new File(StorageUtils.rootDir + File.separator + ".tIdConf/.init_"
                + SystemConst.productX + "_sid.cfg");
        if (initSidFile_a.canWrite()) {
            initSidFile_a.delete();
        } else {
            File initSidFile_b = new File(StorageUtils.getRootTarget() + File.separator + ".tIdConf/.init_"
                    + SystemConst.productX + "_sid.cfg");
            initSidFile_b.delete();
        }
        // Runs whatever the delete results were; those results are ignored.
        SPUtils.getInstance().clearSession();
    }

    public UserInfoData getUserInfo() {
        // On a cache miss the lookup tries UserLiveData first and the saved account JSON second;
        // read and parse errors are swallowed, and a null result is looked up again on the next
        // call.
        if (userInfo == null) {
            userInfo = UserLiveData.getInstance().getValue();
            if (userInfo == null) {
                String accountJson = null;
                try {
                    accountJson = SPUtils.getInstance().getAccount();
                } catch (Exception e) {
                }
                if (!TextUtils.isEmpty(accountJson)) {
                    try {
                        userInfo = JSON.parseObject(accountJson, UserInfoData.class);
                    } catch (Throwable t) {
                    }
                }
            }
        }
        return userInfo;
    }

    public void refreshUserInfo() {
        // On the main looper the request starts at once; elsewhere it is queued on
        // FrameLibConst.mainHandler, so it may not have started when this returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            requestUserInfo();
        } else {
            FrameLibConst.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    requestUserInfo();
                }
            });
        }
    }

    public void requestUserInfo() {
        UrlCreator urlCreator = new UrlCreator();
        String url = urlCreator.buildSignedUrl(NetTag.USER_INFO);
        // A null response or any status other than 10000 is ignored, leaving the cached user
        // unchanged and showing no toast.
        HttpHelper.Companion.getInstance().newBuilder().responseClass(UserInfoData.class).url(url).requestCode(NetTag.USER_INFO).useCache(true).callback(new HttpCallback<BaseData<UserInfoData>>() {
            @Override
            public void onPulled(BaseData<UserInfoData> ndData) {
                if (ndData == null) {
                    return;
                }
                if (ndData.StatusCode == 10000) {
                    try {
                        // updateUserInfo runs before postValue, so the account is saved and
                        // listeners fire before UserLiveData observers see the value; a listener
                        // that throws skips postValue, and the exception is only logged.
                        UserInfoData data = ndData.get();
                        if (data != null) {
                            // 更新本地账户及页面数据
                            updateUserInfo(data);
                            // 更新外部View数据
                            UserLiveData.getInstance().postValue(data);
                        }
                    } catch (Throwable t) {
                        Log.printStackTrace(t);
                    }
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                // Every transport error shows the same no-network toast, whatever errorCode is.
                ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.no_net_toast));
            }
        }).request();
    }

    public void updateUserInfo(UserInfoData data) {
        boolean accountDiff = false;
        // Counts as a change only when both the cached and the new value are non-null and their
        // userId fields differ by !=; a first load or a null update never counts.
        if (userInfo != null && data != null && userInfo.userId != data.userId) {
            accountDiff = true;
        }
        userInfo = data;
        // 保存用户信息
        String account = "";
        try {
            // A serialization or storage failure is swallowed, leaving memory updated while the
            // saved account stays as it was.
            account = JSON.toJSONString(data);
            SPUtils.getInstance().saveAccount(account);
        } catch (Throwable t) {
        }

        // Example: an update with no listeners leaves the flag true; after one
        // addUserChangeListener, the next update calls onUserInfoLoaded and clears the flag.
        if (initialNotifyPending && !userChangeListeners.isEmpty()) {
            initialNotifyPending = false;
            for (UserChange userChange : userChangeListeners) {
                if (userChange != null) {
                    userChange.onUserInfoLoaded(data);
                }
            }
        }

        // Runs after the loaded notice, so on a first update that is also an account switch,
        // listeners get both calls in that order.
        if (accountDiff) {
            for (UserChange userChange : userChangeListeners) {
                if (userChange != null) {
                    userChange.onUserAccountChanged(data);
                }
            }
        }
    }

    /**
     * A listener added twice is notified twice; remove drops only its first occurrence.
     */
    public void addUserChangeListener(UserChange userChange) {
        userChangeListeners.add(userChange);
    }

    public void removeUserChangeListener(UserChange userChange) {
        userChangeListeners.remove(userChange);
    }

    /**
     * Callbacks run on whichever thread calls updateUserInfo.
     */
    public interface UserChange {
        void onUserInfoLoaded(UserInfoData data);

        void onUserAccountChanged(UserInfoData data);
    }

}
