package com.fenberen.pay.base;

import static com.fenberen.pay.PayTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenberen.pay.base.data.PayCreateOrderResult;
import com.fenberen.pay.base.data.PayParameterData;
import com.tormelin.testing.AppTestCase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/** A pay order created at the pay API, signed with the x-cd headers, reaches its observer. */
public class PayOrderTest extends AppTestCase {
    private final List<PayCreateOrderResult> results = new ArrayList<>();
    private final Observer observer = (o, arg) -> results.add(((OrderObservable) o).getOrderData());

    @Before
    public void observe() {
        OrderObservable.getInstance().addObserver(observer);
    }

    @After
    public void stopObserving() {
        OrderObservable.getInstance().deleteObserver(observer);
    }

    private PayCreateOrderResult createOrder(int type, String itemId) {
        PayManager.getInstance().createOrder(type, 0, "app|" + itemId,
                new PayParameterData(itemId, "", "4.99", "", ""), 42);
        await(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void playOrderIsCreatedForItsCaller() {
        PayCreateOrderResult order = createOrder(12, "coins_500");
        assertEquals(42, order.callerHashCode);
        assertTrue(order.clientResult);
        assertEquals(PayConstants.PAY_CREATE_ORDER_RESULT_EXEC_TYPE_PLAY_BILLING, order.ExecType);
        assertEquals(order.OrderId, order.Parameter);
        assertTrue(order.JumpUrl.endsWith("/pay/commit"));
    }

    @Test
    public void unknownItemIsRefused() {
        PayCreateOrderResult order = createOrder(12, "no_such_item");
        assertFalse(order.clientResult);
        assertEquals(404, order.errorData.errorCode);
    }
}
