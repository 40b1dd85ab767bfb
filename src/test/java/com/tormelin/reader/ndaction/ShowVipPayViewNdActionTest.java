package com.tormelin.reader.ndaction;

import static com.fenberen.pay.PayTestSupport.await;
import static com.fenberen.pay.PayTestSupport.fetch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.fenberen.pay.PayTestSupport;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenberen.pay.base.data.PayCreateOrderResult;
import com.fenberen.pay.base.data.PayParameterData;
import com.tormelin.beandata.vip.Response_10301;
import com.tormelin.commonlib.ndaction.NdActionExecutor;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.testing.AppTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


import reader.changdu.com.reader.R;

/** ndaction:showvippayview() opens the VIP pay popup with the VIP items (10301), for a VIP the upgrade to SVIP. */
public class ShowVipPayViewNdActionTest extends AppTestCase {

    @Test
    public void vipPopupShowsTheVipItems() {
        MainActivity host = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        NdActionExecutor.create(host).handleUrl("ndaction:showvippayview()");
        await(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = popup.getContentView().findViewById(R.id.items);
        assertEquals(1, items.getAdapter().getCount());
        // needMoney is the amount charged, in cents: the row shows it as the store's price
        assertEquals("US$7.99", ((TextView) items.getAdapter().getView(0, null, items).findViewById(R.id.money)).getText().toString());
    }

    /** A VIP (the VIP item paid on the web) is offered the upgrade to SVIP: its items and the months its VIP days become. */
    @Test
    public void aVipIsOfferedTheUpgradeToSvip() throws Exception {
        PayCreateOrderResult order = PayTestSupport.createOrder(3, "app|vip_month", new PayParameterData("vip_month", "", "7.99", "", ""), 1);
        fetch(new JSONObject(order.Parameter).getString("NormalUrl") + "&pay=1");

        MainActivity host = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        NdActionExecutor.create(host).handleUrl("ndaction:showvippayview(selectIndex=2)");
        await(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView upInfo = content.findViewById(R.id.vip_up_info);
        assertEquals(View.VISIBLE, upInfo.getVisibility());
        assertEquals("Upgrade: your VIP days become 1 months of SVIP", upInfo.getText().toString());
        ListView items = content.findViewById(R.id.items);
        assertEquals("Upgrade to SVIP, 30 days",
                ((Response_10301.Response_10301_ChargeItem) items.getAdapter().getItem(0)).title);
        // the upgrade row's price: 1 month at the monthly difference (12.99 - 7.99), needMoney in cents
        View up = items.getAdapter().getView(0, null, items);
        assertEquals("5.00", ((TextView) up.findViewById(R.id.price)).getText().toString());
        assertEquals("US$", ((TextView) up.findViewById(R.id.unit)).getText().toString());
        assertEquals("the upgrade row names its item", "Upgrade to SVIP, 30 days", ((TextView) up.findViewById(R.id.title)).getText().toString());
    }
}
