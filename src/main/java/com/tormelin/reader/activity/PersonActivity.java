package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.changu.imageviewlib.roundimageview.RoundedImageView;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.reader.common.PhotoCaptureHelper;
import com.tormelin.reader.pop.ChoicePhotoPop;
import com.tormelin.reader.viewmodel.ActionCallback;
import com.tormelin.reader.viewmodel.UserViewModel;

import java.util.Objects;

import reader.changdu.com.reader.R;
import ui.image.ImageLoaderHolder;

/**
 * The user's page: avatar (tap to take or pick a photo, uploaded as the profile image through
 * ImageUploadTask), account, nickname and gender, each row opening its editor.
 */
public class PersonActivity extends BaseActivity {

    NavigationBar navigationBar;
    RoundedImageView header;
    TextView account;
    TextView nikeName;
    TextView gender;
    RelativeLayout nikeNameRl;
    RelativeLayout genderRl;
    PhotoCaptureHelper photoHelper;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PersonActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_person_layout);
        new PersonActivity_ViewBinding(this);
        navigationBar.setTitle(ResourceExtractor.getString2(R.string.person_title));
        header.setOnClickListener(v -> pickPhoto());
        photoHelper = new PhotoCaptureHelper(this, uri -> getViewModel(UserViewModel.class).updateProfileWithImageUri(null, uri, new ActionCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String message) {
                ToastHelper.showShortTextRaw(message);
            }
        }), false);
        getViewModel(UserViewModel.class).getUserLiveData().observe(this, this::showUser);
    }

    private void showUser(UserInfoData user) {
        if (user == null) {
            return;
        }
        ImageLoaderHolder.getImageLoader().pullForImageView(user.userHeadImg, R.drawable.default_avatar, header);
        account.setText(user.account);
        nikeName.setText(user.nickName);
        gender.setText(ResourceExtractor.getString2(Objects.equals(user.sex, GenderActivity.MALE) ? R.string.gender_male
                : Objects.equals(user.sex, GenderActivity.FEMALE) ? R.string.gender_female : R.string.gender_unset));
    }

    private void pickPhoto() {
        ChoicePhotoPop pop = new ChoicePhotoPop(this);
        pop.setPhotoChoiceListener(id -> {
            pop.dismiss();
            if (id == ChoicePhotoPop.CHOICE_PHOTO) {
                photoHelper.launchCamera();
            } else if (id == ChoicePhotoPop.CHOICE_ALBUM) {
                photoHelper.openGallery();
            }
        });
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        photoHelper.onActivityResult(requestCode, resultCode, data);
    }

    public void onViewClicked(View view) {
        if (view.getId() == R.id.nike_name_rl) {
            startActivity(new Intent(this, NikeNameActivity.class));
        } else if (view.getId() == R.id.gender_rl) {
            startActivity(new Intent(this, GenderActivity.class));
        }
    }
}
