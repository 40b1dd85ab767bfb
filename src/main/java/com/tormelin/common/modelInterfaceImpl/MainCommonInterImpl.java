/*
 * Handles numbered messages sent through a common interface by opening reader screens, refreshing
 * or observing the user, sending analytics, running a real-name check, or building and sending
 * request URLs. Each case reads its inputs from msg.data and msg.extra and checks their types
 * where it needs to. The return value differs by case: 0 for language change, the reading-end
 * screen, a run real-name check, the 10022 request and filled URL messages, -1 for a null message
 * in the URL cases, and -2 otherwise.
 */
package com.tormelin.common.modelInterfaceImpl;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.fenberen.pay.base.R;
import com.tormelin.analytics.Analytics_3500;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.commonInterface.BaseCommonStruct;
import com.tormelin.commonlib.commonInterface.ICommonInterObserver;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.reader.activity.BookCommentActivity;
import com.tormelin.reader.activity.ReadEndActivity;
import com.tormelin.reader.changelanguage.ChangeLanguageHelper;
import com.tormelin.reader.common.RealNameHandler;
import com.tormelin.reader.pay.RechargeActivity;
import com.tormelin.reader.viewmodel.UserViewModel;

import java.util.Map;

public class MainCommonInterImpl implements ICommonInterObserver {

    @Override
    public int handleMessage(int msgtype, final BaseCommonStruct msg) {
        int result = 0;
        switch (msgtype) {
            case 11002:
                if (msg.extra instanceof String) {
                    String target = (String) msg.extra;
                    ChangeLanguageHelper.changeLanguage(target);
                }
                break;
            case 10003:
                // Casts without checking, so data must be an Activity and extra a String or null,
                // or a ClassCastException is thrown.
                BookCommentActivity.start((Activity) msg.data, (String) msg.extra);
                result = -2;
                break;
            case 10004:
                if (msg.data instanceof AppCompatActivity) {
                    // The view model is scoped to the passed activity, so the refresh affects that
                    // activity's user data.
                    UserViewModel userViewModel = new ViewModelProvider((AppCompatActivity) msg.data).get(UserViewModel.class);
                    userViewModel.refreshUser();
                }
                result = -2;
                break;
            case 10005:
                if (msg.data instanceof AppCompatActivity && msg.extra instanceof Observer) {
                    UserViewModel userViewModel = new ViewModelProvider((AppCompatActivity) msg.data).get(UserViewModel.class);
                    // The observer is tied to the activity's lifecycle and stops receiving updates
                    // once the activity is destroyed.
                    userViewModel.getUserLiveData().observe((AppCompatActivity) msg.data, (Observer) msg.extra);
                }
                result = -2;
                break;
            case 10006:
                if (msg.data instanceof Activity) {
                    if (msg.extra instanceof String) {
                        // A non-string extra falls back to an empty first argument.
                        RechargeActivity.start((Activity) msg.data, String.valueOf(msg.extra), "");
                    } else {
                        RechargeActivity.start((Activity) msg.data, "", "");
                    }
                }
                result = -2;
                break;
            case 10007:
                if (msg.data instanceof Activity) {
                    ReadEndActivity.start((Activity) msg.data, (String) msg.extra);
                } else {
                    result = -2;
                }
                break;
            case 10001: {
                // Only the two URL cases test msg for null; every other case reads its fields
                // directly and so expects a non-null message.
                if (msg == null) {
                    result = -1;
                    break;
                }
                UrlCreator urlCreator = new UrlCreator(false);
                // The built URL is handed back in msg.extra, not in the return value.
                result = fillUrlArgs(msg, urlCreator);
                break;
            }
            case 10002: {
                if (msg == null) {
                    result = -1;
                    break;
                }
                UrlCreator urlCreator = new UrlCreator();
                result = fillUrlArgs(msg, urlCreator);
                break;
            }
            case 10008: {
                if (msg.data instanceof Map) {
                    Map params = (Map) msg.data;
                    String action = null;
                    // Each value is taken only when it is a String; s0, s1 and f0 default to "",
                    // while a missing action means nothing is sent.
                    if (params.get("action") instanceof String) {
                        action = (String) params.get("action");
                    }
                    String s0 = null;
                    if (params.get("s0") instanceof String) {
                        s0 = (String) params.get("s0");
                    } else {
                        s0 = "";
                    }
                    String s1 = null;
                    if (params.get("s1") instanceof String) {
                        s1 = (String) params.get("s1");
                    } else {
                        s1 = "";
                    }
                    String f0 = null;
                    if (params.get("f0") instanceof String) {
                        f0 = (String) params.get("f0");
                    } else {
                        f0 = "";
                    }
                    if (action != null) {
                        Analytics_3500.sendWithF0(action, s0, s1, f0);
                    }
                }
                result = -2;
                break;
            }
            case 10009: {
                if (msg.data instanceof FragmentActivity && msg.extra instanceof Runnable) {
                    // The Runnable runs right away when the check is skipped, or after the check
                    // succeeds; cancelling leaves it unrun.
                    if (!RealNameHandler.shouldSkipCheck((FragmentActivity) msg.data)) {
                        RealNameHandler.checkRealName((FragmentActivity) msg.data, new RealNameHandler.RealNameCheckCancelListener() {
                            @Override
                            public void onSuccess() {
                                ((Runnable) msg.extra).run();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    } else {
                        ((Runnable) msg.extra).run();
                    }
                } else {
                    result = -2;
                }
                break;
            }
            case 10022: {

                // String.valueOf turns a null value into the text "null" rather than failing.
                String payInfo = String.valueOf(msg.data);
                String couponId = String.valueOf(msg.extra);

                UrlCreator urlCreator = new UrlCreator();
                urlCreator.put("PayInfo", payInfo);
                urlCreator.put("couponId", couponId);
                String url = urlCreator.buildSignedUrl(1022);
                HttpHelper.Companion.getInstance().newBuilder().responseClass(Void.class).url(url).requestCode(1022).useCache(true).callback(new HttpCallback<BaseData<Void>>() {
                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                        // Any request failure shows the no-network toast; a successful reply is
                        // ignored and the result stays 0.
                        ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.no_net_toast));
                    }

                    @Override
                    public void onPulled(@Nullable BaseData<Void> ndData) {
                    }
                }).request();
                break;
            }
            default:
                result = -2;
                break;
        }
        return result;
    }

    /**
     * Adds any Map in data as query arguments, then replaces extra with the finished URL. An
     * Integer extra is used as the id of a signed URL, and a String extra as the base URL of an
     * unsigned one. Any other extra is left unchanged.
     */
    private int fillUrlArgs(BaseCommonStruct msg, UrlCreator urlCreator) {
        if (msg.data instanceof Map) {
            urlCreator.putAll((Map) msg.data);
        }
        if (msg.extra instanceof Integer) {
            msg.extra = buildUrl(urlCreator, (Integer) msg.extra);
        } else if (msg.extra instanceof String) {
            urlCreator.setUrl((String) msg.extra);
            msg.extra = urlCreator.buildDefaultUrl();
        }
        return 0;
    }

    private String buildUrl(UrlCreator urlCreator, int id) {
        return urlCreator.buildSignedUrl(id);
    }
}
