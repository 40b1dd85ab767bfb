/*
 * Serializable holder for the values a payment channel needs for one order: item and shop ids,
 * amount, config, coupon, order and third-party data. Both constructors give each instance a fresh
 * GUID and the device's Android id. The five-argument form also fills the item, shop, amount,
 * config and coupon fields, and the rest are set directly on the public fields.
 */
package com.fenberen.pay.base.data;

import com.tormelin.frame.Utils;
import com.tormelin.commonlib.utils.GuidUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * 负责各支付渠道需要用到的支付基础数据
 */

public class PayParameterData implements Serializable {
    public String UniqueGuid;
    public String AndroidIdForDeviceGUID;
    public String lastBuyToken;
    public String lastBuyItemId;
    public String shopItemId;
    public String paySource;
    public String customData;
    public String itemId;
    public String payMoney;
    public String payConfigId;
    public String couponId;
    public String orderId;
    public String thirdPayParaJson;
    public Map<String, Object> orderParam;

    /**
     * The page a pay flow starts from, left by the page for the next recharge action, which reads
     * and clears it.
     */
    public static String tempPageSource;

    public PayParameterData(String itemId, String shopItemId, String payMoney, String payConfigId, String couponId) {
        // Because a new GUID is made per instance, two objects built for the same item still carry
        // different ids.
        UniqueGuid = GuidUtils.createGuid();
        AndroidIdForDeviceGUID = Utils.getAndroidId();
        this.itemId = itemId;
        this.shopItemId = shopItemId;
        this.payMoney = payMoney;
        this.payConfigId = payConfigId;
        this.couponId = couponId;
    }

    public PayParameterData() {
        UniqueGuid = GuidUtils.createGuid();
        AndroidIdForDeviceGUID = Utils.getAndroidId();
    }
}
