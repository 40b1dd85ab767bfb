package com.tormelin.reader.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.jr.cdxs.stories.R;
import com.tormelin.beandata.coupon.Action_500371;
import com.tormelin.beandata.coupon.CouponsData;
import com.tormelin.beandata.pop.Response_40034;
import com.tormelin.commonlib.utils.SPUtils;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * The main screen's start-up popups: one ad pop (40034); once two ad pops were shown, or when every ad was shown today
 * already, the coupon pop (500371).
 */
public class StartupPopupsTest extends AppTestCase {

    @Before
    public void popupsOn() {
        // The queue is process-wide: an earlier test's main screen may still hold it.
        AdvertiseQueue.reset();
        ReflectionHelpers.setStaticField(AdvertiseQueue.class, "popShown", false);
        StartupPopState.requested = false;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static ActivityController<MainActivity> launchMain() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
    }

    @Test
    public void firstLaunchShowsOneAdPopWithItsImage() throws Exception {
        ActivityController<MainActivity> main = launchMain();
        await(() -> latestPopup() instanceof AdvertisePop && latestPopup().isShowing());
        ImageView image = latestPopup().getContentView().findViewById(R.id.img);
        await(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(1, StubServer.hits(40034));
        assertEquals(1, SPUtils.getInstance().getAdPopCount());

        latestPopup().getContentView().findViewById(com.fenberen.pay.base.R.id.close).performClick();
        idle();
        assertTrue(!latestPopup().isShowing());
        main.pause().stop().destroy();
    }

    @Test
    public void afterTwoAdPopsTheCouponPopShows() throws Exception {
        SPUtils.getInstance().incrementAdPopCount();
        SPUtils.getInstance().incrementAdPopCount();
        ActivityController<MainActivity> main = launchMain();
        await(() -> latestPopup() instanceof CouponPop && latestPopup().isShowing());
        assertEquals(1, StubServer.hits(500371));
        assertNotNull(latestPopup().getContentView().findViewById(R.id.coupon_list));
        assertTrue(SPUtils.getInstance().isCouponDateToday());
        latestPopup().dismiss();
        main.pause().stop().destroy();
    }

    @Test
    public void anAdShownTodayAlreadyLeavesTheCouponPop() {
        StartupPopState.requested = true; // this test hands the queue its replies itself
        ActivityController<MainActivity> main = launchMain();
        Response_40034.PopInfo ad = new Response_40034.PopInfo();
        ad.id = 7;
        SPUtils.getInstance().setAdPopIdTime(ad.id);
        Response_40034 ads = new Response_40034();
        ads.popInfoList = new ArrayList<>(List.of(ad));
        Action_500371 coupons = new Action_500371();
        coupons.effectiveCoupons = new ArrayList<>(List.of(new CouponsData()));
        AdvertiseQueue.preloadAd(main.get(), ads);
        AdvertiseQueue.onCouponsLoaded(coupons);
        AdvertiseQueue.showPopups(main.get());
        idle();
        assertTrue(latestPopup() instanceof CouponPop && latestPopup().isShowing());
        latestPopup().dismiss();
        main.pause().stop().destroy();
    }
}
