/*
 * Holds the signed-in user's state and drives the account requests: the login variants, password
 * and phone verification, profile and avatar updates, daily sign-in, and the startup popup, coupon
 * and sign-in fetches. Responses update the shared UserLiveData, UserManager and the local record
 * saved through DbExecutor. Most callbacks capture only a WeakReference to this model and drop the
 * response once it is gone. refreshUser shows the stored record when nothing is in memory, then
 * fetches from the network. The first successful fetch starts the startup fetches, guarded by
 * StartupPopState. A successful payment reported through PayUtils also triggers refreshUser.
 */
package com.tormelin.reader.viewmodel;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.fenberen.pay.base.PayUtils;
import com.tormelin.advertise.AdConfig;
import com.tormelin.analytics.Analytics;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.coupon.Action_500371;
import com.tormelin.beandata.pop.Response_40034;
import com.tormelin.beandata.sign.Response_6001;
import com.tormelin.beandata.sign.Response_6002;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.bookread.text.UserBalance;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.commonlib.db.entry.BookEntry;
import com.tormelin.commonlib.db.entry.TalkEntry;
import com.tormelin.commonlib.db.execute.DbCallback;
import com.tormelin.commonlib.db.execute.DbExecutor;
import com.tormelin.commonlib.user.UserLiveData;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.AppPreferences;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.RequestThrottle;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.data.DataHelper;
import com.tormelin.frame.kotlin.KotlinUtils;
import com.tormelin.reader.ApplicationReader;
import com.tormelin.reader.R;
import com.tormelin.reader.net.response.LoginResponse;
import com.tormelin.reader.net.response.Response_1023;
import com.tormelin.reader.pop.StartupPopState;
import com.tormelin.reader.sign.SignHelper;
import com.tormelin.reader.user.UserUtils;
import com.tormelin.reader.utils.DateUtils;
import com.tormelin.reader.utils.EncryptUtils;
import com.tormelin.ump.UmpManager;

