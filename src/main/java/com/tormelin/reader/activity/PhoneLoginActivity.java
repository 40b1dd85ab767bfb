package com.tormelin.reader.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormelin.common.view.NavigationBar;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.reader.viewmodel.ActionCallback;
import com.tormelin.reader.viewmodel.UserViewModel;

import reader.changdu.com.reader.R;

/**
 * Phone login: a code sent by SMS (50025), then the phone and code (50035); a success gives
 * RESULT_OK. "Account login" goes back to the account screen.
 */
public class PhoneLoginActivity extends BaseActivity {

    NavigationBar navigationBar;
    EditText phoneEt;
    TextView binded;
    EditText identifyingEt;
    TextView getIdentifyingTv;
    RelativeLayout identifyingRl;
    TextView confirmTv;
    TextView changeTv;
    TextView noReceiveTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_phone_login_layout);
        new PhoneLoginActivity_ViewBinding(this);
        navigationBar.setTitle(ResourceExtractor.getString2(R.string.phone_login_title));
        binded.setVisibility(View.GONE);
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        String phone = phoneEt.getText().toString().trim();
        if (id == R.id.get_identifying_tv || id == R.id.no_receive_tv) {
            if (TextUtils.isEmpty(phone)) {
                ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.phone_input_empty));
                return;
            }
            getViewModel(UserViewModel.class).sendSmsCode(phone, new ActionCallback() {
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
            showWait();
            getViewModel(UserViewModel.class).loginByPhone(phone, code, new ActionCallback() {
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
        } else if (id == R.id.change_tv) {
            finish();
        }
    }
}
