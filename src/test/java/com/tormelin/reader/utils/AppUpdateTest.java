package com.tormelin.reader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.jr.cdxs.stories.R;
import com.tormelin.commonlib.SpFactory;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.StubServer;

/** Update: the main screen asks the server (1036) once a day; with no newer build in the store no banner shows, with one Play's update runs. */
public class AppUpdateTest extends AppTestCase {

    private static MainActivity launchMain() {
        return launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    @Test
    public void askedOnceADayAndNoBannerWithoutAnUpdate() throws Exception {
        // The store outlives the test's Application: forget an earlier test's check.
        SpFactory.getDefault().remove(GoogleAppUpdateHandler.UPDATE_CHECK_DAY_KEY);
        launchMain();
        for (int i = 0; i < 300 && SpFactory.getDefault().getString(GoogleAppUpdateHandler.UPDATE_CHECK_DAY_KEY, null) == null; i++) {
            Thread.sleep(10);
            idle();
        }
        MainActivity again = launchMain();
        idle();
        assertEquals(1, StubServer.hits(1036));
        assertNull(again.findViewById(GoogleAppUpdateHandler.VIEW_ID_UPDATE_BANNER));
    }

    /** A newer build in the store: the main screen starts Play's update flow, its result shows the banner that installs it. */
    @Test
    public void aNewerBuildInTheStoreIsInstalledFromTheMainScreen() throws Exception {
        SpFactory.getDefault().remove(GoogleAppUpdateHandler.UPDATE_CHECK_DAY_KEY);
        AppUpdateManagerFactory.store = new AppUpdateManagerFactory.Store(Long.MAX_VALUE, 1 << 20);
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
            MainActivity main = controller.get();
            for (int i = 0; i < 300 && shadowOf(main).getLastIntentSenderRequest() == null; i++) {
                Thread.sleep(10);
                idle();
            }
            assertEquals(GoogleAppUpdateHandler.REQUEST_CODE_UPDATE, shadowOf(main).getLastIntentSenderRequest().requestCode);
            // the user takes the update in Play's screen and comes back to the main screen
            controller.pause();
            shadowOf(main).callOnActivityResult(GoogleAppUpdateHandler.REQUEST_CODE_UPDATE, Activity.RESULT_OK, null);
            controller.resume();
            idle();
            View banner = main.findViewById(GoogleAppUpdateHandler.VIEW_ID_UPDATE_BANNER);
            assertEquals("A new version is ready to install", ((TextView) banner.findViewById(R.id.title)).getText().toString());
            TextView install = banner.findViewById(R.id.btn_update);
            assertEquals("Install", install.getText().toString());
            assertNotEquals(((GradientDrawable) install.getBackground()).getColors()[0], install.getCurrentTextColor());
            install.performClick();
            idle();
            assertNull(main.findViewById(GoogleAppUpdateHandler.VIEW_ID_UPDATE_BANNER));
            int[] availability = {-1};
            AppUpdateManagerFactory.create(main).getAppUpdateInfo().addOnSuccessListener(info -> availability[0] = info.updateAvailability());
            idle();
            assertEquals(UpdateAvailability.UPDATE_NOT_AVAILABLE, availability[0]);
        } finally {
            AppUpdateManagerFactory.store = new AppUpdateManagerFactory.Store(0, 0);
        }
    }
}
