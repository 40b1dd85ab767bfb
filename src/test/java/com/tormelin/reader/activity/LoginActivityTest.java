package com.tormelin.reader.activity;

import static com.fenberen.pay.PayTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.user.UserLiveData;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.reader.common.RealNameHandler;
import com.tormelin.reader.user.UserUtils;
import com.tormelin.reader.viewmodel.UserViewModel;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/**
 * Login (6010) from the settings: a wrong password keeps the screen and the user, the right one closes it
 * with RESULT_OK and makes its user the app's current one; bind phone (50013/50014) closes once the user has the phone;
 * the person page's avatar change is uploaded (1204, the multipart "img" part) and the server serves it back; a
 * gender is picked for a user shown from the stored record, which keeps no gender; agreeing to the comment notice
 * of the real-name gate lets the gated step go on, and so does an e-mail bound while the settings screen was
 * recreated.
 */
public class LoginActivityTest extends AppTestCase {

    @Test
    public void wrongPasswordStaysRightPasswordCloses() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(reader.changdu.com.reader.R.id.change_login).performClick();
        LoginActivity login = launch(LoginActivity.class, nextStarted(settings));
        UserInfoData guest = new UserInfoData();
        guest.userId = 1;
        UserManager.getInstance().updateUserInfo(guest);
        List<UserInfoData> switched = new ArrayList<>();
        UserManager.UserChange listener = new UserManager.UserChange() {
            @Override
            public void onUserInfoLoaded(UserInfoData data) {
            }

            @Override
            public void onUserAccountChanged(UserInfoData data) {
                switched.add(data);
            }
        };
        UserManager.getInstance().addUserChangeListener(listener);
        try {
            ((EditText) login.findViewById(com.jr.cdxs.stories.R.id.account_et)).setText("mira@example.org");
            EditText password = login.findViewById(com.jr.cdxs.stories.R.id.new_pwd_et);

            password.setText("wrong");
            login.findViewById(com.jr.cdxs.stories.R.id.confirm_tv).performClick();
            await(() -> StubServer.hits(6010) == 1);
            await(() -> !login.isWaiting());
            assertFalse(login.isFinishing());
            assertEquals(1, UserManager.getInstance().getUserInfo().userId);
            assertTrue(switched.isEmpty());

            password.setText("secret1");
            login.findViewById(com.jr.cdxs.stories.R.id.confirm_tv).performClick();
            await(login::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
            assertEquals(10001, UserManager.getInstance().getUserInfo().userId);
            assertEquals(1, switched.size());
        } finally {
            UserManager.getInstance().removeUserChangeListener(listener);
        }
    }

    @Test
    public void bindPhoneClosesOnceTheRightCodeBindsIt() {
        UserManager.getInstance().refreshUserInfo();
        await(() -> UserLiveData.getInstance().getValue() != null);
        BindPhoneActivity bind = launch(BindPhoneActivity.class, new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class));
        ((EditText) bind.findViewById(com.jr.cdxs.stories.R.id.phone_et)).setText("5550199");
        bind.findViewById(com.jr.cdxs.stories.R.id.get_identifying_tv).performClick();
        await(() -> StubServer.hits(50013) == 1);
        EditText code = bind.findViewById(com.jr.cdxs.stories.R.id.identifying_et);

        code.setText("1111");
        bind.findViewById(com.jr.cdxs.stories.R.id.confirm_tv).performClick();
        await(() -> StubServer.hits(50014) == 1);
        idle();
        assertFalse(bind.isFinishing());

        code.setText("2468");
        bind.findViewById(com.jr.cdxs.stories.R.id.confirm_tv).performClick();
        await(bind::isFinishing);
        assertEquals("5550199", UserLiveData.getInstance().getValue().phone);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void personPageAvatarReachesServer() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 40, 60));
        try (FileOutputStream out = new FileOutputStream(picked)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
        UserViewModel users = person.getViewModel(UserViewModel.class);
        users.refreshUser();
        await(() -> users.getUserLiveData().getValue() != null);
        // the camera gets a file of the app's provider to write to (in this app's folder, as in a fresh process: the
        // storage root otherwise stays the process's first app's)
        String root = StorageUtils.rootDir;
        StorageUtils.rootDir = "";
        person.findViewById(com.jr.cdxs.stories.R.id.header).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(com.jr.cdxs.stories.R.id.from_photo).performClick();
        StorageUtils.rootDir = root;
        Intent camera = shadowOf(person).getNextStartedActivityForResult().intent;
        assertEquals("com.jr.cdxs.stories.fileProvider", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        person.findViewById(com.jr.cdxs.stories.R.id.header).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(com.jr.cdxs.stories.R.id.from_album).performClick();
        Intent gallery = shadowOf(person).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(person).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        await(() -> StubServer.hits(1204) == 1 && users.getUserLiveData().getValue() != null
                && users.getUserLiveData().getValue().userHeadImg.endsWith(".jpg"));
        Bitmap served;
        try (InputStream in = new URL(users.getUserLiveData().getValue().userHeadImg).openStream()) {
            served = BitmapFactory.decodeStream(in);
        }
        assertEquals(40, served.getWidth());
        assertEquals(30, served.getHeight());
        int pixel = served.getPixel(20, 15);
        assertEquals(200, Color.red(pixel), 8);
        assertEquals(40, Color.green(pixel), 8);
        assertEquals(60, Color.blue(pixel), 8);
    }

    @Test
    public void genderPickedForAStoredUser() {
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
        UserViewModel users = person.getViewModel(UserViewModel.class);
        users.refreshUser();
        await(() -> users.getUserLiveData().getValue() != null);
        users.getUserLiveData().setValue(UserUtils.toUserInfo(UserUtils.toEntry(users.getUserLiveData().getValue())));
        person.findViewById(reader.changdu.com.reader.R.id.gender_rl).performClick();
        GenderActivity gender = launch(GenderActivity.class, nextStarted(person));
        gender.findViewById(reader.changdu.com.reader.R.id.gender_men_ll).performClick();
        await(gender::isFinishing); // closed by the server's acceptance of the pick
    }

    /** Runs the real-name gate on the activity; the list gets "success" or "cancel" as the gate reports. */
    private static List<String> checkRealName(SettingActivity activity) {
        List<String> results = new ArrayList<>();
        RealNameHandler.checkRealName(activity, new RealNameHandler.RealNameCheckCancelListener() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }
        });
        return results;
    }

    @Test
    public void agreeingToTheCommentNoticePassesTheRealNameGate() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        List<String> results = checkRealName(settings);
        ShadowDialog.getLatestDialog().findViewById(com.fenberen.pay.base.R.id.button2).performClick();
        assertEquals(List.of("success"), results);
    }

    @Test
    public void emailBoundWhileTheScreenTurnedPassesTheRealNameGate() {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        UserInfoData user = new UserInfoData();
        user.emailNeedBound = true;
        UserManager.getInstance().updateUserInfo(user);
        List<String> results = checkRealName(settings.get());
        Intent bind = shadowOf(settings.get()).getNextStartedActivityForResult().intent;
        settings.recreate();
        shadowOf(settings.get()).receiveResult(bind, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(List.of("success"), results);
        assertFalse(UserManager.getInstance().getUserInfo().emailNeedBound);
    }
}