import com.tormelin.commonlib.net.NetTag;
import com.tormelin.commonlib.net.UrlCreator;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class UserViewModel extends BaseViewModel implements PayUtils.PaySuccessListener {
    /**
     * Taken from UserLiveData.getInstance(), so a value set here is seen by every other holder of
     * that instance.
     */
    private UserLiveData userLiveData;
    private MutableLiveData<String> toastMessage;
    /**
     * signInInfo is filled by fetchSignInReward. signInStatus is filled by the startup
     * fetchSignInState path and is set to null when the user has already signed in.
     */
    private MutableLiveData<Response_6002> signInInfo;
    private MutableLiveData<Response_6001> signInResult;
    private MutableLiveData<Response_6002> signInStatus;
    private MutableLiveData<Response_40034> popupData;
    private MutableLiveData<Action_500371> actionData;
    private MutableLiveData<Integer> badgeCount = null;
    private MutableLiveData<Integer> pendingCount;
    private MutableLiveData<List<TalkEntry>> talkEntries;

    /**
     * applyProfileUpdate copies only the nickname and sex entries back into the cached user after
     * a successful update. All other keys are only sent as URL parameters.
     */
    public static String NICK_NAME_KEY = "nkname";
    public static String SEX_KEY = "sexy";
    public static String PROVINCE_KEY = "Province";
    public static String CITY_KEY = "City";
    public static String BIRTHDAY_KEY = "Birthday";
    public static String COUNTRY_KEY = "Country";

    @Override
    protected void onCleared() {
        // Paired with the registration in the constructor, so the pay utility stops calling back
        // into a cleared model.
        PayUtils.unRegisterPaySuccessListener(this);
        super.onCleared();
    }

    /**
     * Set the first time a successful user fetch starts the startup requests, so later fetches by
     * this model do not start them again.
     */
    private boolean initialized = false;

    public UserViewModel() {
        userLiveData = UserLiveData.getInstance();
        PayUtils.registerPaySuccessListener(this);
    }

    @Override
    public void onLaunchPay() {
        PayUtils.registerPaySuccessListener(this);
    }

    @Override
    public void onSuccess(@Nullable PayUtils.PaySuccessResult result) {
        // Only a non-null result that reports success triggers a refresh; other results are
        // ignored.
        if (null != result && result.isPaySuccess()) {
            refreshUser();
        }
    }

    /**
     * Each getter creates its LiveData on first call and returns that same instance afterwards, so
     * observers registered before a response arrives still receive it.
     */
    public MutableLiveData<String> getToastLiveData() {
        if (null == toastMessage)
            toastMessage = new MutableLiveData<>();
        return toastMessage;
    }

    public MutableLiveData<Response_6001> getSignInResultLiveData() {
        if (null == signInResult)
            signInResult = new MutableLiveData<>();
        return signInResult;
    }

    public MutableLiveData<Response_6002> getSignInInfoLiveData() {
        if (null == signInInfo)
            signInInfo = new MutableLiveData<>();
        return signInInfo;
    }

    public MutableLiveData<Response_6002> getSignInStatusLiveData() {
        if (null == signInStatus)
            signInStatus = new MutableLiveData<>();
        return signInStatus;
    }

    public MutableLiveData<Response_40034> getPopupLiveData() {
        if (null == popupData)
            popupData = new MutableLiveData<>();
        return popupData;
    }

    public MutableLiveData<Action_500371> getActionLiveData() {
        if (null == actionData)
            actionData = new MutableLiveData<>();
        return actionData;
    }

    public MutableLiveData<Integer> getBadgeCountLiveData() {
        if (null == badgeCount)
            badgeCount = new MutableLiveData<>();
        return badgeCount;
    }

    public MutableLiveData<Integer> getPendingCountLiveData() {
        if (null == pendingCount)
            pendingCount = new MutableLiveData<>();
        return pendingCount;
    }

    public MutableLiveData<List<TalkEntry>> getTalkEntriesLiveData() {
        if (null == talkEntries)
            talkEntries = new MutableLiveData<>();
        return talkEntries;
    }

    public UserLiveData getUserLiveData() {
        return userLiveData;
    }

    /**
     * 获取启动数据
     */
    public void fetchStartupData() {
        // requested is set before the three fetches start, so a repeated call, including the one
        // from handleUserInfo, cannot start them twice.
        if (!StartupPopState.requested && StartupPopState.enabled) {
            StartupPopState.requested = true;

            // fetchSignInState reads the current user's signIn flag, so its early exit depends on
            // whether a user is loaded at this moment.
            fetchSignInState();
            fetchPopup();
            fetchAction();
        }
    }

    public void refreshUser() {
        // The throttle rejects calls that come too soon after an earlier one with the same key and
        // interval. A rejected call skips both the stored-record load and the network fetch.
        if (!RequestThrottle.canRequest(112233, 1500))
            return;

        // The stored record is loaded only when no user is in memory, so the UI has something to
        // show before the network answers. The network fetch below runs in either case.
        if (null == getUserLiveData().getValue()) {
            // 显示用户之前的记录
            WeakReference<?> reference = new WeakReference<>(this);
            // The loaded entry goes through applyUserRecord, which clears a sign-in flag that is
            // not from today.
            DbExecutor.getInstance().loadUser(new DbCallback<BookEntry>() {
                @Override
                public void onComplete(BookEntry data) {
                    UserViewModel model = (UserViewModel) reference.get();
                    if (null == model)
                        return;
                    model.applyUserRecord(data);
                }
            });
        }

        fetchUserInfo(); //获取用户信息
    }

    public void fetchUserInfo() {
        UrlCreator requestParams = new UrlCreator(ApplicationReader.instance);
        // The flag is added only for a new install; otherwise the parameter is left out rather
        // than sent as zero.
        if (AppPreferences.getInstance().isNewInstall()) {
            // 是否新安装APP
            requestParams.put("IsNewInstall", 1);
        }
        String url = requestParams.buildUrl(NetTag.USER_INFO);
        WeakReference<?> reference = new WeakReference<>(this);
        httpHelper.newBuilder().responseClass(UserInfoData.class).url(url).requestCode(NetTag.USER_INFO).useCache(true).callback(new HttpCallback<BaseData<UserInfoData>>() {

            @Override
            public void onPulled(BaseData<UserInfoData> ndData) {
                UserViewModel model = (UserViewModel) reference.get();
                if (null == model)
                    return;

                model.handleUserInfo(ndData);
            }

            // A network failure only shows a toast; the in-memory and stored user stay as they
            // were.
            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                ToastUtil.showToast(ResourceUtils.getString(R.string.net_error));
            }
        }).request();
    }

    /**
     * Only two status codes are handled; any other status, or a null response, changes nothing. On
     * success the user is set with postValue, so this path does not require the main thread.
     */
    private void handleUserInfo(BaseData<UserInfoData> ndData) {
        if (null != ndData) {
            switch (ndData.StatusCode) {
                case BaseData.SUCCESS_CODE:
                    try {
                        UserInfoData data = ndData.get();
                        if (null != data) {
                            AdConfig.setInitType(data.adInitType);
                            // Maps the boolean to 1 or 0, e.g. true becomes 1.
                            UmpManager.INSTANCE.setHasUmp(data.hasUMP ? 1 : 0);
                            DbExecutor.getInstance().saveUser(UserUtils.toEntry(data));
                            getUserLiveData().postValue(data);
                            UserManager.getInstance().updateUserInfo(data);

                            UserBalance.update(data.money, data.giftMoney);

                            // The startup fetch runs only once for this model and only when popups
                            // are enabled; fetchStartupData checks enabled again, together with
                            // requested.
                            if (!initialized && StartupPopState.enabled) {
                                // 可以获取启动弹窗了
                                initialized = true;
                                fetchStartupData();
                            }
                        }
                    } catch (Throwable e) {
                        LogUtils.e(e);
                    }

                    fetchRealNameStatus();

                    break;
                // For this status the manager's user is cleared, a throttled refresh is attempted,
                // and the server's Description is posted to the toast LiveData.
                case 10012:
                    UserManager.getInstance().updateUserInfo(null);
                    refreshUser();
                    getToastLiveData().postValue(ndData.Description);
                    break;
            }
        }
    }

    /**
     * Used by account login. It takes the first element of ResponseObject and replaces the
     * in-memory user with setValue. The callback gets onSuccess before the record is saved to the
     * database. A null response calls neither callback method.
     */
    private void onUserInfoLoaded(BaseData<UserInfoData> ndData, ActionCallback callBack) {
        if (null != ndData) {
            if (ndData.StatusCode == BaseData.SUCCESS_CODE) {
                UserInfoData data = ndData.ResponseObject.get(0);
                // The analytics id is set only when the user changes. For example, with current id
                // 5 and response id 7 it is set to "7"; if both are 7 it is skipped. It is also
                // set when no user was loaded.
                if (null == getUserLiveData().getValue() || getUserLiveData().getValue().userId != data.userId) {
                    Analytics.setUserId(String.valueOf(data.userId));
                }

                getUserLiveData().setValue(data);
                UserManager.getInstance().updateUserInfo(data);

                if (null != callBack)
                    callBack.onSuccess();

                DbExecutor.getInstance().saveUser(UserUtils.toEntry(data));
            } else {
                if (null != callBack)
                    callBack.onError(ndData.Description);
            }
        }
    }

    /**
     * Used by phone login. It follows the same steps as onUserInfoLoaded but never sets the
     * analytics user id.
     */
    private void onUserUpdated(BaseData<UserInfoData> ndData, ActionCallback callBack) {
        if (null != ndData) {
            if (ndData.StatusCode == BaseData.SUCCESS_CODE) {
                UserInfoData data = ndData.ResponseObject.get(0);
                getUserLiveData().setValue(data);
                UserManager.getInstance().updateUserInfo(data);

                if (null != callBack)
                    callBack.onSuccess();

                DbExecutor.getInstance().saveUser(UserUtils.toEntry(data));
            } else {
                if (null != callBack)
                    callBack.onError(ndData.Description);
            }
        }
    }

    /**
     * Account must be non-null because it is lowercased before sending. The password is sent only
     * in the form returned by EncryptUtils with the fixed key, the same key changePassword uses.
     */
    public void login(String Account, String Pwd, ActionCallback callBack) {
        UrlCreator params = new UrlCreator(ApplicationReader.instance);
        params.put("Account", Account.toLowerCase());
        params.put("pwd", EncryptUtils.getInstance().encrypt("n7=7=7d", Pwd));
        String url = params.buildUrl(6010);

        WeakReference<?> reference = new WeakReference<>(this);
        httpHelper.newBuilder().responseClass(UserInfoData.class).url(url).requestCode(6010).useCache(true).callback(new HttpCallback<BaseData<UserInfoData>>() {

            @Override
            public void onPulled(BaseData<UserInfoData> ndData) {
                UserViewModel model = (UserViewModel) reference.get();
                if (null == model)
                    return;
                model.onUserInfoLoaded(ndData, callBack);
            }

            // Shows a toast and also passes the network-error text to the callback.
            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                ToastUtil.showToast(ResourceUtils.getString(R.string.net_error));
                if (null != callBack)
                    callBack.onError(ApplicationReader.instance.getString(R.string.net_error));
            }
        }).request();
    }

    /**
     * The phone number and SMS code are sent as given. A success goes through onUserUpdated.
     */
    public void loginByPhone(String phone, String smsCode, ActionCallback callBack) {
        UrlCreator params = new UrlCreator(ApplicationReader.instance);
        params.put("Phone", phone);
        params.put("SMSCode", smsCode);
        String url = params.buildUrl(50035);

        WeakReference<?> reference = new WeakReference<>(this);
        httpHelper.newBuilder().responseClass(UserInfoData.class).url(url).requestCode(50035).useCache(true).callback(new HttpCallback<BaseData<UserInfoData>>() {

            @Override
            public void onPulled(BaseData<UserInfoData> ndData) {
                UserViewModel model = (UserViewModel) reference.get();
                if (null == model)
                    return;
                model.onUserUpdated(ndData, callBack);
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                ToastUtil.showToast(ResourceUtils.getString(R.string.net_error));
                if (null != callBack)
                    callBack.onError(ApplicationReader.instance.getString(2131952725));
            }
        }).request();
    }

    /**
     * 第三方登录
     */
    public void thirdPartyLogin(int type, String Exid, String Access_token, ActionCallback callBack) {
        // No user data is applied here. Success only means the sid was stored, or a failure
        // storing it was logged. With no WeakReference, the callback fires even after this model
        // is cleared. A null response reports the network-error string.
        UrlCreator params = new UrlCreator();
        params.put("Type", type);
        params.put("Exid", Exid);
        params.put("AccessToken", Access_token);
        params.put("package", AppContext.application.getPackageName());
        String url = params.buildUrl(603);

        httpHelper.newBuilder().responseClass(LoginResponse.class).url(url).requestCode(603).useCache(true).callback(new HttpCallback<BaseData<LoginResponse>>() {

            @Override
            public void onPulled(BaseData<LoginResponse> ndData) {
                if (null != ndData && ndData.isSuccess()) {
                    try {
                        // 将sid存在本地
                        AppPreferences.getInstance().setSid(ndData.get().sID);
                    } catch (Exception e) {
                        LogUtils.e(e);
                    }

                    if (null != callBack) {
                        callBack.onSuccess();
                    }
                } else {
                    if (null != callBack) {
                        callBack.onError(null != ndData ? ndData.Description : ApplicationReader.instance.getString(R.string.net_error));
                    }
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                ToastUtil.showToast(ResourceUtils.getString(R.string.net_error));
                if (null != callBack)
                    callBack.onError(ApplicationReader.instance.getString(2131952725));
            }
        }).request();
    }

    /**
     * 修改密码
     */
    public void changePassword(String OldPassword, String NewPassword, ActionCallback callBack) {
        // The old password is sent only when it is non-empty; the new one is always sent. Both are
        // encrypted with the same key as login. The response is handled by onAutoAccountCleared.
        UrlCreator params = new UrlCreator(ApplicationReader.instance);
        if (!TextUtils.isEmpty(OldPassword)) {
            params.put("oldpwd", EncryptUtils.getInstance().encrypt("n7=7=7d", OldPassword));
        }
        params.put("Pwd", EncryptUtils.getInstance().encrypt("n7=7=7d", NewPassword));

        String url = params.buildUrl(605);
        WeakReference<?> reference = new WeakReference<>(this);
        httpHelper.newBuilder().responseClass(Void.class).url(url).requestCode(605).useCache(true).callback(new HttpCallback<BaseData<Void>>() {

            @Override
            public void onPulled(BaseData<Void> ndData) {
                UserViewModel model = (UserViewModel) reference.get();
                if (null == model)
                    return;
                model.onAutoAccountCleared(ndData, callBack);
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                ToastUtil.showToast(ResourceUtils.getString(R.string.net_error));

                if (null != callBack) {
                    callBack.onError(ApplicationReader.instance.getString(R.string.net_error));
                }
            }
        }).request();
    }

    /**
     * On success it clears isAutoAccount on the in-memory user and republishes it, but does not
     * save it to the database. If no user is loaded, success calls no callback at all.
     */
    private void onAutoAccountCleared(BaseData<Void> ndData, ActionCallback callBack) {
        if (null != ndData) {
            if (ndData.StatusCode == BaseData.SUCCESS_CODE) {
                UserInfoData data = getUserLiveData().getValue();
                if (null != data) {
                    data.isAutoAccount = false;
                    getUserLiveData().setValue(data);

                    if (null != callBack)
                        callBack.onSuccess();
                }
            } else {
                if (null != callBack)
                    callBack.onError(ndData.Description);
            }
        }
    }

    /**
     * Returns without calling the callback when no user is loaded. The account sent is the loaded
     * user's, not one passed in.
     */
    public void verifyPhone(String smsCode, String phone, ActionCallback callBack) {
        if (null == getUserLiveData().getValue())
            return;

        String account = getUserLiveData().getValue().account;

        UrlCreator params = new UrlCreator(ApplicationReader.instance);
        params.put("account", account);
        params.put("smsCode", smsCode);
        String url = params.buildUrl(50014);
        WeakReference<?> reference = new WeakReference<>(this);
        httpHelper.newBuilder().responseClass(Void.class).url(url).requestCode(50014).useCache(true).callback(new HttpCallback<BaseData<Void>>() {

            @Override
            public void onPulled(BaseData<Void> ndData) {
                UserViewModel model = (UserViewModel) reference.get();
                if (null == model)
                    return;
                // Success first starts a throttled refresh, so the updated user arrives later
                // through fetchUserInfo, after onSuccess has already fired.
                if (null != ndData && ndData.StatusCode == BaseData.SUCCESS_CODE) {
                    model.refreshUser();
                }
                // A null response calls neither callback method.
                if (null != callBack && null != ndData) {
                    if (ndData.StatusCode == BaseData.SUCCESS_CODE) {
                        callBack.onSuccess();
                    } else {
                        callBack.onError(ndData.Description);
                    }
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                ToastUtil.showToast(ResourceUtils.getString(R.string.net_error));
                callBack.onError(AppContext.application.getString(R.string.net_error));
            }
        }).request();
    }

    /**
     * 发送验证码
     */
    public void sendVerifyCode(String Account, ActionCallback callBack) {
        // Requires a loaded user and returns silently otherwise. It sends the given number as
        // Phone together with the loaded user's account.
        UserInfoData data = getUserLiveData().getValue();
        if (data == null)
            return;

        String account = data.account;

        UrlCreator params = new UrlCreator(ApplicationReader.instance);
        params.put("Phone", Account);
        params.put("account", account);
        String url = params.buildUrl(50013);
        httpHelper.newBuilder().responseClass(Void.class).url(url).requestCode(50013).useCache(true).callback(new HttpCallback<BaseData<Void>>() {

            @Override
            public void onPulled(BaseData<Void> ndData) {
                if (null != ndData) {
                    if (ndData.StatusCode == BaseData.SUCCESS_CODE) {
                        callBack.onSuccess();
                    } else {
                        callBack.onError(ndData.Description);
                    }
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                ToastUtil.showToast(ResourceUtils.getString(R.string.net_error));
                callBack.onError(AppContext.application.getString(R.string.net_error));
            }
        }).request();
    }


    /**
     * 发送短信验证码
     */
    public void sendSmsCode(String Account, ActionCallback callBack) {
        // Needs no loaded user; only the phone number is sent.
        UrlCreator params = new UrlCreator(ApplicationReader.instance);
        params.put("Phone", Account);
        String url = params.buildUrl(50025);
        httpHelper.newBuilder().responseClass(Void.class).url(url).requestCode(50025).useCache(true).callback(new HttpCallback<BaseData<Void>>() {

            @Override
            public void onPulled(BaseData<Void> ndData) {
                if (null != ndData) {
                    if (ndData.StatusCode == BaseData.SUCCESS_CODE) {
                        callBack.onSuccess();
                    } else {
                        callBack.onError(ndData.Description);
                    }
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                ToastUtil.showToast(ResourceUtils.getString(R.string.net_error));
                callBack.onError("");
            }
        }).request();
    }

    /**
     * The raw bytes are wrapped under the "img" field. If building the form body fails, the
     * request is still sent with a null body. The response only drives the callback; the cached
     * user is not changed.
     */
    public void uploadAvatar(byte[] img, ActionCallback callBack) {
        String url = new UrlCreator(ApplicationReader.instance).buildUrl(NetTag.UPDATE_USER_INFO);

        byte[] data = null;
        DataHelper.UploadEntity part = new DataHelper.UploadEntity("img", img);
        try {
            data = DataHelper.buildFormBody(part);
        } catch (Exception e) {
            LogUtils.e(e);
        }

        httpHelper.newBuilder().url(url).responseClass(Void.class).body(data).requestCode(NetTag.UPDATE_USER_INFO).callback(new HttpCallback<BaseData<Void>>() {
            @Override
            public void onPulled(@Nullable BaseData<Void> ndData) {
                // A failing status with an empty Description calls neither onError nor onSuccess.
                if (ndData != null && ndData.StatusCode != BaseData.SUCCESS_CODE && !TextUtils.isEmpty(ndData.Description)) {
                    if (null != callBack)
                        callBack.onError(ndData.Description);
                }

                if (ndData != null && ndData.StatusCode == BaseData.SUCCESS_CODE && null != callBack)
                    callBack.onSuccess();
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                ToastUtil.showToast(ResourceUtils.getString(R.string.net_error));
                if (null != callBack)
                    callBack.onError(ApplicationReader.instance.getString(2131952725));
            }
        }).request();
    }

    /**
     * Shorthand that passes no image and no callback down the same chain.
     */
    public void updateProfile(Map<String, String> map) {
        updateProfileWithCallback(map, null);
    }

    public void updateProfileWithCallback(Map<String, String> map, ActionCallback callBack) {
        updateProfileWithImage(map, null, callBack);
    }

    /**
     * Every map entry becomes a URL parameter, and data is sent as the request body.
     * ImageUploadTask passes bytes already built by DataHelper.buildFormBody, or null.
     */
    public void updateProfileWithImage(final Map<String, String> map, final byte[] data, ActionCallback callBack) {
        UrlCreator params = new UrlCreator(ApplicationReader.instance);
        if (null != map && map.size() > 0) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }

        String url = params.buildUrl(NetTag.UPDATE_USER_INFO);

        WeakReference<?> reference = new WeakReference<>(this);
        httpHelper.newBuilder().url(url).responseClass(UserInfoData.class).body(data).requestCode(NetTag.UPDATE_USER_INFO).callback(new HttpCallback<BaseData<UserInfoData>>() {
            @Override
            public void onPulled(@Nullable BaseData<UserInfoData> ndData) {
                UserViewModel model = (UserViewModel) reference.get();
                if (null == model)
                    return;
                model.applyProfileUpdate(ndData, callBack, map, data);
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                ToastUtil.showToast(ResourceUtils.getString(R.string.net_error));
                if (null != callBack)
                    callBack.onError(ApplicationReader.instance.getString(2131952725));
            }
        }).request();
    }

    /**
     * A null uri submits the fields straight away. Otherwise ImageUploadTask decodes and encodes
     * off the main thread and then calls updateProfileWithImage on the UI thread.
     */
    public void updateProfileWithImageUri(final Map<String, String> map, final Uri uri, ActionCallback callBack) {
        if (null == uri) {
            updateProfileWithImage(map, null, callBack);
            return;
        }

        WeakReference<?> reference = new WeakReference<>(this);
        ImageUploadTask task = new ImageUploadTask(this, uri, reference, map, callBack);
        KotlinUtils.INSTANCE.runInBackground(task);
    }

    /**
     * Rather than taking the whole user from the response, it patches the cached user with the
     * values that were sent. A failure with an empty Description calls no callback. A success with
     * no cached user also calls none.
     */
    private void applyProfileUpdate(@Nullable BaseData<UserInfoData> ndData, ActionCallback callBack, Map<String, String> map, byte[] data) {
        if (ndData != null && ndData.StatusCode != BaseData.SUCCESS_CODE && !TextUtils.isEmpty(ndData.Description)) {
            if (null != callBack)
                callBack.onError(ndData.Description);
        }

        if (ndData != null && ndData.StatusCode == BaseData.SUCCESS_CODE) {
            UserInfoData user = getUserLiveData().getValue();
            if (user != null) {

                if (map != null) {
                    if (map.containsKey(NICK_NAME_KEY)) {
                        user.nickName = map.get(NICK_NAME_KEY);
                    }

                    if (map.containsKey(SEX_KEY)) {
                        try {
                            // For example, "1" sets sex to 1, while a non-numeric value is logged
                            // and leaves sex unchanged.
                            user.sex = Integer.valueOf(map.get(SEX_KEY));
                        } catch (Throwable e) {
                            LogUtils.e(e);
                        }
                    }
                }

                // The head image is taken from the response only when image bytes were part of
                // this request.
                if (data != null) {
                    try {
                        user.userHeadImg = ndData.get().userHeadImg;
                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                }

                getUserLiveData().setValue(user);

                if (null != callBack)
                    callBack.onSuccess();

                DbExecutor.getInstance().saveUser(UserUtils.toEntry(user));
            }
        }
    }

    /**
     * Each completed request leaves the popup LiveData with one value, the payload or null, on
     * both failure paths, unless the model is gone.
     */
    private void fetchPopup() {
        UrlCreator params = new UrlCreator(ApplicationReader.instance, true);
        String url = params.buildUrl(40034);
        WeakReference<?> reference = new WeakReference<>(this);
        httpHelper.newBuilder().responseClass(Response_40034.class).url(url).requestCode(40034).useCache(true).callback(new HttpCallback<BaseData<Response_40034>>() {

            @Override
            public void onPulled(BaseData<Response_40034> ndData) {
                UserViewModel model = (UserViewModel) reference.get();
                if (null == model)
                    return;

                model.applyPopup(ndData);
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                ToastUtil.showToast(ResourceUtils.getString(R.string.net_error));
                UserViewModel model = (UserViewModel) reference.get();
                if (null == model)
                    return;

                model.applyPopup(null);
            }
        }).request();
    }

    private void fetchAction() {
        // When the preference says to skip, null is published with no request.
        if (AppPreferences.getInstance().skipCouponAction()) {
            getActionLiveData().setValue(null);
            return;
        }

        UrlCreator params = new UrlCreator();
        // maxId is 0 in debug builds; otherwise it is the stored coupon max id.
        params.put("maxId", AppContext.isDebug ? 0 : AppPreferences.getInstance().getCouponMaxId());
        String url = params.buildUrl(500371);
        WeakReference<?> reference = new WeakReference<>(this);
        httpHelper.newBuilder().responseClass(Action_500371.class).url(url).requestCode(500371).useCache(true).callback(new HttpCallback<BaseData<Action_500371>>() {

            @Override
            public void onPulled(BaseData<Action_500371> ndData) {
                UserViewModel model = (UserViewModel) reference.get();
                if (null == model)
                    return;

                model.applyAction(ndData);
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                ToastUtil.showToast(ResourceUtils.getString(R.string.net_error));
                UserViewModel model = (UserViewModel) reference.get();
                if (null == model)
                    return;

                model.applyAction(null);
            }
        }).request();
    }

    private void fetchSignInState() {
        // An already-signed user gets a null status and no request. On a network error only a
        // toast is shown, and no value is published.
        UserInfoData user = getUserLiveData().getValue();
        if (null != user && user.signIn) {
            getSignInStatusLiveData().setValue(null);
            return;
        }

        UrlCreator params = new UrlCreator(ApplicationReader.instance, true);
        String url = params.buildUrl(NetTag.GET_SIGIN_INFO);
        WeakReference<?> reference = new WeakReference<>(this);
        httpHelper.newBuilder().responseClass(Response_6002.class).url(url).requestCode(NetTag.GET_SIGIN_INFO).useCache(true).callback(new HttpCallback<BaseData<Response_6002>>() {

            @Override
            public void onPulled(BaseData<Response_6002> ndData) {
                UserViewModel model = (UserViewModel) reference.get();
                if (null == model)
                    return;

                model.applySignInState(ndData);
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                ToastUtil.showToast(ResourceUtils.getString(R.string.net_error));
            }
        }).request();
    }

    /**
     * Failures, including non-success statuses, are ignored without any toast.
     */
    private void fetchRealNameStatus() {
        String url = new UrlCreator().buildUrl(1023);
        WeakReference<?> reference = new WeakReference<>(this);
        httpHelper.newBuilder().responseClass(Response_1023.class).url(url).requestCode(1023).useCache(true).callback(new HttpCallback<BaseData<Response_1023>>() {

            @Override
            public void onPulled(BaseData<Response_1023> ndData) {
                if (null != ndData && ndData.isSuccess()) {
                    Response_1023 response = ndData.get();
                    if (response != null) {
                        UserViewModel model = (UserViewModel) reference.get();
                        if (null != model)
                            model.applyRealNameStatus(response);
                    }
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {

            }
        }).request();
    }

    /**
     * The flag is written onto the current user object in place. No LiveData update or database
     * save follows here.
     */
    private void applyRealNameStatus(Response_1023 ndData) {
        if (null != ndData) {
            UserInfoData user = getUserLiveData().getValue();
            if (null != user) {
                user.hasRealName = ndData.hasRealName;
            }
        }
    }

    private void applyPopup(BaseData<Response_40034> ndData) {
        if (null != ndData && ndData.StatusCode == BaseData.SUCCESS_CODE) {
            getPopupLiveData().setValue(ndData.get());
        } else {
            getPopupLiveData().setValue(null);
        }
    }

    private void applyAction(BaseData<Action_500371> ndData) {
        if (null != ndData && ndData.StatusCode == BaseData.SUCCESS_CODE) {
            getActionLiveData().setValue(ndData.get());
        } else {
            getActionLiveData().setValue(null);
        }
    }

    private void applyUserRecord(BookEntry data) {
        if (data != null) {
            // A stored sign-in from an earlier day is reset to false before publishing. SignHelper
            // is notified only when the record shows today's sign-in.
            if (!DateUtils.isToday(data.signDate)) {
                data.signIn = false;
            }
            getUserLiveData().setValue(UserUtils.toUserInfo(data));

            if (data.signIn) {
                SignHelper.notifySigned();
            }
        }
    }

    /**
     * Items before the one marked isToday get dayFlag -1, that item gets 1, and later items get 2.
     * For example, [A, B(today), C] gives -1, 1, 2. If no item is today, every item gets -1. Each
     * total is the base gain plus the sign-card gain, and the last item is marked isLastDay.
     */
    private void applySignInState(BaseData<Response_6002> ndData) {
        if (null != ndData) {
            Response_6002 signInData = ndData.get();

            if (null != signInData && null != signInData.items) {
                boolean todaySeen = false;

                for (Response_6002.SignItem signItem : signInData.items) {
                    if (signItem.isToday) {
                        signItem.dayFlag = 1;
                        todaySeen = true;
                    } else if (!todaySeen) {
                        signItem.dayFlag = -1;
                    } else {
                        signItem.dayFlag = 2;
                    }
                    signItem.setTotalGainGift(signItem.gainGift + signItem.signCardGainGift);
                    signItem.setTotalGainJiFen(signItem.gainJiFen + signItem.signCardGainJiFen);
                    signItem.setTotalGainMoney(signItem.gainMoney + signItem.signCardGainMoney);
                }
                if (signInData.items.size() > 0) {
                    signInData.items.get(signInData.items.size() - 1).isLastDay = true; // 标记最后一天
                }
            }

            // The item flags are applied even on failure, but only a success publishes anything.
            // An already-signed response publishes null instead of the data.
            if (ndData.StatusCode == BaseData.SUCCESS_CODE) {
                if (ndData.get().hasSigned) {
                    getSignInStatusLiveData().setValue(null);
                    return;
                }

                getSignInStatusLiveData().setValue(ndData.get());
            }
        }
    }

    /**
     * Processes the items exactly as applySignInState does, but publishes every successful
     * response to signInInfo, whether or not the user has signed.
     */
    private void applySignInReward(BaseData<Response_6002> ndData) {
        if (null != ndData) {
            Response_6002 signInData = ndData.get();

            if (null != signInData && null != signInData.items) {
                boolean todaySeen = false;

                for (Response_6002.SignItem signItem : signInData.items) {
                    if (signItem.isToday) {
                        signItem.dayFlag = 1;
                        todaySeen = true;
                    } else if (!todaySeen) {
                        signItem.dayFlag = -1;
                    } else {
                        signItem.dayFlag = 2;
                    }
                    signItem.setTotalGainGift(signItem.gainGift + signItem.signCardGainGift);
                    signItem.setTotalGainJiFen(signItem.gainJiFen + signItem.signCardGainJiFen);
                    signItem.setTotalGainMoney(signItem.gainMoney + signItem.signCardGainMoney);
                }
                if (signInData.items.size() > 0) {
                    signInData.items.get(signInData.items.size() - 1).isLastDay = true; // 标记最后一天
                }
            }

            if (ndData.StatusCode == BaseData.SUCCESS_CODE) {
                getSignInInfoLiveData().setValue(ndData.get());
            }
        }
    }

    /**
     * Unlike the startup path, this requests even when the loaded user is already signed in.
     */
    public void fetchSignInReward() {
        UrlCreator params = new UrlCreator(ApplicationReader.instance, true);
        String url = params.buildUrl(NetTag.GET_SIGIN_INFO);

        WeakReference<?> reference = new WeakReference<>(this);
        httpHelper.newBuilder().responseClass(Response_6002.class).url(url).requestCode(NetTag.GET_SIGIN_INFO).useCache(true).callback(new HttpCallback<BaseData<Response_6002>>() {

            @Override
            public void onPulled(BaseData<Response_6002> ndData) {
                UserViewModel model = (UserViewModel) reference.get();
                if (null == model)
                    return;

                model.applySignInReward(ndData);
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                ToastUtil.showToast(ResourceUtils.getString(R.string.net_error));
            }
        }).request();
    }

    /**
     * On success it marks the user signed, republishes and saves the user, starts a throttled
     * refresh, publishes the result, and shows the server's message. A non-success status does
     * nothing.
     */
    private void onSignInResult(BaseData<Response_6001> ndData) {
        if (null == ndData)
            return;

        if (ndData.StatusCode == BaseData.SUCCESS_CODE) {
            UserInfoData user = getUserLiveData().getValue();
            if (null != user) {
                user.signIn = true;
                getUserLiveData().setValue(user);
                DbExecutor.getInstance().saveUser(UserUtils.toEntry(user));
            }

            refreshUser();

            getSignInResultLiveData().setValue(ndData.get());
            ToastUtil.showToast(ndData.get().msg);
        }
    }

    public void signIn() {
        // Skips the request only when a loaded user is already signed in. With no user loaded, the
        // request is still sent.
        UserInfoData user = getUserLiveData().getValue();
        if (null != user && user.signIn)
            return;

        UrlCreator params = new UrlCreator(ApplicationReader.instance, true);
        String url = params.buildUrl(NetTag.POST_SIGIN);
        WeakReference<?> reference = new WeakReference<>(this);
        httpHelper.newBuilder().responseClass(Response_6001.class).url(url).requestCode(NetTag.POST_SIGIN).useCache(true).callback(new HttpCallback<BaseData<Response_6001>>() {

            @Override
            public void onPulled(BaseData<Response_6001> ndData) {
                UserViewModel model = (UserViewModel) reference.get();
                if (null == model)
                    return;

                model.onSignInResult(ndData);
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                ToastUtil.showToast(ResourceUtils.getString(R.string.net_error));
            }
        }).request();
    }
}
