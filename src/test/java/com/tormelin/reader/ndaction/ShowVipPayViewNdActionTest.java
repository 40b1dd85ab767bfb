package com.tormelin.reader.ndaction;

import static com.fenberen.pay.PayTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tormelin.commonlib.ndaction.NdActionExecutor;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import reader.changdu.com.reader.R;

/** J54: ndaction:showvippayview() opens the VIP pay popup with the VIP items (10301). */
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
}
