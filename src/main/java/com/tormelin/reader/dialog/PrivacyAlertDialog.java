/*
 * Shows a consent dialog until the user agrees, stores the choice in the setting_dialog
 * preferences and later uploads it. showIfNeeded writes "true" or "false" under KEY_PRIVACY_DATA
 * and sets KEY_HAS_AGREED_PRIVACY only on agree. reportPrivacyChoice sends the stored value as
 * request 40078 and clears it to "" after a 10000 status, so an empty string means nothing is
 * pending. Only agreement stops the dialog, so a user who disagreed sees it again in a different
 * activity.
 */
package com.tormelin.reader.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fenberen.pay.base.R;
import com.tormelin.apilib.db.SpApi;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.SystemConst;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.commonlib.taghandler.FontCTagHandler;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.reader.ApplicationReader;
import com.tormelin.reader.activity.SplashActivity;
import com.tormelin.reader.viewmodel.UserViewModel;
import com.tormelin.reader.webview.WebViewHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PrivacyAlertDialog {

    /**
     * toString of the last activity the dialog was built for; a repeat call for the same activity
     * instance returns false without showing it.
     */
    private static String lastActivity;
    public static final String PREF_NAME = "setting_dialog";
    public static final String KEY_PRIVACY_DATA = "privacy_data";
    public static final String KEY_HAS_AGREED_PRIVACY = "hasAgreePrivacyOnDialog";

    public static boolean isShowing;

    public static boolean showIfNeeded(final Activity act, View.OnClickListener callback) {
        // A true use_google value skips the dialog, and so does any Throwable while reading it.
        try {
            boolean isUseGoogle = ResourceExtractor.getBoolean2(R.bool.use_google);
            // Google 渠道 包不需要显示
            if (isUseGoogle) {
                return false;
            }
        } catch (Throwable e) {
            return false;
        }

        // 国际化 没有显示文本不需要显示
        if (TextUtils.isEmpty(ResourceExtractor.getString2(R.string.privacy_alert_msg))) {
            return false;
        }

        final SharedPreferences prefs = SpApi.instance.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        if (prefs.getBoolean(KEY_HAS_AGREED_PRIVACY, false)) {
            return false;
        }

        // Recorded before the dialog is built, so even a dialog later skipped because the activity
        // is finishing blocks another attempt for this activity.
        if (act.toString().equalsIgnoreCase(lastActivity)) {
            return false;
        }
        lastActivity = act.toString();

        final Dialog dialog = new Dialog(act, R.style.Dialog);

        dialog.setContentView(com.jr.cdxs.stories.R.layout.dialog_privacy_alert);

        TextView contentView = dialog.findViewById(com.airbnb.lottie.R.id.content);

        final TextView disagreeButton = dialog.findViewById(R.id.button1);
        final TextView agreeButton = dialog.findViewById(R.id.button2);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                switch (v.getId()) {
                    // Disagree runs the callback before saving and dismissing. Agree saves both
                    // keys and dismisses before the callback, so the callback already sees the
                    // agreed flag in the preferences.
                    case R.id.button1:
                        if (callback != null) {
                            callback.onClick(v);
                        }

                        prefs.edit().putString(KEY_PRIVACY_DATA, "false").apply();
                        dialog.dismiss();
                        break;
                    case R.id.button2:
                        prefs.edit().putString(KEY_PRIVACY_DATA, "true").apply();
                        prefs.edit().putBoolean(KEY_HAS_AGREED_PRIVACY, true).apply();
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onClick(v);
                        }
                        break;
                    default:
                        break;
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        disagreeButton.setOnClickListener(clickListener);
        agreeButton.setOnClickListener(clickListener);

        // The literal xxxx in the message is replaced by the app name. The tag handler reports
        // span clicks by id: 1 opens the privacy page and 2 the user protocol, both with the
        // product id and mt=4 appended, and other ids do nothing.
        contentView.setText(Html.fromHtml(
                act.getResources().getString(R.string.privacy_alert_msg)
                        .replace("xxxx", ResourceExtractor.getString2(R.string.cdxs_app_name)),
                null,
                new FontCTagHandler(new FontCTagHandler.OnSpanClickListener() {


                    @Override
                    public void onSpanClick(View widget, int id) {
                        if (id == 1) {
                            WebViewHelper.openUrl(widget.getContext(), ResourceExtractor.getString2(R.string.privacy_url) + "?client_proid=" + SystemConst.productX + "&mt=4");
                        } else if(id == 2 ){
                            WebViewHelper.openUrl(widget.getContext(), SystemConst.userProtocolUrl + "?client_proid=" + SystemConst.productX + "&mt=4");
                        }
                    }
                })
        ));
        contentView.setFocusable(false);
        // LinkMovementMethod lets the clickable spans receive taps, and the transparent highlight
        // hides the pressed-span background.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setHighlightColor(act.getResources().getColor(android.R.color.transparent));

        agreeButton.setText(R.string.label_agree);
        disagreeButton.setText(R.string.label_disagree);
        // Only outside taps are blocked; the back key can still cancel the dialog, which then
        // stores no choice.
        dialog.setCanceledOnTouchOutside(false);

        if (!act.isFinishing() && !act.isDestroyed()) {
            dialog.show();
        }

        // True once the dialog is built, whether or not the activity was still alive to show it.
        return true;
    }

    public static void reportPrivacyChoice(SplashActivity act) {
        final SharedPreferences prefs = SpApi.instance.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // Empty means no choice was made yet or it was already reported.
        String value =  prefs.getString(KEY_PRIVACY_DATA, "");

        if (TextUtils.isEmpty(value)) {
            return;
        }

        boolean isAgree = Boolean.parseBoolean(value);

        UrlCreator urlCreator = new UrlCreator(ApplicationReader.instance);

        // UserId is added only when an activity is given and its user data is already loaded;
        // otherwise the report goes without it.
        if (act != null) {
            UserViewModel userViewModel = act.getViewModel(UserViewModel.class);
            UserInfoData userInfo = userViewModel.getUserLiveData().getValue();
            if (userInfo != null) {
                urlCreator.put("UserId", userInfo.userId);
            }
        }

        // 同意
        urlCreator.put("OperateType", isAgree ? 2 : 1);

        // OperateType is 2 for agree and 1 for disagree.
        String url = urlCreator.buildSignedUrl(40078);

        HttpHelper.Companion.getInstance().newBuilder().responseClass(Void.class)
                .url(url)
                .requestCode(40078)
                .useCache(true)
                .callback(new HttpCallback<BaseData<Void>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Void> ndData) {
                        if (ndData.StatusCode == 10000 ) {
                            // 清空数据，表示已经上报
                            prefs.edit().putString(KEY_PRIVACY_DATA, "").apply();
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                        // On failure the stored value is kept, so a later call reports it again.
                        ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.no_net_toast));
                        StringBuilder sb = new StringBuilder();
                        sb.append("model code:");
                        sb.append(errorCode);
                    }
                }).request();
    }

    /**
     * Same as showIfNeeded with no callback, dropping the returned flag.
     */
    public static void show(final Activity act) {
        showIfNeeded(act, null);
    }
}
