/*
 * Sends three signed HTTP requests through HttpHelper: one submits an email address, one submits
 * the address with a verification code and returns a Response_50058, and one removes the binding.
 * Each method puts its parameters into a UrlCreator, signs the URL with the same numeric code it
 * passes as requestCode, and attaches a callback that maps the BaseData reply onto an
 * ActionCallback or ResultCallback. A reply counts as success only when StatusCode equals 10000.
 * Every pulled reply, success or not, also shows the server's Description as a toast. Transport
 * failures show the net_error string and pass the error code as text. release() calls cancelAll()
 * on the helper, so its owner should call it when it goes away.
 */
package com.tormelin.reader.email;

import androidx.annotation.Nullable;

import com.tormelin.beandata.Response_50058;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.reader.viewmodel.ActionCallback;
import com.tormelin.reader.viewmodel.ResultCallback;

import reader.changdu.com.reader.R;
import com.tormelin.commonlib.net.UrlCreator;

/**
 * 描述：邮箱绑定请求类
 */
public class EmailBindRequester {
    /**
     * Taken from HttpHelper.Companion.getInstance(); each request method builds its request from
     * it, and release() cancels through it.
     */
    private HttpHelper httpHelper;

    public EmailBindRequester() {
        httpHelper = HttpHelper.Companion.getInstance();
    }

    /**
     * The null check covers getInstance() having returned null; otherwise cancelAll() is called on
     * the helper.
     */
    public void release() {
        if (null != httpHelper) {
            httpHelper.cancelAll();
        }
    }

    /**
     * Sends Email plus IsCommentBind=1, signed as 50057, with a Void body, so success carries no
     * payload and onSuccess() takes no arguments. A null callback is allowed, and the toasts still
     * show in that case.
     */
    public void bindEmail(String email, final ActionCallback callback) {
        UrlCreator params = new UrlCreator();
        params.put("Email", email);
        params.put("IsCommentBind", 1);
        // The code used to sign the URL is the same one given to requestCode below.
        String url = params.buildSignedUrl(50057);
        httpHelper.newBuilder()
                .responseClass(Void.class)
                .url(url)
                .requestCode(50057)
                .useCache(true)
                .callback(new HttpCallback<BaseData<Void>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Void> ndData) {
                        // Only 10000 is success; any other code goes to onError with the server's
                        // Description as the message. For example, a reply with StatusCode 10001
                        // calls callback.onError(Description).
                        if (ndData.StatusCode == 10000) {
                            if (null != callback) {
                                callback.onSuccess();
                            }
                        } else {
                            if (null != callback) {
                                callback.onError(ndData.Description);
                            }
                        }
                        // Runs after the callback on both branches, so the user sees the server
                        // text even on success.
                        ToastUtil.show(ndData.Description);
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                        // On a transport failure the user sees only the generic net_error text.
                        // The callback gets the code as a string, so errorCode 404 becomes "404",
                        // and the Throwable is not passed on.
                        ToastUtil.show(ResourceUtils.getString(R.string.net_error));
                        if (null != callback) {
                            callback.onError(errorCode + "");
                        }
                    }
                }).request();
    }

    /**
     * Adds VerifyCode to the same Email and IsCommentBind parameters, signed as 50058, and expects
     * a Response_50058 body. On success the callback receives ndData.get().
     */
    public void verifyBindEmail(String email, String verifyCode, final ResultCallback callback) {
        UrlCreator params = new UrlCreator();
        params.put("Email", email);
        params.put("VerifyCode", verifyCode);
        params.put("IsCommentBind", 1);
        String url = params.buildSignedUrl(50058);
        httpHelper.newBuilder()
                .responseClass(Response_50058.class)
                .url(url)
                .requestCode(50058)
                .useCache(true)
                .callback(new HttpCallback<BaseData<Response_50058>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Response_50058> ndData) {
                        if (ndData.StatusCode == 10000) {
                            if (null != callback) {
                                callback.onSuccess(ndData.get());
                            }
                        } else {
                            if (null != callback) {
                                callback.onError(ndData.Description);
                            }
                        }
                        ToastUtil.show(ndData.Description);
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                        ToastUtil.show(ResourceUtils.getString(R.string.net_error));
                        if (null != callback) {
                            callback.onError(errorCode + "");
                        }
                    }
                }).request();
    }

    /**
     * Sends no email, only IsCommentBind=1, signed as 50059. The reply handling is the same as in
     * bindEmail.
     */
    public void unbindEmail(final ActionCallback callback) {
        UrlCreator params = new UrlCreator();
        params.put("IsCommentBind", 1);
        String url = params.buildSignedUrl(50059);
        httpHelper.newBuilder()
                .responseClass(Void.class)
                .url(url)
                .requestCode(50059)
                .useCache(true)
                .callback(new HttpCallback<BaseData<Void>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Void> ndData) {
                        if (ndData.StatusCode == 10000) {
                            if (null != callback) {
                                callback.onSuccess();
                            }
                        } else {
                            if (null != callback) {
                                callback.onError(ndData.Description);
                            }
                        }
                        ToastUtil.show(ndData.Description);
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                        ToastUtil.show(ResourceUtils.getString(R.string.net_error));
                        if (null != callback) {
                            callback.onError(errorCode + "");
                        }
                    }
                }).request();
    }
}
