package com.tormelin.bookread.text;

import static com.tormelin.bookread.text.ReadBookTest.openFromLink;
import static com.tormelin.bookread.text.ReadBookTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.fenberen.service.provider.RouterConstants;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;

/** J56: a pay that comes back unfinished to the reader brings the retention prompt (3709: a usable coupon). */
public class PayRetentionTest extends AppTestCase {

    @Test
    public void unfinishedPayBringsTheRetentionPrompt() throws Exception {
        TextViewerActivity reader = openFromLink("ndaction:readonline(bookid=101001)");
        waitFor(() -> TextViewerActivity.getRechargeManager(reader) != null);

        Intent pay = new Intent(reader, com.fenberen.pay.google.billing.GooglePlayBillingPayActivity.class);
        reader.startActivityForResult(pay, RouterConstants.PAY_REQUEST_CODE);
        Intent result = new Intent().putExtra("configId", "1").putExtra("money", "0.99").putExtra("itemId", "coins_100")
                .putExtra("shopItemId", "1").putExtra("pay_code", "12").putExtra("couponId", "");
        shadowOf(reader).receiveResult(pay, RouterConstants.PUSH_REQUEST_CODE, result);

        waitFor(() -> {
            Fragment prompt = reader.getSupportFragmentManager().findFragmentByTag("remain");
            return prompt != null && prompt.isAdded();
        });
    }
}
