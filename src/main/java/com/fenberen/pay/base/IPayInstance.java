/*
 * Base type for payment channels looked up through ARouter's IProvider. init keeps the application
 * context, and pay is the one method every subclass must supply. Every other hook defaults to
 * doing nothing, returning false or true, or returning an empty id, so a channel overrides only
 * what it supports.
 */
package com.fenberen.pay.base;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.ArrayList;

public abstract class IPayInstance implements IProvider {
    protected Context context;

    @Override
    public void init(Context context) {
        // The application context is kept instead of the one passed in, so no Activity is held
        // after it is gone.
        this.context = context.getApplicationContext();
    }

    public void checkLocalPrice(ArrayList<String> appItemIds, ArrayList<String> subItemIds) {

    };

    public void orderConsume() {

    }

    public void orderConsume(String productId) {

    }

    public boolean checkChannel() {
        return false;
    }

    public boolean canUse() {
        return true;
    }

    public abstract void pay(Activity activity, String payInfoStr, IPayCallback iPayCallback);

    public void googlePay(Activity activity, String itemId, String shopItemId, String payMoney, String paySource, String paySourceExtension, IPayCallback iPayCallback) {

    }

    public void setPayCallback(IPayCallback callback) {

    }

    public void requestGetDynamicKey(IDynamicListener listener) {

    }

    public String getPayId(){
        return "";
    }
}
