package com.tormelin.reader.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.reader.viewmodel.ActionCallback;
import com.tormelin.reader.viewmodel.UserViewModel;

import java.util.HashMap;
import java.util.Map;

import reader.changdu.com.reader.R;

/** Edits the nickname; "save" in the bar writes it to the profile (1204). */
public class NikeNameActivity extends BaseActivity {

    NavigationBar navigationBar;
    EditText nikeName;
    TextView remove;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_nike_name_layout);
        new NikeNameActivity_ViewBinding(this);
        navigationBar.setTitle(ResourceExtractor.getString2(R.string.nickname_title));
        TextView save = new TextView(this);
        save.setText(ResourceExtractor.getString2(R.string.save));
        save.setPadding(24, 0, 24, 0);
        save.setGravity(android.view.Gravity.CENTER);
        save.setOnClickListener(v -> save());
        navigationBar.setUpRightPanel(save);
        UserInfoData user = getViewModel(UserViewModel.class).getUserLiveData().getValue();
        nikeName.setText(user == null ? "" : user.nickName);
    }

    private void save() {
        String name = nikeName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.nickname_empty));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put(UserViewModel.NICK_NAME_KEY, name);
        getViewModel(UserViewModel.class).updateProfileWithCallback(map, new ActionCallback() {
            @Override
            public void onSuccess() {
                finish();
            }

            @Override
            public void onError(String message) {
                ToastHelper.showShortTextRaw(message);
            }
        });
    }

    public void onViewClicked() {
        nikeName.setText("");
    }
}
