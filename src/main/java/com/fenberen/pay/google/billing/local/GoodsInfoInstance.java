/*
 * Google Play billing provider registered with ARouter whose only real work is price lookup.
 * checkLocalPrice starts GoodsInfoService with the app-item and sub-item id lists, but only when
 * Google Play services report SUCCESS on the device. pay does nothing.
 */
package com.fenberen.pay.google.billing.local;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenberen.pay.base.IPayCallback;
import com.fenberen.pay.base.IPayInstance;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;

@Route(path = "/cd_pay_play_billing/goods_info_service")
public class GoodsInfoInstance extends IPayInstance {
    @Override
    public void pay(Activity activity, String payInfoStr, IPayCallback iPayCallback) {

    }

    @Override
    public void checkLocalPrice(ArrayList<String> appItemIds, ArrayList<String> subItemIds) {
        // Uses the context stored by init, so init has to run before this call.
        int statusCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // The bundle stays empty, so putExtras adds nothing beyond the two id lists.
        Bundle bundle = new Bundle();
        if (statusCode == ConnectionResult.SUCCESS) {
            Intent intent = new Intent(context, GoodsInfoService.class);
            intent.putStringArrayListExtra("APP_ITEM_ID", appItemIds);
            intent.putStringArrayListExtra("SUB_ITEM_ID", subItemIds);
            intent.putExtras(bundle);
            context.startService(intent);
        }
    }
}
