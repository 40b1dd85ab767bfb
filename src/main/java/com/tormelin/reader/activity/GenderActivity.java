package com.tormelin.reader.activity;

import android.os.Bundle;
import android.view.View;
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

/** Picks the user's gender (1 male, 2 female), saved to the profile (1204). */
public class GenderActivity extends BaseActivity {

    public static final int MALE = 1;
    public static final int FEMALE = 2;

    NavigationBar navigationBar;
    TextView menSel;
    TextView womenSel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gender_layout);
        new GenderActivity_ViewBinding(this);
        navigationBar.setTitle(ResourceExtractor.getString2(R.string.gender_title));
        UserInfoData user = getViewModel(UserViewModel.class).getUserLiveData().getValue();
        showGender(user == null || user.sex == null ? 0 : user.sex);
    }

    private void showGender(int sex) {
        menSel.setVisibility(sex == MALE ? View.VISIBLE : View.INVISIBLE);
        womenSel.setVisibility(sex == FEMALE ? View.VISIBLE : View.INVISIBLE);
    }

    public void onViewClicked(View view) {
        int sex = view.getId() == R.id.gender_men_ll ? MALE : FEMALE;
        showGender(sex);
        Map<String, String> map = new HashMap<>();
        map.put(UserViewModel.SEX_KEY, String.valueOf(sex));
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
}
