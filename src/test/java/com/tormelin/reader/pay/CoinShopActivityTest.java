package com.tormelin.reader.pay;

import static com.fenberen.pay.PayTestSupport.await;
import static com.fenberen.pay.PayTestSupport.fetch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenberen.pay.google.billing.GooglePlayBillingPayActivity;
import com.tormelin.bookread.text.readfile.ThirdPayInfo2Adapter;
import com.tormelin.reader.activity.CoinShopActivity;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.pay.ThirdPayActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import reader.changdu.com.reader.R;

/** The coin shop shows the shop's bundles (3707) and its two pay ways, each a card with its icon, one chosen at a time; a tapped bundle is bought with Play, or on the web pay page. */
public class CoinShopActivityTest extends AppTestCase {

    @Test
    public void tappedBundleOpensItsPurchase() {
        ActivityController<CoinShopActivity> controller = Robolectric.buildActivity(CoinShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CoinShopActivity.class)).setup();
        CoinShopActivity shop = controller.get();
        RecyclerView grid = shop.findViewById(R.id.coin_items);
        await(() -> grid.getChildCount() > 0 && grid.getChildAt(0).findViewById(R.id.coin_tv) != null);
        assertEquals("100 Coins", ((TextView) grid.getChildAt(0).findViewById(R.id.coin_tv)).getText().toString());
        assertEquals(View.VISIBLE, shop.findViewById(R.id.group_pay_way).getVisibility());

        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        await(() -> shadowOf(shop).peekNextStartedActivityForResult() != null);
        Intent purchase = shadowOf(shop).getNextStartedActivityForResult().intent;
        assertEquals(GooglePlayBillingPayActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals("coins_100", purchase.getStringExtra("itemId"));
        assertEquals("99", purchase.getStringExtra("money"));

        RecyclerView ways = shop.findViewById(R.id.pay_ways);
        await(() -> ways.getChildCount() == 2 && ways.getChildAt(1).getWidth() > 0
                && ((ImageView) ways.getChildAt(1).findViewById(R.id.icon_img)).getDrawable() != null);
        ThirdPayInfo2Adapter wayAdapter = (ThirdPayInfo2Adapter) ways.getAdapter();
        ways.getChildAt(1).performClick();
        await(() -> wayAdapter.getSelectedItems().size() == 1 && wayAdapter.getSelectedItems().get(0).code == 25);
        ways.getChildAt(0).performClick();
        await(() -> wayAdapter.getSelectedItems().size() == 1 && wayAdapter.getSelectedItems().get(0).code == 12);
        controller.pause().stop().destroy();
    }

    /** The subscriptions (3707 style 3, its item under svip) show among the bundles under either pay way. */
    @Test
    public void subscriptionShowsUnderBothPayWays() {
        CoinShopActivity shop = launch(CoinShopActivity.class, new Intent(RuntimeEnvironment.getApplication(), CoinShopActivity.class));
        RecyclerView grid = shop.findViewById(R.id.coin_items), ways = shop.findViewById(R.id.pay_ways);
        await(() -> ways.getChildCount() == 2 && shows(grid, R.id.title_tv, "VIP, 30 days"));
        ways.getChildAt(1).performClick();
        // the web way's list: without the bundle below its least amount (US$1), with the subscription
        await(() -> !shows(grid, R.id.coin_tv, "100 Coins") && shows(grid, R.id.title_tv, "VIP, 30 days"));
    }

    private static boolean shows(RecyclerView grid, int id, String text) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView view = grid.getChildAt(i).findViewById(id);
            if (view != null && view.getText().toString().equals(text)) {
                return true;
            }
        }
        return false;
    }

    /** From the program's start (the user loaded), the web way (25) and a bundle open the web pay page for that bundle. */
    @Test
    public void webWayAndABundleOpenTheWebPayPage() throws Exception {
        UserManager.getInstance().refreshUserInfo();
        await(() -> UserManager.getInstance().getUserInfo() != null);
        CoinShopActivity shop = launch(CoinShopActivity.class, new Intent(RuntimeEnvironment.getApplication(), CoinShopActivity.class));
        RecyclerView ways = shop.findViewById(R.id.pay_ways);
        await(() -> ways.getChildCount() == 2);
        ways.getChildAt(1).performClick();
        RecyclerView grid = shop.findViewById(R.id.coin_items);
        await(() -> ((ThirdPayInfo2Adapter) ways.getAdapter()).getSelectedItems().get(0).code == 25
                && grid.getChildCount() > 0 && grid.getChildAt(0).findViewById(R.id.coin_tv) != null);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        await(() -> shadowOf(shop).peekNextStartedActivity() != null);
        Intent pay = shadowOf(shop).getNextStartedActivity();
        assertEquals(ThirdPayActivity.class.getName(), pay.getComponent().getClassName());
        // the web pay page it opens is that bundle's order
        ThirdPayActivity page = launch(ThirdPayActivity.class, pay);
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertTrue(fetch(shadowOf(page).getNextStartedActivity().getDataString()).contains("<p>coins_500</p>"));
    }
}
