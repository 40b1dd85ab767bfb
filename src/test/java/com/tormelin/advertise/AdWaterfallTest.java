package com.tormelin.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.applovin.mediation.MaxStandIn;
import com.google.android.gms.ads.MobileAdsStandIn;
import com.tormelin.advertise.admob.AdmobRewardResult;
import com.tormelin.maxadvertise.MaxSplashResult;
import com.tormelin.testing.AppTestCase;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A list of ad units is tried in order over the ad modules found through ServiceLoader. */
public class AdWaterfallTest extends AppTestCase {

    private AdvertiseResult loaded;
    private AdvertiseError error;

    @After
    public void noFill() {
        MobileAdsStandIn.fill = false;
        MaxStandIn.fill = false;
    }

    private void load(List<AdvertiseHelper.Advertise> advertises) {
        AdvertiseHelper.loadAds(advertises, AdvertiseHelper.createBundle("splashAdLoad"), new AdvertiseListener<AdvertiseResult>() {
            @Override
            public void onAdLoad(AdvertiseResult result) {
                loaded = result;
            }

            @Override
            public void onAdError(AdvertiseError adError) {
                error = adError;
            }
        });
        idle();
    }

    private static AdvertiseHelper.Advertise ad(AdSdkType sdkType, AdType adType, String id) {
        AdvertiseHelper.Advertise advertise = new AdvertiseHelper.Advertise();
        advertise.sdkType = sdkType;
        advertise.adType = adType;
        advertise.id = id;
        return advertise;
    }

    @Test
    public void noAdConfigured_isNoAdError() {
        load(Collections.emptyList());
        assertTrue(error instanceof AdError);
        assertEquals(9999, error.errorCode);
        assertEquals("no ad.", error.errorMessage);

        error = null;
        load(Collections.singletonList(ad(AdSdkType.FACEBOOK, AdType.NATIVE, "fb-1")));
        assertEquals(9999, error.errorCode);
        assertNull(loaded);
    }

    @Test
    public void firstUnitThatLoadsWins() {
        MaxStandIn.fill = true;
        load(Arrays.asList(ad(AdSdkType.FACEBOOK, AdType.NATIVE, "fb-1"),
                ad(AdSdkType.ADMOB, AdType.REWARDED_VIDEO, "reward-1"),
                ad(AdSdkType.MAX, AdType.SPLASH, "splash-1"),
                ad(AdSdkType.MAX, AdType.SPLASH, "splash-2")));
        assertNull(error);
        assertTrue(loaded instanceof MaxSplashResult);
        assertEquals("splash-1", loaded.unitId);

        MobileAdsStandIn.fill = true;
        load(Collections.singletonList(ad(AdSdkType.ADMOB, AdType.REWARDED_VIDEO, "reward-1")));
        assertTrue(loaded instanceof AdmobRewardResult);
    }

    @Test
    public void everyUnitFails_lastErrorReachesCaller() {
        load(Arrays.asList(ad(AdSdkType.ADMOB, AdType.REWARDED_VIDEO, "reward-1"),
                ad(AdSdkType.ADMOB, AdType.INTERSTITIAL, "inter-1")));
        assertNull(loaded);
        assertEquals(3, error.errorCode);
        assertEquals("inter-1", error.unitId);
    }
}
