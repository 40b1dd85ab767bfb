/*
 * Provides a payment channel registered under an ARouter path as an IPayInstance. init fills the
 * global ProtocolConstants from PayConstants. It then installs a dynamic-key callback that parses
 * the key into PayConfigManager and consumes pending orders, and finally requests the key. The
 * channel counts as available (checkChannel) only once that parsed config holds merchandise, so
 * orderConsume, googlePay and getPayId depend on the key having arrived. requestGetDynamicKey sets
 * its own callback through the same setter; that callback notifies a listener instead of consuming
 * orders.
 */
package com.tormelin.router;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenberen.pay.base.IDynamicListener;
import com.fenberen.pay.base.IPayCallback;
import com.fenberen.pay.base.IPayInstance;
import com.fenberen.pay.base.PayConstants;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.CommonFlags;
import com.ralmetix.app.iCDPayGooglePlayPay;
import com.ralmetix.app.PayUserHolder;
import com.ralmetix.app.ShopItemResolver;
import com.ralmetix.presenter.PayPresenterImpl;
import com.ralmetix.protocol.ProtocolCenter;
import com.ralmetix.protocol.ProtocolManager;
import com.ralmetix.protocol.base.ProtocolConstants;
import com.ralmetix.protocol.base.ProtocolListeners;
import com.ralmetix.util.PayConfigs;
import com.ralmetix.util.PayContext;
import com.ralmetix.util.PayConfigManager;
import com.ralmetix.util.AppUtils;

import java.util.ArrayList;

@Route(path = "/cd_pay_play_billing/oldpay")
public class GooglePayInstance extends IPayInstance {

