package com.tormelin.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.applovin.mediation.MaxStandIn;
import com.google.android.gms.ads.MobileAdsStandIn;
import com.tormelin.commonlib.common.ActionUtils;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.testing.AppTestCase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A rewarded ad shown through the ad process; its callbacks come back on the main thread. The reward link
 * (ndaction:requestadvertise) rewards through a MAX unit that fills and tells its handler when none does.
 */
public class RewardServiceTest extends AppTestCase {

    private final List<String> events = new ArrayList<>();

    @After
    public void noFill() {
        MobileAdsStandIn.fill = false;
        MaxStandIn.fill = false;
        RewardAdvertiseWareHouse.getInstance().activity = null;
    }

    /** Binds the ad process's service as the system would. */
    static void bindAdService() {
        Application app = RuntimeEnvironment.getApplication();
        AdvertiseService service = Robolectric.setupService(AdvertiseService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AdvertiseService.class), service.onBind(null));
    }

    /** A handler of the link's caller that also hears the ad's error, as the waterfall's caller does. */
    static class LinkHandler extends NdActionHandler implements AdvertiseListener<AdvertiseResult> {
        private final List<String> events;

        LinkHandler(List<String> events) {
            this.events = events;
        }

        @Override
        public void handleMessage(Message msg) {
            events.add("message " + msg.what);
        }

        @Override
        public void onAdLoad(AdvertiseResult result) {
        }

        @Override
        public void onAdError(AdvertiseError error) {
            events.add("error " + error.errorCode);
        }
    }

    private void runLink(Activity activity, String link, String last) throws InterruptedException {
        events.clear();
        ActionUtils.getInstance().execute(activity, link, new LinkHandler(events));
        for (int i = 0; i < 50 && !events.contains(last); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    private void show(RewardAdvertiseAidlImpl api, Activity activity, String unitId) throws InterruptedException {
        AdvertiseHelper.Advertise ad = new AdvertiseHelper.Advertise();
        ad.sdkType = AdSdkType.ADMOB;
        ad.adType = AdType.REWARDED_VIDEO;
        ad.id = unitId;
        api.showAdvertise(activity, Collections.singletonList(ad), new Bundle(), new RewardVediolAdvertiseListener() {
            @Override
            public void onAdReward(AdvertiseInfo info) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                events.add("reward " + info.unitId);
            }

            @Override
            public void onAdClose(AdvertiseInfo info) {
                events.add("close");
            }

            @Override
            public void onAdError(AdvertiseError error) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                events.add("error " + error.errorCode);
            }
        });
        for (int i = 0; i < 50 && (events.isEmpty() || !events.get(events.size() - 1).matches("close|error.*")); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    @Test
    public void rewardComesBackOnMainThread() throws Exception {
        bindAdService();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardAdvertiseAidlImpl api = new RewardAdvertiseAidlImpl(activity);

        show(api, activity, "reward-0");
        assertEquals(Collections.singletonList("error 3"), events);

        events.clear();
        MobileAdsStandIn.fill = true;
        show(api, activity, "reward-1");
        assertEquals(List.of("reward reward-1", "close"), events);
        assertFalse(RewardAdvertiseHelper.isIsRewardAdShow());
        api.clear();
    }

    /** A show asked for while the load's bind is still pending runs once the service connects. */
    @Test
    public void showAskedWhileTheLoadBindsStillRewards() throws Exception {
        bindAdService();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardAdvertiseAidlImpl api = new RewardAdvertiseAidlImpl(activity);
        MobileAdsStandIn.fill = true;
        AdvertiseHelper.Advertise ad = new AdvertiseHelper.Advertise();
        ad.sdkType = AdSdkType.ADMOB;
        ad.adType = AdType.REWARDED_VIDEO;
        ad.id = "reward-2";

        api.loadAdvertise(Collections.singletonList(ad), new Bundle());
        show(api, activity, "reward-2");
        assertEquals(List.of("reward reward-2", "close"), events);
        api.clear();
    }

    @Test
    public void rewardLinkRewardsThroughMaxAndTellsOfNoFill() throws Exception {
        bindAdService();
        // The ad process's load activity, which its first preload starts, has registered itself.
        Robolectric.buildActivity(AdvertiseRewardLoadActivity.class).setup();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        runLink(activity, "ndaction:requestadvertise(advertise=104|3|max-reward-1)", "error 204");
        assertEquals(Collections.singletonList("error 204"), events);

        MaxStandIn.fill = true;
        runLink(activity, "ndaction:requestadvertise(advertise=104|3|max-reward-1)", "message " + NdActionHandler.WHAT_AD_CLOSE);
        assertEquals(List.of("message " + NdActionHandler.WHAT_AD_REWARD, "message " + NdActionHandler.WHAT_AD_CLOSE), events);
    }
}
