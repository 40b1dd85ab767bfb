package com.tormelin.pay;

import static com.fenberen.pay.PayTestSupport.await;
import static com.fenberen.pay.PayTestSupport.fetch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenberen.pay.base.PayUtils;
import com.tormelin.bookread.R;
import com.tormelin.testing.AppTestCase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Web pay opens the pay page of a new order; coming back after paying counts as paid. */
public class ThirdPayActivityTest extends AppTestCase {
    private final List<PayUtils.PaySuccessResult> paid = new ArrayList<>();
    private final PayUtils.PaySuccessListener listener = new PayUtils.PaySuccessListener() {
        @Override
        public void onLaunchPay() {
        }

        @Override
        public void onSuccess(PayUtils.PaySuccessResult result) {
            paid.add(result);
        }
    };

    @After
    public void stopListening() {
        PayUtils.unRegisterPaySuccessListener(listener);
    }

    @Test
    public void webPayOpensThePayPageAndConfirmsOnReturn() throws Exception {
        ActivityController<ThirdPayActivity> controller = openPayPage("web-1", false);
        ThirdPayActivity activity = controller.get();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().contains("/pay/web?OrderId="));

        fetch(browser.getDataString() + "&pay=1");
        controller.pause();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(8));
        controller.resume();
        await(() -> !paid.isEmpty());
        assertTrue(paid.get(0).isPaySuccess());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenRecreatedWhileOnThePayPageMakesNoSecondOrder() throws Exception {
        ActivityController<ThirdPayActivity> controller = openPayPage("web-2", false);
        Intent browser = shadowOf(controller.get()).getNextStartedActivity();

        fetch(browser.getDataString() + "&pay=1");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(8));
        // Rotated (or rebuilt) while the pay page is open: the screen waits for the return.
        controller.recreate();
        await(() -> !paid.isEmpty());
        assertTrue(paid.get(0).isPaySuccess());
        assertTrue(controller.get().isFinishing());
        assertNull(shadowOf(controller.get()).peekNextStartedActivity());
    }

    @Test
    public void resultDialogRebuiltOnRotationStillConfirmsThePayment() throws Exception {
        ActivityController<ThirdPayActivity> controller = openPayPage("web-3", true);
        Intent browser = shadowOf(controller.get()).getNextStartedActivity();

        fetch(browser.getDataString() + "&pay=1");
        controller.pause().resume();
        // Rotated while the screen asks whether the payment went through; the user answers yes.
        controller.recreate();
        await(() -> resultDialog(controller) != null && resultDialog(controller).getView() != null);
        resultDialog(controller).requireView().findViewById(R.id.btn_ok).performClick();
        await(() -> !paid.isEmpty());
        assertTrue(paid.get(0).isPaySuccess());
        assertTrue(controller.get().isFinishing());
    }

    private static ThirdResultDialog resultDialog(ActivityController<ThirdPayActivity> controller) {
        return (ThirdResultDialog) controller.get().getSupportFragmentManager()
                .findFragmentByTag(ThirdResultDialog.resultDialogTag);
    }

    /**
     * Starts web pay for a new order and returns its screen once that has opened the pay page; with
     * askResult, the screen asks on return whether the payment went through (as from the reader).
     */
    private ActivityController<ThirdPayActivity> openPayPage(String orderId, boolean askResult) throws Exception {
        PayUtils.registerPaySuccessListener(listener);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        ThirdPayActivity.Companion.start(host, "Web", "0.99", "coins_100", 0L, "", "", orderId, "shop",
                "{\"PayChanelId\":3}", "", "", "", ThirdPayActivity.WEB_TYPE_DEFAULT);
        ActivityController<ThirdPayActivity> controller = Robolectric.buildActivity(ThirdPayActivity.class,
                nextStarted(host).putExtra("needPayResult", askResult)).setup();
        await(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        return controller;
    }
}