    @Override
    public void init(Context context) {
        super.init(context);
        // Only the application context is kept, so an Activity passed to init is not held by
        // PayContext.
        PayContext.init(context.getApplicationContext());
        // 设置支付协议所需的常量
        ProtocolConstants.appId = PayConstants.APP_ID;
        ProtocolConstants.version = PayConstants.VERSION;
        ProtocolConstants.merchandiseId = PayConstants.MERCHANDISE_ID;
        // The id goes through Long and is narrowed with intValue, so a value above
        // Integer.MAX_VALUE would wrap to a different int.
        ProtocolConstants.coinPayId = Long.valueOf(PayConstants.COIN_PAY_ID).intValue();
        ProtocolConstants.merchandiseName = "阅币充值";
        ProtocolConstants.baseUrl = PayConstants.PAY_BASE_URL;
        ProtocolConstants.payUrl = PayConstants.PAY_BASE_URL + "/paysdk.ashx";
        // The format takes merchant id and app id as integers, then five string values in order.
        ProtocolConstants.payUrlFormat = PayConstants.PAY_BASE_URL + "/paysdk.ashx?MerchantID=%d&AppID=%d&ParserVer=%s&Ver=%s&SessionID=%s&DynamicAppKey=%s&Sign=%s";

        // 动态key返回后解析，并处理订单消耗
        ProtocolCenter.getInstance().getDispatcher().setDynamicKeyCallback(new ProtocolListeners.ProtocolCallback() {
            @Override
            public void onResult(Object data) {
                // When the app is not ready and no data came back, the callback does nothing: no
                // parse and no order consumption.
                if (!AppUtils.isReady() && data == null) {
                    return;
                }

                // Null data is parsed as an empty key. Non-null data that is not a String skips
                // parsing but still reaches order consumption below.
                if (data == null || data instanceof String) {
                    String strDynamicKey = "";
                    if (data != null && data instanceof String) {
                        strDynamicKey = (String) data;
                    }

                    try {
                        PayConfigManager.getInstance().parseDynamicKey(strDynamicKey);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // Consumption runs after every result that passed the early return, even when
                    // parsing threw; any error here is dropped.
                    new PayPresenterImpl(CommonFlags.context).consumeOrder();
                } catch (Throwable e) {
                    // 忽略异常
                }

            }
        });
        // 请求动态key
        ProtocolManager manager = ProtocolManager.getInstance();
        // The answer arrives through the callback set above, not as a return value.
        manager.requestDynamicKey(context, PayConstants.MERCHANT_ID);
    }

    @Override
    public void orderConsume() {
        // Orders are consumed only after the dynamic-key config has loaded merchandise.
        if (checkChannel()) {
            new PayPresenterImpl(CommonFlags.context).consumeOrder();
        }
    }

    /**
     * The old pay library's entry (item name, dynamic key, sale price, price); IPayInstance's
     * googlePay with shop item and pay source is not implemented by this channel.
     */
    public void googlePay(Activity activity, String itemIdName, String dynamicKey, String iSalePrice, String price, final IPayCallback callback) {
        UserInfoData userInfo = com.tormelin.commonlib.user.UserManager.getInstance().getUserInfo();
        if (checkChannel()) {
            // Without user info no payment starts, yet the purchase listener below is still set.
            if (null != userInfo) {
                PayUserHolder.getInstance().userParam.userId = userInfo.userId;
                PayUserHolder.getInstance().userParam.account = userInfo.account;
                PayUserHolder.getInstance().userParam.nickName = userInfo.nickName;
                PayUserHolder.getInstance().userParam.money = userInfo.money;
                PayUserHolder.getInstance().userParam.giftMoney = userInfo.giftMoney;
                // The signed-in user's fields are copied into the pay library's shared holder
                // before the purchase starts.
                iCDPayGooglePlayPay.startPay(activity, itemIdName, dynamicKey, iSalePrice, price);
            }
            // The listener is registered after startPay and only reports success; the callback
            // gets no call for failures here.
            ShopItemResolver.setPurchaseListener(new ShopItemResolver.PurchaseListener() {
                @Override
                public void onPurchased() {
                    if (callback != null) {
                        callback.success();
                    }
                }
            });
        }
    }

    @Override
    public boolean checkChannel() {
        // False until parseDynamicKey has filled payConfigs with a non-empty merchandise list,
        // e.g. before the first key response.
        if (PayConfigManager.getInstance().payConfigs != null && PayConfigManager.getInstance().payConfigs.merchandiseList != null && !PayConfigManager.getInstance().payConfigs.merchandiseList.isEmpty()) {
            return true;
        }
        return false;
    }

    @Override
    public void pay(Activity activity, String itemIdName, IPayCallback callback) {

    }

    @Override
    public void requestGetDynamicKey(final IDynamicListener listener) {
        // Same parsing rules as the callback in init, but no orders are consumed. The listener
        // fires only when parseDynamicKey returns true, not on a false return or an exception.
        ProtocolCenter.getInstance().getDispatcher().setDynamicKeyCallback(new ProtocolListeners.ProtocolCallback() {
            @Override
            public void onResult(Object data) {
                if (!AppUtils.isReady() && data == null) {
                    return;
                }

                if (data == null || data instanceof String) {
                    String strDynamicKey = "";
                    if (data != null && data instanceof String) {
                        strDynamicKey = (String) data;
                    }

                    boolean bSuc = false;
                    try {
                        bSuc = PayConfigManager.getInstance().parseDynamicKey(strDynamicKey);

                        if (bSuc && listener != null) {
                            listener.onSuccess();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // 请求动态key
        ProtocolManager manager = ProtocolManager.getInstance();
        // Uses CommonFlags.context, as no context is passed to this method.
        manager.requestDynamicKey(CommonFlags.context, PayConstants.MERCHANT_ID);
    }

    @Override
    public String getPayId() {
        if (checkChannel()) {
            // 查找与当前商品ID匹配的配置
            for (PayConfigs.MerchandiseItem key : PayConfigManager.getInstance().payConfigs.merchandiseList) {
                // Only the entry whose merchandiseId equals the one set in init is used, and only
                // its first pay type, first pay code and first channel. E.g. channels [PayId 12,
                // PayId 30] gives "12". With no match the superclass value is returned.
                if (key != null && key.merchandiseId == ProtocolConstants.merchandiseId && key.payTypes != null && !key.payTypes.isEmpty()) {
                    ArrayList<PayConfigs.Channel> channelList = key.payTypes.get(0).payCodes.get(0).channels;
                    if (channelList != null && !channelList.isEmpty()) {
                        return "" + channelList.get(0).PayId;
                    }
                }
            }
        }
        return super.getPayId();
    }
}
