/*
 * Base screen for one payment channel. It reads the purchase details from the Intent that started
 * it and asks PayManager to create an order. It then waits for the result as an observer of the
 * shared OrderObservable. Subclasses give the channel code, the exec type they expect and
 * doRequest, which gets the order's Parameter string once the result matches this screen. Any
 * mismatch or exception ends the screen through onError; createOrder relies on onCreate having
 * filled the fields and registered the observer.
 */
package com.fenberen.pay.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.fenberen.pay.base.data.PayCreateOrderResult;
import com.fenberen.pay.base.data.PayParameterData;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ToastUtil;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public abstract class PayBaseActivity extends BaseActivity implements Observer {

    int cdPayId;
    String couponId;
    String shopItemId;
    String itemId;
    String configId;
    String money;
    String paySource;
    protected String customData;

    abstract protected int getExecType();

    abstract protected void doRequest(String orderParam);

    public void createOrder() {
        showWait();
        // The last two constructor arguments are empty strings; paySource, customData, the raw
        // thirdPayParaJson extra and any subclass order map are attached afterwards.
        PayParameterData data = new PayParameterData(itemId, shopItemId, money, "", "");
        data.paySource = paySource;
        data.customData = customData;
        data.thirdPayParaJson = getIntent().getStringExtra("thirdPayParaJson");
        data.orderParam = getOrderParam();
        // Joined as package name, a pipe and itemId, so an itemId of 42 gives a string ending in
        // "|42", and a null itemId gives "|null".
        final String dataStr = getPackageName() + "|" + itemId;
        // This instance's hashCode travels with the request so update can tell which screen a
        // result belongs to.
        PayManager.getInstance()
                .createOrder(chargeChannelType(), cdPayId, dataStr, data, hashCode());
    }

    /**
     * By default no extra order parameters are sent; subclasses override this to supply a map.
     */
    protected Map<String, Object> getOrderParam() {
        return null;
    }

    protected String getCustomData() {
        return customData;
    }

    protected String getPaySource() {
        return paySource;
    }

    protected abstract int chargeChannelType();

    @Override
    protected void onCreate(@Nullable Bundle instance) {
        super.onCreate(instance);
        itemId = getIntent().getStringExtra("itemId");

        shopItemId = getIntent().getStringExtra("shopItemId");
        // A shop item id of "0" counts as no shop item, so it is stored as empty, the same as a
        // missing one.
        if (TextUtils.isEmpty(shopItemId) || "0".equals(shopItemId)) {
            shopItemId = "";
        }

        money = getIntent().getStringExtra("money");
        configId = getIntent().getStringExtra("configId");
        couponId = getIntent().getStringExtra("couponId");
        paySource = getIntent().getStringExtra("pay_source");
        customData = getIntent().getStringExtra("custom_data");
        // Falls back to 0 when the extra is absent.
        cdPayId = getIntent().getIntExtra("cd_pay_id", 0);
        // Registered here and removed in onDestroy; because the observable is shared, every open
        // PayBaseActivity is notified of each result and must filter it in update.
        OrderObservable.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        OrderObservable.getInstance()
                .deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable o, Object arg) {
        // The wait indicator is hidden first, because every path below either goes on to doRequest
        // or ends the screen through onError.
        hideWait();

        if (o instanceof OrderObservable) {
            try {
                PayCreateOrderResult order = ((OrderObservable) o).getOrderData();
                // A result that belongs to another instance's request, or that the client marked
                // as failed, ends this screen with an error.
                if (order.callerHashCode != hashCode() || !order.clientResult) {
                    onError();
                    return;
                }
                // The order needs a non-empty Parameter and an ExecType equal to getExecType; a
                // subclass returning 1, for example, rejects an order whose ExecType is 2.
                if (TextUtils.isEmpty(order.Parameter) || getExecType() != order.ExecType) {
                    onError();
                    return;
                }
                doRequest(order.Parameter);
            } catch (Throwable ignore) {
                onError();
            }

            return;
        }
        onError();
    }

    protected void onError() {
        onError(-1);
    }

    /**
     * Shows the failure toast, then passes itemId, couponId, shopItemId, money and the channel
     * code as a string under pay_code back to the caller with the given result code, and closes
     * the screen.
     */
    protected void onError(int resultCode) {
        ToastUtil.show(R.string.pay_failed);
        Intent intent = new Intent();
        intent.putExtra("itemId", itemId);
        intent.putExtra("couponId", couponId);
        intent.putExtra("shopItemId", shopItemId);
        intent.putExtra("money", money);
        intent.putExtra("pay_code", String.valueOf(chargeChannelType()));
        setResult(resultCode, intent);
        finish();
    }
}
