package com.tormelin.reader.fragment;

import static com.fenberen.pay.PayTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.analytics.saanalytics.SaAnalyticsImpl;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.reader.activity.SettingActivity;
import com.tormelin.reader.pay.RechargeActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import items.ListItem;
import reader.changdu.com.reader.R;

/** The mine tab lists its entries after 1201, its balance card names its numbers in three columns, its top-up
 * opens the recharge and the settings entry opens the settings. */
public class MyFragmentTest extends AppTestCase {

    private MainActivity openMineTab() {
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.getSupportFragmentManager().beginTransaction().add(R.id.fragment_group, new MyFragment()).commitNow();
        return main;
    }

    /** The subscription centre, inflated after the page's bind, reports its exposure once it is laid out (on a
     * screen as tall as the start command's, where it is in view); it reads as a strip. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    public void subscriptionCentreReportsItsExposure() {
        SaAnalyticsImpl.clear();
        MainActivity main = openMineTab();
        await(() -> main.findViewById(R.id.subscription_center_title) != null);
        await(() -> SaAnalyticsImpl.events().stream().anyMatch(e -> e.name.equals("element_exposure") && e.properties.optInt("type") == 1));
        // its go button (Join) stands at the end of the strip, level with the header that holds the title
        View go = main.findViewById(R.id.subscription_center_go), header = main.findViewById(R.id.subscription_center_header);
        assertTrue(go.getLeft() >= header.getRight() && go.getTop() < header.getBottom());
    }

    @Test
    public void settingsEntryOpensTheSettings() {
        MainActivity main = openMineTab();
        RecyclerView items = main.findViewById(R.id.common_btn_items);
        await(() -> items.getAdapter() != null && items.getAdapter().getItemCount() > 0);

        // The balance card names its numbers and its top-up button; its wallet entry is enabled once 1201 gave the link
        // (the list's fixed rows and the card are there before).
        await(() -> main.findViewById(R.id.wallet_header) != null && main.findViewById(R.id.wallet_header).isEnabled());
        assertEquals("Coins", ((TextView) main.findViewById(R.id.money_label)).getText().toString());
        assertEquals("Top up", ((TextView) main.findViewById(R.id.wallet_top_up)).getText().toString());
        // its three balances stand side by side, in the columns of the card
        View credit = main.findViewById(R.id.credit), gift = main.findViewById(R.id.gift_money), money = main.findViewById(R.id.money);
        assertTrue(credit.getRight() < gift.getLeft() && gift.getRight() < money.getLeft() && credit.getTop() == money.getTop());
        // Top up runs the wallet's link (1201 walletUrl: the recharge)
        main.findViewById(R.id.wallet_top_up).performClick();
        assertEquals(RechargeActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 1080, 4000);
        View settings = null;
        for (int i = 0; i < items.getChildCount(); i++) {
            Object item = items.getChildAt(i).getTag(R.id.style_click_wrap_data);
            if (item instanceof ListItem && ((ListItem) item).action == 8) {
                settings = items.getChildAt(i);
            }
        }
        settings.performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
