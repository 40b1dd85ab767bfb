package com.tormelin.reader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.tormelin.commonlib.SpFactory;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/** J66 update: the main screen asks the server (1036) once a day; with no newer build in the store no banner shows. */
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
}
