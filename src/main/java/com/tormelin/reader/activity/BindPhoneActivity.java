package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.reader.viewmodel.ActionCallback;
import com.tormelin.reader.viewmodel.UserViewModel;

import reader.changdu.com.reader.R;

/**
 * Binds a phone to the account: a code sent to the phone (50013), then the code checked (50014),
 * after which the user is loaded again; the screen closes once the user has that phone. Opened for
 * the real-name check it says why.
 */
public class BindPhoneActivity extends BaseActivity {

    private static final String KEY_REAL_NAME = "real_name";

    NavigationBar navigationBar;
    TextView binded;
    EditText identifyingEt;
    TextView getIdentifyingTv;
    RelativeLayout identifyingRl;
    TextView confirmTv;
    TextView noReceiveTv;
    EditText phoneEt;
    TextView changeTv;
    TextView realNameTip;

    private String boundPhone;

    public static void start(Activity activity) {
        start(activity, false);
    }

    public static void start(Activity activity, boolean realName) {
        activity.startActivity(new Intent(activity, BindPhoneActivity.class).putExtra(KEY_REAL_NAME, realName));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bind_phone_layout);
        new BindPhoneActivity_ViewBinding(this);
        navigationBar.setTitle(ResourceExtractor.getString2(R.string.bind_phone_title));
        realNameTip.setVisibility(getIntent().getBooleanExtra(KEY_REAL_NAME, false) ? View.VISIBLE : View.GONE);
        UserViewModel userViewModel = getViewModel(UserViewModel.class);
        userViewModel.getUserLiveData().observe(this, this::showUser);
    }

    private void showUser(UserInfoData user) {
        String phone = user == null ? null : user.phone;
        binded.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
        binded.setText(phone);
        if (boundPhone != null && boundPhone.equals(phone)) {
            ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.bind_phone_done));
            setResult(RESULT_OK);
            finish();
        }
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        String phone = phoneEt.getText().toString().trim();
        if (id == R.id.get_identifying_tv || id == R.id.no_receive_tv) {
            if (TextUtils.isEmpty(phone)) {
                ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.phone_input_empty));
                return;
            }
            getViewModel(UserViewModel.class).sendVerifyCode(phone, new ActionCallback() {
                @Override
                public void onSuccess() {
                    ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.code_sent));
                }

                @Override
                public void onError(String message) {
                    ToastHelper.showShortTextRaw(message);
                }
            });
        } else if (id == R.id.confirm_tv) {
            String code = identifyingEt.getText().toString().trim();
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
                ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.phone_input_empty));
                return;
            }
            boundPhone = phone;
            getViewModel(UserViewModel.class).verifyPhone(code, phone, new ActionCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(String message) {
                    if (!TextUtils.isEmpty(message)) {
                        ToastHelper.showShortTextRaw(message);
                    }
                }
            });
        } else if (id == R.id.change_tv) {
            phoneEt.setText("");
            identifyingEt.setText("");
            phoneEt.requestFocus();
        }
    }
}
