package com.tormelin.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.cd.ads.AdsControl;
import com.cd.ads.util.AdUtils;
import com.google.android.gms.ads.MobileAdsStandIn;
import com.tormelin.advertise.app.AdvertiseColdDownManager;
import com.tormelin.advertise.app.AdvertisePrepareHelper;
import com.tormelin.beandata.CoolConfig;
import com.tormelin.beandata.CoolingRule;
import com.tormelin.beandata.shelf.Response_40037;
import com.tormelin.commonlib.SpFactory;
import com.tormelin.commonlib.common.ActionUtils;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.reader.fragment.MyFragment;
import com.tormelin.testing.AppTestCase;
import com.tormelin.ump.UMPHelper;
import com.tormelin.ump.UmpFactory;
import com.tormelin.ump.UmpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * The ad positions (40037) are fetched at start and kept for the day; a place's ads preload once consent allows;
 * for a user whose hasUMP is on (1201) every ad request is held until the main screen's consent form is agreed, on
 * a later start from the first request.
 */
public class AdConfigTest extends AppTestCase {

    @Before
    public void noPlaceYet() {
        AdvertiseHelper.setCurrentUnitIds(null);
    }

    @After
    public void reset() {
        MobileAdsStandIn.fill = false;
        UMPHelper.INSTANCE.setUserAdType(UMPHelper.USER_AD_TYPE_NOT_SHOW);
        UMPHelper.INSTANCE.setConsentInfoUpdated(false);
        UMPHelper.INSTANCE.reset2();
        AdvertiseHelper.releaseAll();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Delayed main-thread work (the prepare's retry each second) comes due as time passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void positionsCachedAndPreloadedAfterConsent() throws Exception {
        // The app's start fetched the positions; the device clock (Robolectric's starts in 1970)
        // reads today, as the fetch time does.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Ads are on: the ad switch's host allows them with 200 MB free.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 2048L * 1024 * 1024;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        AdUtils.resetCache();
        AdsControl.INSTANCE.fetchAdStatus();
        await(AdsControl.INSTANCE::isAdEnabled);

        // The user still has to answer the consent form.
        UMPHelper.INSTANCE.setUserAdType(UMPHelper.USER_AD_TYPE_NEED_SHOW);
        UMPHelper.INSTANCE.setConsentInfoUpdated(true);
        UMPHelper.INSTANCE.setConsentGranted(false);
        MobileAdsStandIn.fill = true;
        AdvertisePrepareHelper.schedulePrepare(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // It waits for the start's fetch, then takes the place's ads from it.
        await(() -> Collections.singletonList("reward-1").equals(AdvertiseHelper.getCurrentUnitIds()));
        assertEquals(2, AdvertisePrepareHelper.getShowPlace(Collections.singletonList("reward-1")));
        assertTrue(AdvertiseHelper.getLoadedUnitIds().isEmpty());

        // Same day, same user: the kept positions answer, no second request.
        int requests = StubServer.hits(40037);
        Response_40037[] again = new Response_40037[1];
        AdvertisePrepareHelper.runPrepareTask(2, new AdvertisePrepareHelper.AdvertisePrepareListener() {
            @Override
            public void onPositionAdvertise(AdvertisePrepareHelper.PositionAdvertise positionAdvertise) {
            }

            @Override
            public void onResponse(int showPlace, Response_40037 response) {
                again[0] = response;
            }
        }, true);
        await(() -> again[0] != null);
        assertEquals(requests, StubServer.hits(40037));

        // Nor is any ad requested before the user answers.
        AdvertiseHelper.Advertise reward = new AdvertiseHelper.Advertise();
        reward.sdkType = AdSdkType.ADMOB;
        reward.adType = AdType.REWARDED_VIDEO;
        reward.id = "reward-1";
        AdvertiseError[] refused = new AdvertiseError[1];
        AdvertiseHelper.loadAds(Collections.singletonList(reward), null, new AdvertiseListener<AdvertiseResult>() {
            @Override
            public void onAdLoad(AdvertiseResult result) {
            }

            @Override
            public void onAdError(AdvertiseError error) {
                refused[0] = error;
            }
        });
        assertEquals(9999, refused[0].errorCode);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UMPHelper.INSTANCE.checkAndShowConsent(activity, null);
        await(() -> AdvertiseHelper.getLoadedUnitIds().contains("reward-1"));
    }

    @Test
    public void configuredCooldownAfterWatchNumAdsThenDefault() throws Exception {
        // The read-task cooldowns as a first start finds them: nothing stored.
        SpFactory.getCommonMmkv().remove(AdvertiseColdDownManager.READ_TASK_POP_KEY);
        AdvertiseColdDownManager manager = new AdvertiseColdDownManager(AdvertiseColdDownManager.READ_TASK_POP_KEY);
        CoolConfig config = new CoolConfig();
        config.interval = 300;
        config.watchNum = 2;
        CoolingRule rule = new CoolingRule();
        rule.isOpenCooling = true;
        rule.cfgList = new ArrayList<>(Collections.singletonList(config));
        manager.setCoolingRule(rule);

        manager.startCoolDown();
        assertEquals(AdvertiseColdDownManager.TYPE_DEFAULT, manager.getLatestInfo().type);
        manager.startCoolDown();
        assertEquals(AdvertiseColdDownManager.TYPE_CONFIG, manager.getLatestInfo().type);
        assertEquals(300_000, manager.getCurrentRemainingTime());
        manager.startCoolDown();
        assertEquals(AdvertiseColdDownManager.TYPE_DEFAULT, manager.getLatestInfo().type);
        // History before the last configured cooldown is dropped.
        assertEquals(2, manager.coldInfos.size());
    }

    @Test
    public void aHasUmpUsersMainScreenAsksForConsentThenAdsLoad() throws Exception {
        StubServer.setUser("hasUMP", "true");
        // A fresh process has not asked for the consent info yet.
        UMPHelper.INSTANCE.setConsentInfoRequested(false);
        MobileAdsStandIn.fill = true;
        RewardServiceTest.bindAdService();
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The mine tab loads the user (1201), whose hasUMP the app takes.
        main.getSupportFragmentManager().beginTransaction().add(reader.changdu.com.reader.R.id.fragment_group, new MyFragment()).commitNow();
        await(UmpManager.INSTANCE::isEnabled);
        assertTrue(UMPHelper.INSTANCE.isConsentInfoRequested());
        // the main screen then shows the consent form, which the user agrees to
        await(UMPHelper.INSTANCE::isConsentGranted);
        assertRewarded(main);
    }

    /** The reward link rewards and closes (an ad was loaded and shown). */
    private static void assertRewarded(Activity activity) throws Exception {
        List<String> events = new ArrayList<>();
        ActionUtils.getInstance().execute(activity, REWARD_LINK, new RewardServiceTest.LinkHandler(events));
        await(() -> events.contains("message " + NdActionHandler.WHAT_AD_CLOSE));
        assertEquals(List.of("message " + NdActionHandler.WHAT_AD_REWARD, "message " + NdActionHandler.WHAT_AD_CLOSE), events);
    }

    private static final String REWARD_LINK = "ndaction:requestadvertise(advertise=7|3|reward-1)";

    /** A later cold start of that user, nothing consented: the stored state holds the first ad request; the main screen's form opens the gate. */
    @Test
    public void aLaterStartHoldsAdsFromTheFirstRequestUntilConsent() throws Exception {
        // The earlier start took hasUMP (1201) and the consent info (consent required), and was left before the form.
        UmpManager.INSTANCE.setHasUmp(1);
        UMPHelper.INSTANCE.setConsentInfoRequested(false);
        Activity earlier = Robolectric.buildActivity(Activity.class).setup().get();
        UMPHelper.INSTANCE.requestConsentInfoUpdate(earlier);
        // The next start: a new process, nothing in memory, the Application starts.
        UmpFactory.getInstance().setNeedShowByCd(false);
        UMPHelper.INSTANCE.setConsentInfoUpdated(false);
        UMPHelper.INSTANCE.setConsentInfoRequested(false);
        UMPHelper.INSTANCE.initUmp(RuntimeEnvironment.getApplication());
        MobileAdsStandIn.fill = true;
        RewardServiceTest.bindAdService();
        List<String> events = new ArrayList<>();
        ActionUtils.getInstance().execute(earlier, REWARD_LINK, new RewardServiceTest.LinkHandler(events));
        await(() -> !events.isEmpty());
        // No ad network was asked: the list had no unit to request.
        assertEquals(Collections.singletonList("error 9999"), events);

        assertRewarded(launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)));
    }
}
