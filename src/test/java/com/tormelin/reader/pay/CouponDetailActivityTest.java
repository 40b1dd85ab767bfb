package com.tormelin.reader.pay;

import static com.fenberen.pay.PayTestSupport.await;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.reader.pay.adapter.CouponOverAdapter;

import com.tormelin.commonlib.ndaction.NdActionExecutor;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import reader.changdu.com.reader.R;

/** ndaction:tocoupondetail() lists the usable coupons (40017), and on its tab the expired one. */
public class CouponDetailActivityTest extends AppTestCase {

    @Test
    public void couponListShowsUsableThenExpired() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NdActionExecutor.create(host).handleUrl("ndaction:tocoupondetail()");
        CouponDetailActivity activity = launch(CouponDetailActivity.class, nextStarted(host));
        RecyclerView list = activity.findViewById(R.id.list);
        await(() -> list.getAdapter().getItemCount() == 2);

        withText(activity.getWindow().getDecorView(), activity.getString(R.string.coupon_tab_over)).performClick();
        await(() -> list.getAdapter() instanceof CouponOverAdapter && list.getAdapter().getItemCount() == 1);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
