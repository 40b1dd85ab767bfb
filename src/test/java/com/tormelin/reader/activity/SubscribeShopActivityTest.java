package com.tormelin.reader.activity;

import static com.fenberen.pay.PayTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenberen.pay.google.billing.GooglePlayBillingPayActivity;
import com.tormelin.commonlib.ndaction.NdActionExecutor;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import reader.changdu.com.reader.R;

/** ndaction:tosubscriptionlanding() opens the subscribe shop with its tab, VIP items (with the store's price) and rights (3733); a shown item is bought with Play only when tapped;
 * unreachable, it shows its error view, whose tap asks again. */
public class SubscribeShopActivityTest extends AppTestCase {

    @Test
    @Config(qualifiers = "xhdpi") // the row's 92dp minimum is taller than its card
    public void landingShowsTheShopsVipItemsAndRights() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NdActionExecutor.create(host).handleUrl("ndaction:tosubscriptionlanding()");
        SubscribeShopActivity shop = launch(SubscribeShopActivity.class, shadowOf(host).getNextStartedActivityForResult().intent);
        await(() -> count(shop, R.id.rights_list) == 2 && count(shop, R.id.coin_items) == 1);
        RecyclerView items = shop.findViewById(R.id.coin_items);
        await(() -> items.getChildCount() == 1 && items.getChildAt(0).findViewById(R.id.title_tv) != null);
        idle();
        View row = items.getChildAt(0);
        assertTrue("the VIP row is laid out", row.getHeight() > 0);
        assertEquals("the row is as tall as its card", ((ViewGroup) row).getChildAt(0).getHeight(), row.getHeight());
        assertEquals("US$7.99", ((TextView) row.findViewById(R.id.sub_title_tv)).getText().toString());
        assertNull("a shown item starts no purchase before it is tapped", shadowOf(shop).peekNextStartedActivityForResult());

        ((ViewGroup) items.getChildAt(0)).getChildAt(0).performClick();
        await(() -> shadowOf(shop).peekNextStartedActivityForResult() != null);
        Intent purchase = shadowOf(shop).getNextStartedActivityForResult().intent;
        assertEquals(GooglePlayBillingPayActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals("vip_month", purchase.getStringExtra("itemId"));
        assertEquals("charged in cents, as the coin packs are", "799", purchase.getStringExtra("money"));
    }

    @Test
    public void unreachableShopShowsTheErrorViewWhoseTapRetries() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        SubscribeShopActivity shop = launch(SubscribeShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubscribeShopActivity.class));
        await(() -> shop.findViewById(R.id.net_error_tip) != null && shop.findViewById(R.id.net_error_tip).isShown());

        networkOnline();
        ((View) shop.findViewById(R.id.net_error_tip).getParent()).performClick();
        await(() -> count(shop, R.id.rights_list) == 2);
        assertFalse(shop.findViewById(R.id.net_error_tip).isShown());
    }

    private static int count(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }
}
