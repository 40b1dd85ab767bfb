package com.tormelin.reader.pay;

import static com.fenberen.pay.PayTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import reader.changdu.com.reader.R;

/** Choosing a coupon for a shop item answers RESULT_OK with its coupon_id. */
public class CouponChoiceActivityTest extends AppTestCase {

    @Test
    public void chosenCouponIsTheResult() {
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        CouponChoiceActivity.start(shop, 2, 0);
        CouponChoiceActivity activity = launch(CouponChoiceActivity.class, nextStarted(shop));
        RecyclerView list = activity.findViewById(R.id.coupon_list);
        await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());

        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(501, shadowOf(activity).getResultIntent().getIntExtra(CouponChoiceActivity.EXTRA_COUPON_ID, 0));
    }

    @Test
    public void anUnknownShopItemHasNoCoupons() {
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        CouponChoiceActivity.start(shop, 99, 0);
        CouponChoiceActivity activity = launch(CouponChoiceActivity.class, nextStarted(shop));
        await(() -> activity.findViewById(R.id.coupon_list).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.has_no_coupon).getVisibility());
    }
}
