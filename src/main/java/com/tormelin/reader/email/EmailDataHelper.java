/*
 * Sends three email requests: binding an address, sending a verification code, and checking that
 * code. Each builds a signed URL with IsCommentBind set to 1 and uses the request code both to
 * sign the URL and to tag the request. Each then reports through an optional callback. A status of
 * 10000 counts as success; any other status passes the server's description to onError, and a
 * network failure passes the numeric error code as text. All requests go through one shared
 * HttpHelper, so cancelRequests can stop them.
 */
package com.tormelin.reader.email;

import androidx.annotation.Nullable;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.Response_50058;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.reader.viewmodel.OnViewModelCallBack;
import com.tormelin.reader.viewmodel.OnViewModelCallBackHaveResult;

public class EmailDataHelper {

    /**
     * The instance returned by HttpHelper's getInstance; cancelRequests calls cancelAll on this
     * same object.
     */
    private HttpHelper httpHelper = HttpHelper.Companion.getInstance();

    /**
     * 绑定邮箱
     *
     * @param email    邮箱
     * @param callback 回调
     */
    public void bindEmail(String email, final OnViewModelCallBack callback) {
        UrlCreator urlCreator = new UrlCreator();
        urlCreator.put("Email", email);
        urlCreator.put("IsCommentBind", 1);
        String url = urlCreator.buildSignedUrl(50057);
        httpHelper.newBuilder().responseClass(Void.class).url(url).requestCode(50057).useCache(true).callback(new HttpCallback<BaseData<Void>>() {
            @Override
            public void onPulled(@Nullable BaseData<Void> ndData) {
                // The description toast below is shown after the callback, whether or not the
                // status is success.
                if (ndData.StatusCode == 10000) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onError(ndData.Description);
                    }
                }
                ToastHelper.showShortTextRaw(ndData.Description);

            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                ToastHelper.showShortTextRaw(ResourceExtractor.getString(R.string.no_net_toast));
                if (callback != null) {
                    // The error code is turned into a string so both failure paths share
                    // onError(String); for example, code 404 arrives as "404".
                    callback.onError("" + errorCode);
                }
            }
        }).request();
    }

    /**
     * 发送验证码
     *
     * @param callback 回调
     */
    public void sendVerifyCode(final OnViewModelCallBack callback) {
        UrlCreator urlCreator = new UrlCreator();
        // No email goes with this request; only the binding flag is put into the URL.
        urlCreator.put("IsCommentBind", 1);
        String url = urlCreator.buildSignedUrl(50059);
        httpHelper.newBuilder().responseClass(Void.class).url(url).requestCode(50059).useCache(true).callback(new HttpCallback<BaseData<Void>>() {
            @Override
            public void onPulled(@Nullable BaseData<Void> ndData) {
                if (ndData.StatusCode == 10000) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onError(ndData.Description);
                    }
                }

                ToastHelper.showShortTextRaw(ndData.Description);
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                ToastHelper.showShortTextRaw(ResourceExtractor.getString(R.string.no_net_toast));
                if (callback != null) {
                    callback.onError("" + errorCode);
                }
            }
        }).request();
    }

    /**
     * 取消请求
     */
    public void cancelRequests() {
        if (httpHelper != null) {
            httpHelper.cancelAll();
        }
    }

    /**
     * 验证邮箱验证码
     *
     * @param verifyCode 验证码
     */
    public void verifyEmailCode(String email, String verifyCode, final OnViewModelCallBackHaveResult callback) {
        UrlCreator urlCreator = new UrlCreator();
        urlCreator.put("Email", email);
        urlCreator.put("VerifyCode", verifyCode);
        urlCreator.put("IsCommentBind", 1);
        String url = urlCreator.buildSignedUrl(50058);
        httpHelper.newBuilder().responseClass(Response_50058.class).url(url).requestCode(50058).useCache(true).callback(new HttpCallback<BaseData<Response_50058>>() {
            @Override
            public void onPulled(@Nullable BaseData<Response_50058> ndData) {
                // On success, the parsed Response_50058 body is handed to onSuccess, while
                // bindEmail and sendVerifyCode have no body and call onSuccess with no argument.
                if (ndData.StatusCode == 10000) {
                    if (callback != null) {
                        callback.onSuccess(ndData.get());
                    }
                } else {
                    if (callback != null) {
                        callback.onError(ndData.Description);
                    }
                }
                ToastHelper.showShortTextRaw(ndData.Description);

            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                ToastHelper.showShortTextRaw(ResourceExtractor.getString(R.string.no_net_toast));
                if (callback != null) {
                    callback.onError("" + errorCode);
                }
            }
        }).request();
    }
}
