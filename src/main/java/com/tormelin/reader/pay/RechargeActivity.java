package com.tormelin.reader.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fenberen.service.provider.RouterConstants;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The old pay channel (GooglePayInstance) gives the pay library its settings, its pay server among them,
        // before the screen asks that server for its pay channels.
        ARouter.getInstance().build(RouterConstants.PLAY_BILLING_OLD_PAY_PATH).navigation();
        super.onCreate(savedInstanceState);
    }
}
