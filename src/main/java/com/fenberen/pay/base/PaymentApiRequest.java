package com.fenberen.pay.base;

import com.alibaba.fastjson.JSON;
import com.fenberen.pay.base.data.PayParameterData;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Builds the JSON body and the per-request values (timestamp, request id) of a create-order call to
 * the pay API.
 */
final class PaymentApiRequest {
    private PaymentApiRequest() {
    }

    /**
     * The order fields of the pay API. The caller's extra order parameters are added last, so a
     * key they share with a field replaces it.
     */
    static Map<String, Object> buildOrderParams(int orderType, int saleScheme, String iapPackageId,
                                                PayParameterData data, String userId, String userAccount) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("AppId", PayConstants.APP_ID);
        params.put("MerchantId", PayConstants.MERCHANT_ID);
        params.put("MerchandiseId", PayConstants.MERCHANDISE_ID);
        params.put("Version", PayConstants.VERSION);
        params.put("OrderType", orderType);
        params.put("SaleScheme", saleScheme);
        params.put("IapPackageId", iapPackageId);
        params.put("UserId", userId);
        params.put("Account", userAccount);
        if (data != null) {
            params.put("ItemId", data.itemId);
            params.put("ShopItemId", data.shopItemId);
            params.put("PayMoney", data.payMoney);
            params.put("ConfigId", data.payConfigId);
            params.put("CouponId", data.couponId);
            params.put("PaySource", data.paySource);
            params.put("CustomData", data.customData);
            params.put("LastBuyToken", data.lastBuyToken);
            params.put("LastBuyItemId", data.lastBuyItemId);
            params.put("UniqueGuid", data.UniqueGuid);
            params.put("AndroidId", data.AndroidIdForDeviceGUID);
            params.put("ThirdPayParaJson", data.thirdPayParaJson);
            if (data.orderParam != null) {
                params.putAll(data.orderParam);
            }
        }
        return params;
    }

    static String buildBody(Map<String, Object> params) {
        return JSON.toJSONString(params);
    }

    static String currentTimestampMillis() {
        return String.valueOf(System.currentTimeMillis());
    }

    static String newReqId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
