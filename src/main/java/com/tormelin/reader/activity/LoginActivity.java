package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormelin.common.view.NavigationBar;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.SystemConst;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.reader.viewmodel.ActionCallback;
import com.tormelin.reader.viewmodel.UserViewModel;
import com.tormelin.reader.webview.WebViewHelper;

import reader.changdu.com.reader.R;

/**
 * Account login (6010): account and password; a success gives RESULT_OK. Phone login is one tap
 * away; third-party login has no provider here and stays hidden.
 */
public class LoginActivity extends BaseActivity {

    public static final int loginRequestCode = 1001;

    NavigationBar navigationBar;
    EditText accountEt;
    RelativeLayout accountRl;
    EditText newPwdEt;
    TextView phoneLoginTv;
    TextView confirmTv;
    FrameLayout thirdLoginGroup;
    TextView userAgreement;
    LinearLayout thirdGroup;
    TextView privacy;

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), loginRequestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_layout);
        new LoginActivity_ViewBinding(this);
        navigationBar.setTitle(ResourceExtractor.getString2(R.string.login_title));
        thirdLoginGroup.setVisibility(View.GONE);
        thirdGroup.setVisibility(View.GONE);
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.confirm_tv) {
            String account = accountEt.getText().toString().trim();
            String password = newPwdEt.getText().toString();
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.login_input_empty));
                return;
            }
            showWait();
            getViewModel(UserViewModel.class).login(account, password, new ActionCallback() {
                @Override
                public void onSuccess() {
                    hideWait();
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onError(String message) {
                    hideWait();
                    ToastHelper.showShortTextRaw(message);
                }
            });
        } else if (id == R.id.phone_login_tv) {
            startActivityForResult(new Intent(this, PhoneLoginActivity.class), loginRequestCode);
        } else if (id == R.id.user_agreement) {
            WebViewHelper.openUrl(this, SystemConst.userProtocolUrl);
        } else if (id == R.id.privacy) {
            WebViewHelper.openUrl(this, ResourceExtractor.getString2(R.string.privacy_url));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == loginRequestCode && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
