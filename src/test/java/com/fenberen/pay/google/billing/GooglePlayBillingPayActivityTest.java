package com.fenberen.pay.google.billing;

import static com.fenberen.pay.PayTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.PlayStoreStandIn;
import com.fenberen.pay.PayTestSupport.SellingStore;
import com.fenberen.pay.base.PayManager;
import com.fenberen.pay.base.PayUtils;
import com.fenberen.pay.google.R;
import com.tormelin.testing.AppTestCase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The Play purchase screen, against the billing stand-in (unpaid) and a store a test lets sell. */
public class GooglePlayBillingPayActivityTest extends AppTestCase {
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

    @Before
    public void listen() {
        PayManager.getInstance().setUserId("10001");
        PayUtils.registerPaySuccessListener(listener);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
    }

    @After
    public void reset() {
        PayUtils.unRegisterPaySuccessListener(listener);
        PlayStoreStandIn.store = new PlayStoreStandIn();
        Security.BASE_64_ENCODED_PUBLIC_KEY = "";
    }

    private GooglePlayBillingPayActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GooglePlayBillingPayActivity.class)
                .putExtra("itemId", "coins_500").putExtra("money", "4.99").putExtra("custom_data", "order-1");
        return launch(GooglePlayBillingPayActivity.class, intent);
    }

    @Test
    public void unpaidStoreEndsInPayFailed() {
        GooglePlayBillingPayActivity activity = open();
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("coins_500", shadowOf(activity).getResultIntent().getStringExtra("itemId"));
        assertEquals(activity.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(paid.isEmpty());
    }

    @Test
    public void paidPurchaseIsConsumedCommittedAndAnnounced() throws Exception {
        SellingStore store = new SellingStore();
        PlayStoreStandIn.store = store;
        GooglePlayBillingPayActivity activity = open();
        await(() -> !paid.isEmpty());
        assertTrue(activity.isFinishing());
        assertEquals(12, paid.get(0).code);
        assertTrue(paid.get(0).isPaySuccess());
        assertTrue(store.owned.isEmpty());
        assertEquals(activity.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
    }

    /** A purchase signed with a key other than the store's (a client made to trust it) is refused by the buy server. */
    @Test
    public void forgedPurchaseIsNotCredited() throws Exception {
        SellingStore forger = new SellingStore();
        new SellingStore(); // the Play store: the buy server verifies with the key it published
        PlayStoreStandIn.store = forger;
        GooglePlayBillingPayActivity activity = open();
        await(activity::isFinishing);
        assertEquals(activity.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(paid.isEmpty());
    }
}
