package com.tormelin.reader.ndaction;

import static com.fenberen.pay.PayTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenberen.pay.google.billing.GooglePlayBillingPayActivity;
import com.tormelin.commonlib.ndaction.NdActionExecutor;
import com.tormelin.pay.ThirdPayActivity;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.reader.pay.RechargeActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

/** ndaction:rechargecoin opens the recharge centre without an amount, and with an item the Play purchase screen. */
public class RechargeCoinNdActionTest extends AppTestCase {

    @Test
    public void rechargeCoinOpensTheCentreOrThePurchase() {
        MainActivity host = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        while (nextStarted(host) != null) {
            // what the start itself opened
        }
        NdActionExecutor.create(host).handleUrl("ndaction:rechargecoin()");
        assertEquals(RechargeActivity.class.getName(), nextStarted(host).getComponent().getClassName());

        NdActionExecutor.create(host).handleUrl("ndaction:rechargecoin(money=0.99&code=12&itemid=coins_100&shopitemid=1&configid=1)");
        await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        Intent purchase = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(GooglePlayBillingPayActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals("coins_100", purchase.getStringExtra("itemId"));
    }

    @Test
    public void anotherCodePaysOnTheWebOnlyWithAChannel() throws Exception {
        MainActivity host = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        while (nextStarted(host) != null) {
            // what the start itself opened
        }
        String action = "ndaction:rechargecoin(money=0.99&code=3&itemid=coins_100&shopitemid=1&configid=1&thirdpaychannel=Web&thirdpayparam=";
        NdActionExecutor.create(host).handleUrl(action + URLEncoder.encode("{\"PayChanelId\":-1}", "UTF-8") + ")");
        assertNull(nextStarted(host));

        NdActionExecutor.create(host).handleUrl(action + URLEncoder.encode("{\"PayChanelId\":3}", "UTF-8") + ")");
        assertEquals(ThirdPayActivity.class.getName(), nextStarted(host).getComponent().getClassName());
    }
}
