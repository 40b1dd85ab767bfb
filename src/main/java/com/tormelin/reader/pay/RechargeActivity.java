package com.tormelin.reader.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralmetix.app.ReChargePayLibActivity;

/**
 * The recharge centre opened from the app (a book's recharge, the mine tab, coupons): the legacy
 * recharge screen, with the book and the page it was opened from.
 */
public class RechargeActivity extends ReChargePayLibActivity {

    public static void start(Context context, String bookId, String paySource) {
        Intent intent = new Intent(context, RechargeActivity.class);
        intent.putExtra("bookid", bookId == null ? "" : bookId);
        intent.putExtra("paysource", paySource == null ? "" : paySource);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
