package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.reader.viewmodel.ActionCallback;
import com.tormelin.reader.viewmodel.UserViewModel;

import java.util.Collections;

import reader.changdu.com.reader.R;
import reader.changdu.com.reader.databinding.ActTeenModeLayoutBinding;

/** Teen mode: whether it is on (user teenMode 2) and the button that turns it on or off (1204). */
public class TeenModeActivity extends BaseViewModelActivity<ActTeenModeLayoutBinding> {

    public static final String TEEN_MODE_KEY = "teenMode";

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, TeenModeActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_teen_mode_layout;
    }

    @Override
    public void initView() {
        binding.navigationBar.setTitle(ResourceExtractor.getString2(R.string.teen_mode));
        UserViewModel userViewModel = getViewModel(UserViewModel.class);
        userViewModel.getUserLiveData().observe(this, this::showState);
        binding.openBtn.setOnClickListener(v -> {
            UserInfoData user = userViewModel.getUserLiveData().getValue();
            if (user == null) {
                return;
            }
            int mode = user.teenMode == 2 ? 1 : 2;
            userViewModel.updateProfileWithCallback(Collections.singletonMap(TEEN_MODE_KEY, String.valueOf(mode)), new ActionCallback() {
                @Override
                public void onSuccess() {
                    user.teenMode = mode;
                    userViewModel.getUserLiveData().setValue(user);
                }

                @Override
                public void onError(String message) {
                    ToastHelper.showShortTextRaw(message);
                }
            });
        });
    }

    private void showState(UserInfoData user) {
        boolean on = user != null && user.teenMode == 2;
        binding.teenModeStatus.setText(on ? R.string.teen_mode_on : R.string.teen_mode_off);
        binding.openBtn.setText(on ? R.string.teen_mode_close : R.string.teen_mode_open);
        binding.content.setText(R.string.teen_mode_desc);
    }
}
