package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormelin.common.view.NavigationBar;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.reader.email.EmailDataHelper;
import com.tormelin.reader.viewmodel.OnViewModelCallBack;
import com.tormelin.reader.viewmodel.UserViewModel;

import reader.changdu.com.reader.R;

/** Binds an email address to the account (50057); the screen closes once it is bound. */
public class BindEmailActivity extends BaseActivity {

    NavigationBar navigationBar;
    EditText emailEdit;

    private final EmailDataHelper emailDataHelper = new EmailDataHelper();

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, BindEmailActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bind_email_layout);
        new BindEmailActivity_ViewBinding(this);
        navigationBar.setTitle(ResourceExtractor.getString2(R.string.bind_email_title));
        TextView save = findViewById(R.id.confirm_tv);
        save.setOnClickListener(v -> bind());
    }

    private void bind() {
        String email = emailEdit.getText().toString().trim();
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.email_input_wrong));
            return;
        }
        emailDataHelper.bindEmail(email, new OnViewModelCallBack() {
            @Override
            public void onSuccess() {
                getViewModel(UserViewModel.class).refreshUser();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        emailDataHelper.cancelRequests();
        super.onDestroy();
    }
}
