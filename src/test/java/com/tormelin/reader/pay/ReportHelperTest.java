package com.tormelin.reader.pay;

import static com.fenberen.pay.PayTestSupport.await;
import static com.fenberen.pay.PayTestSupport.fetch;
import static org.junit.Assert.assertEquals;

import com.fenberen.pay.PayTestSupport;
import com.fenberen.pay.base.data.PayCreateOrderResult;
import com.fenberen.pay.base.data.PayParameterData;
import com.tormelin.testing.AppTestCase;

import org.json.JSONObject;
import org.junit.Test;


import stub.server.StubServer;

/** The order report fetches the paid orders not reported yet (40062) and reports them back (40066). */
public class ReportHelperTest extends AppTestCase {

    private void payWebOrder() throws Exception {
        PayCreateOrderResult order = PayTestSupport.createOrder(3, "app|coins_100", new PayParameterData("coins_100", "", "0.99", "", ""), 1);
        fetch(new JSONObject(order.Parameter).getString("NormalUrl") + "&pay=1");
    }

    @Test
    public void paidOrdersAreReportedBack() throws Exception {
        ReportHelper.requestOrderReport();
        await(() -> StubServer.hits(40062) == 1);
        assertEquals(0, StubServer.hits(40066));

        payWebOrder();
        ReportHelper.requestOrderReport();
        await(() -> StubServer.hits(40066) == 1);
    }
}
