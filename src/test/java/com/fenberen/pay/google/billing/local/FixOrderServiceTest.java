package com.fenberen.pay.google.billing.local;

import static com.fenberen.pay.PayTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fenberen.pay.PayTestSupport;
import android.content.Intent;

import com.android.billingclient.api.PlayStoreStandIn;
import com.android.billingclient.api.Purchase;
import com.fenberen.pay.PayTestSupport.SellingStore;
import com.fenberen.pay.base.PayManager;
import com.fenberen.pay.base.data.PayCreateOrderResult;
import com.fenberen.pay.base.data.PayParameterData;
import com.fenberen.pay.google.billing.Security;
import com.tormelin.commonlib.CommonConfig;
import com.tormelin.testing.AppTestCase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/** The order repair consumes an owned purchase the app never finished and commits it. */
public class FixOrderServiceTest extends AppTestCase {

    @After
    public void reset() {
        PlayStoreStandIn.store = new PlayStoreStandIn();
        Security.BASE_64_ENCODED_PUBLIC_KEY = "";
    }

    @Test
    public void ownedPurchaseIsConsumedAndCommitted() throws Exception {
        PayCreateOrderResult order = PayTestSupport.createOrder(12, "app|coins_100", new PayParameterData("coins_100", "", "0.99", "", ""), 7);
        // A purchase screen that closed after the store took the money but before anything else.
        CommonConfig.getInstance().putString("FIELD_JUMP_URL_GOOGLE", order.JumpUrl);
        SellingStore store = new SellingStore();
        PlayStoreStandIn.store = store;
        Security.BASE_64_ENCODED_PUBLIC_KEY = store.publicKey();
        Purchase purchase = store.sell("coins_100", order.OrderId);

        PayManager.orderFixService("2");
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("2", started.getStringExtra("fixStartPosition"));
        FixOrderService service = Robolectric.buildService(FixOrderService.class, started).create().startCommand(0, 1).get();

        await(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(store.owned.isEmpty());
        assertEquals(5, OrderDBExecutor.getInstance().getOrderByPurchase(purchase).state);
    }
}
