package com.tormelin.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;

import com.anythink.core.api.ATSDK;
import com.cd.ads.AdsControl;
import com.cd.ads.util.AdUtils;
import com.cd.anr.hooker.ConsumeInputEvents;
import com.tormelin.advertise.toponadvertise.TopOnRewardResult;
import com.tormelin.control.start.StartManager;
import com.tormelin.testing.AppTestCase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/** The remote ad switch asks the stand-in host; its rule (ads need 200 MB free) gates the ad SDKs. */
public class AdSwitchTest extends AppTestCase {

    @After
    public void reset() {
        ATSDK.fill = false;
        AdvertiseFactory.setAdUnitType(AdvertiseFactory.AD_TYPE_GOOGLE);
        AdvertiseFactory.advertiseGroup = null;
        AdvertiseFactory.setConsentChecker(null);
    }

    private static void freeMemory(long mb) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = mb * 1024 * 1024;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(info);
        AdUtils.resetCache();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void switchFromHostGatesAds() throws Exception {
        freeMemory(2048);
        // The app's start asked the host; ask again now that the device has the memory.
        AdsControl.INSTANCE.fetchAdStatus();
        await(AdsControl.INSTANCE::isAdEnabled);
        assertFalse(AdvertiseFactory.isAdDisabled());

        // The switch's answer starts TopOn (with the user's consent), which then serves its ads.
        StartManager.getInstance();
        idle();
        assertFalse(StartManager.getInstance().isStarting());
        AdvertiseFactory.setAdUnitType(AdvertiseFactory.AD_TYPE_TOP_ON);
        AdvertiseFactory.advertiseGroup = null;
        AdvertiseFactory.setConsentChecker(() -> true);
        ATSDK.fill = true;
        AdvertiseFactory.getAdvertiseApi();
        idle();
        AdvertiseResult[] loaded = new AdvertiseResult[1];
        AdvertiseHelper.Advertise ad = new AdvertiseHelper.Advertise();
        ad.sdkType = AdSdkType.TOP_ON;
        ad.adType = AdType.REWARDED_VIDEO;
        ad.id = "topon-reward";
        AdvertiseHelper.loadAds(Collections.singletonList(ad), null, new AdvertiseListener<AdvertiseResult>() {
            @Override
            public void onAdLoad(AdvertiseResult result) {
                loaded[0] = result;
            }

            @Override
            public void onAdError(AdvertiseError error) {
            }
        });
        idle();
        idle();
        assertTrue(loaded[0] instanceof TopOnRewardResult);
        assertEquals("topon-reward", loaded[0].unitId);

        // Below 200 MB free the same rule turns ads off.
        freeMemory(100);
        AdsControl.INSTANCE.fetchAdStatus();
        await(AdvertiseFactory::isAdDisabled);

        // The input/ANR hooker the app started stays off: the SDK's server config has no hook switch.
        assertNull(ConsumeInputEvents.INSTANCE.getThreadHandler());
    }
}
