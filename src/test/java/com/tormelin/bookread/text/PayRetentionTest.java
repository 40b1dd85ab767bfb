package com.tormelin.bookread.text;

import static com.fenberen.pay.PayTestSupport.await;
import static com.tormelin.bookread.text.ReadBookTest.openFromLink;
import static com.tormelin.bookread.text.ReadBookTest.waitFor;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenberen.pay.google.billing.GooglePlayBillingPayActivity;
import com.fenberen.service.provider.RouterConstants;
import com.tormelin.reader.activity.CoinShopActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** A pay that comes back unfinished to the reader brings the retention prompt (3709: a usable coupon). */
public class PayRetentionTest extends AppTestCase {

    private static TextViewerActivity reader() throws Exception {
        TextViewerActivity reader = openFromLink("ndaction:readonline(bookid=101001)");
        waitFor(() -> TextViewerActivity.getRechargeManager(reader) != null);
        return reader;
    }

    private static void payComesBackUnfinished(TextViewerActivity reader) {
        Intent pay = new Intent(reader, GooglePlayBillingPayActivity.class);
        reader.startActivityForResult(pay, RouterConstants.PAY_REQUEST_CODE);
        Intent result = new Intent().putExtra("configId", "1").putExtra("money", "0.99").putExtra("itemId", "coins_100")
                .putExtra("shopItemId", "1").putExtra("pay_code", "12").putExtra("couponId", "");
        shadowOf(reader).receiveResult(pay, RouterConstants.PUSH_REQUEST_CODE, result);
    }

    private static boolean promptShown(FragmentActivity reader) {
        Fragment prompt = reader.getSupportFragmentManager().findFragmentByTag("remain");
        return prompt != null && prompt.isAdded();
    }

    @Test
    public void unfinishedPayBringsTheRetentionPrompt() throws Exception {
        TextViewerActivity reader = reader();
        payComesBackUnfinished(reader);
        waitFor(() -> promptShown(reader));
    }

    @Test
    public void whileTheReaderSaysNotWorkingOnePayResultIsPassedOver() throws Exception {
        TextViewerActivity reader = reader();
        reader.setRechargeWorking(false);
        payComesBackUnfinished(reader);
        for (int i = 0; i < 50; i++) { // time enough for a 3709 reply, were one asked
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertNull(reader.getSupportFragmentManager().findFragmentByTag("remain"));

        payComesBackUnfinished(reader);
        waitFor(() -> promptShown(reader));
    }

    @Test
    public void aPurchaseLeftUnfinishedInTheCoinShopBringsThePrompt() {
        CoinShopActivity shop = launch(CoinShopActivity.class, new Intent(RuntimeEnvironment.getApplication(), CoinShopActivity.class));
        RecyclerView grid = shop.findViewById(reader.changdu.com.reader.R.id.coin_items);
        await(() -> grid.getChildCount() > 0 && grid.getChildAt(0).findViewById(reader.changdu.com.reader.R.id.coin_tv) != null);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        await(() -> shadowOf(shop).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult purchase = shadowOf(shop).getNextStartedActivityForResult();
        // the purchase screen ends after a while, unfinished, and hands its order back
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        shadowOf(shop).receiveResult(purchase.intent, RouterConstants.PUSH_REQUEST_CODE, new Intent().putExtras(purchase.intent.getExtras()));
        await(() -> promptShown(shop));
    }
}
