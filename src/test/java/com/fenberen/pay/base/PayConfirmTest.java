package com.fenberen.pay.base;

import static com.fenberen.pay.PayTestSupport.await;
import static com.fenberen.pay.PayTestSupport.fetch;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenberen.pay.PayTestSupport;
import com.fenberen.pay.base.data.PayCreateOrderResult;
import com.fenberen.pay.base.data.PayParameterData;
import com.tormelin.testing.AppTestCase;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The pay-success bus confirms a payment with the server (200185) before it counts. */
public class PayConfirmTest extends AppTestCase {
    private final List<PayUtils.PaySuccessResult> delivered = new ArrayList<>();

    /** A web order carrying customData, paid on the stand-in's pay page when asked. */
    private void webOrder(String customData, boolean pay) throws Exception {
        PayParameterData data = new PayParameterData("coins_100", "", "0.99", "", "");
        data.customData = customData;
        PayCreateOrderResult order = PayTestSupport.createOrder(3, "app|coins_100", data, 1);
        if (pay) {
            fetch(new JSONObject(order.Parameter).getString("NormalUrl") + "&pay=1");
        }
    }

    private PayUtils.PaySuccessResult notify(String customData) {
        PayUtils.PaySuccessResult result = new PayUtils.PaySuccessResult();
        result.customData = customData;
        result.confirmMaxTryTime = 1;
        PayHelper.setSuccessListener(null, new PayUtils.PaySuccessListener() {
            @Override
            public void onLaunchPay() {
            }

            @Override
            public void onSuccess(PayUtils.PaySuccessResult r) {
                delivered.add(r);
            }
        });
        PayUtils.notifyPaySuccess(result);
        await(() -> !delivered.isEmpty());
        return delivered.get(0);
    }

    @Test
    public void paidOrderIsConfirmed() throws Exception {
        webOrder("confirm-paid", true);
        assertTrue(notify("confirm-paid").isPaySuccess());
    }

    @Test
    public void unpaidOrderStaysUnconfirmed() throws Exception {
        webOrder("confirm-unpaid", false);
        PayUtils.PaySuccessResult result = notify("confirm-unpaid");
        assertFalse(result.isPaySuccess());
        assertNull(result.confirmResult);
    }

    @Test
    public void resultWithoutCustomDataIsDeliveredAtOnce() {
        assertNull(notify("").confirmResult);
    }
}
