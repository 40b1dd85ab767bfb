package com.tormelin.reader.pay;

import static com.fenberen.pay.PayTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmetix.app.RechargeImplPayLibActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import reader.changdu.com.reader.R;

/** The recharge centre asks through the app's common interface (module 1) for its coin items (3703) and rules (1030); a pay channel starts the recharge of the chosen item. */
public class RechargeCentreTest extends AppTestCase {

    @Test
    public void centreListsTheShopItemsAndRules() {
        ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class)).setup();
        RechargeActivity centre = controller.get();
        RecyclerView items = centre.findViewById(R.id.recharge_list);
        ListView rules = centre.findViewById(R.id.rule_list);
        await(() -> items.getAdapter() != null && items.getAdapter().getItemCount() == 3
                && rules.getAdapter() != null && rules.getAdapter().getCount() == 1 && items.getChildCount() == 3);
        // the coin items show their price as the store gives it, as the month-card tab does
        assertEquals("US$0.99", ((TextView) items.getChildAt(0).findViewById(R.id.recharge_item_title)).getText().toString());
        // a Google Play build: the centre offers the Google way
        assertEquals(View.VISIBLE, centre.findViewById(R.id.pay_way_google).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.pay_way_inland).getVisibility());

        // the Google way (its channel from the pay server's configuration) starts the recharge of the chosen item
        await(() -> {
            centre.findViewById(R.id.pay_way_google).performClick();
            return shadowOf(centre).peekNextStartedActivity() != null;
        });
        Intent recharge = shadowOf(centre).getNextStartedActivity();
        assertEquals(RechargeImplPayLibActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals(12, recharge.getIntExtra("pay_code", 0));
        assertEquals("coins_500", recharge.getStringExtra("pay_item_id"));
        assertEquals("499", recharge.getStringExtra("pay_money"));
        // it watches the signed-in user: closed here, it leaves no watcher behind for later tests
        controller.pause().stop().destroy();
    }
}
