package com.tormelin.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.MobileAdsStandIn;
import com.tormelin.apilib.db.SpApi;
import com.tormelin.commonlib.SpFactory;
import com.tormelin.commonlib.utils.CommonSettings;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.reader.activity.SplashActivity;
import com.tormelin.reader.dialog.PrivacyAlertDialog;
import com.tormelin.testing.AppTestCase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The splash shows the rewarded ad its start data (1035) names; once the ad closes the main screen opens. */
public class SplashAdTest extends AppTestCase {

    /** The stores outlive the test's Application: later tests start with no gender and no privacy answer. */
    @After
    public void noFill() {
        MobileAdsStandIn.fill = false;
        SpFactory.getCommonMmkv().clear().apply();
        SpApi.instance.getSharedPreferences(PrivacyAlertDialog.PREF_NAME, Context.MODE_PRIVATE).edit()
                .remove(PrivacyAlertDialog.KEY_HAS_AGREED_PRIVACY).apply();
    }

    @Test
    public void splashAdShownThenTheMainScreen() throws Exception {
        CommonSettings.getInstance().setGender(SplashActivity.GENDER_UNSET);
        SpApi.instance.getSharedPreferences(PrivacyAlertDialog.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(PrivacyAlertDialog.KEY_HAS_AGREED_PRIVACY, true).apply();
        MobileAdsStandIn.fill = true;
        SplashActivity splash = launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(10);
            idle();
            next = nextStarted(splash);
        }
        // The clock stood still: neither the splash delay nor its time-out came due, the ad's close moved on.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
