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
 * Changes the password (605): the old one (not asked of an automatic account, which has none),
 * the new one twice.
 */
public class ResetPasswordActivity extends BaseActivity {

    NavigationBar navigationBar;
    TextView curAccount;
    EditText oldPwdEt;
    RelativeLayout oldPwdRl;
    EditText newPwdEt;
    EditText newPwdAgainEt;
    TextView confirmTv;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ResetPasswordActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_reset_password_layout);
        new ResetPasswordActivity_ViewBinding(this);
        navigationBar.setTitle(ResourceExtractor.getString2(R.string.reset_password_title));
        UserInfoData user = getViewModel(UserViewModel.class).getUserLiveData().getValue();
        curAccount.setText(user == null ? "" : user.account);
        oldPwdRl.setVisibility(user != null && user.isAutoAccount ? View.GONE : View.VISIBLE);
    }

    public void onViewClicked() {
        String oldPassword = oldPwdRl.getVisibility() == View.VISIBLE ? oldPwdEt.getText().toString() : "";
        String password = newPwdEt.getText().toString();
        if (TextUtils.isEmpty(password) || (oldPwdRl.getVisibility() == View.VISIBLE && TextUtils.isEmpty(oldPassword))) {
            ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.login_input_empty));
            return;
        }
        if (!password.equals(newPwdAgainEt.getText().toString())) {
            ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.password_not_same));
            return;
        }
        getViewModel(UserViewModel.class).changePassword(oldPassword, password, new ActionCallback() {
            @Override
            public void onSuccess() {
                ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.password_changed));
                finish();
            }

            @Override
            public void onError(String message) {
                ToastHelper.showShortTextRaw(message);
            }
        });
    }
}
