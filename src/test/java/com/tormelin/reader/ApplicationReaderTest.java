package com.tormelin.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.tormelin.apilib.db.SpApi;
import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.SpFactory;
import com.tormelin.commonlib.common.SystemConst;
import com.tormelin.commonlib.utils.CommonSettings;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.reader.activity.SplashActivity;
import com.tormelin.reader.dialog.PrivacyAlertDialog;
import com.tormelin.testing.AppTestCase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import reader.changdu.com.reader.R;
import stub.server.StubServer;

/** The app starts from its manifest: the launcher splash, the gender pick of a first launch, then the main screen; a Google Play build shows no privacy consent, a build of another channel asks it once. */
public class ApplicationReaderTest extends AppTestCase {

    /** The common store outlives the test's Application (SpFactory keeps it), so later tests start without a picked gender. */
    @After
    public void forgetGender() {
        SpFactory.getCommonMmkv().clear().apply();
    }

    private static SplashActivity launchSplash() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        return launch(SplashActivity.class, launch);
    }

    @Test
    public void firstLaunchAsksTheGenderThenOpensTheMainScreen() {
        assertSame(RuntimeEnvironment.getApplication(), ApplicationReader.instance);
        assertSame(Looper.getMainLooper(), ApplicationReader.mainHandler.getLooper());
        // the app's hosts point at the stand-in server
        assertEquals(StubServer.url(), SystemConst.hostUrl1);
        assertEquals(StubServer.url(), SystemConst.hostUrl2);

        SplashActivity splash = launchSplash();
        // A Google Play build (use_google) asks for no privacy consent: the gender pick comes first.
        assertNull(ShadowDialog.getLatestDialog());
        View male = splash.findViewById(R.id.iv_sen_btn_nan);
        assertTrue(male.isShown());
        // no jump while the pick is open
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(nextStarted(splash));

        male.performClick();
        idle();
        assertEquals(SplashActivity.GENDER_MALE, CommonSettings.getInstance().getGender());
        Intent main = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        launch(MainActivity.class, main);
    }

    @Test
    public void laterLaunchWithoutAdGoesToTheMainScreenAfterTheDelay() {
        CommonSettings.getInstance().setGender(SplashActivity.GENDER_UNSET);
        SpApi.instance.getSharedPreferences(PrivacyAlertDialog.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(PrivacyAlertDialog.KEY_HAS_AGREED_PRIVACY, true).apply();
        SplashActivity splash = launchSplash();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(splash.findViewById(R.id.iv_sen_btn_nan));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(nextStarted(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    /** The privacy consent as a build of another channel runs it: the app's resources read through FrameLibConst answer use_google false for this test alone. */
    @Test
    public void anotherChannelAsksThePrivacyConsentOnce() {
        Context google = FrameLibConst.getContext();
        Resources res = google.getResources();
        Resources otherChannel = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public boolean getBoolean(int id) {
                return id != R.bool.use_google && super.getBoolean(id);
            }
        };
        FrameLibConst.setContext(new ContextWrapper(google) {
            @Override
            public Resources getResources() {
                return otherChannel;
            }
        });
        try {
            // a first launch: no choice made or waiting to be reported (an earlier test's may be)
            SpApi.instance.getSharedPreferences(PrivacyAlertDialog.PREF_NAME, Context.MODE_PRIVATE).edit().clear().commit();
            SplashActivity splash = launchSplash();
            // the consent comes first; agreeing is stored and reported (40078), then the gender pick shows
            Dialog consent = ShadowDialog.getLatestDialog();
            assertTrue(consent.isShowing());
            assertNull(splash.findViewById(R.id.iv_sen_btn_nan));
            consent.findViewById(R.id.button2).performClick();
            SharedPreferences prefs = SpApi.instance.getSharedPreferences(PrivacyAlertDialog.PREF_NAME, Context.MODE_PRIVATE);
            assertTrue(prefs.getBoolean(PrivacyAlertDialog.KEY_HAS_AGREED_PRIVACY, false));
            // the choice is reported (40078), then the gender pick shows
            for (int i = 0; i < 500 && StubServer.hits(40078) == 0; i++) {
                idle();
                SystemClock.sleep(20);
            }
            assertEquals(1, StubServer.hits(40078));
            assertTrue(splash.findViewById(R.id.iv_sen_btn_nan).isShown());

            // shown once: the next launch asks nothing (it only sends a report still waiting for its reply)
            launchSplash();
            for (int i = 0; i < 10; i++) {
                idle();
                SystemClock.sleep(20);
            }
            assertSame(consent, ShadowDialog.getLatestDialog());
        } finally {
            FrameLibConst.setContext(google);
        }
    }
}
