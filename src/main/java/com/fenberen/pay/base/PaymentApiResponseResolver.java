package com.fenberen.pay.base;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenberen.pay.base.data.PayCreateOrderResult;
import com.tormelin.extend.data.DataResolver;

import java.nio.charset.StandardCharsets;

/**
 * Reads the pay API's reply {Code, Message, Data: {ClientResult, OrderId, ExecType, Parameter,
 * JumpUrl}} into a PayCreateOrderResult; a reply without Data becomes its error.
 */
public class PaymentApiResponseResolver implements DataResolver {
    @Override
    public String getCacheKey() {
        return "";
    }

    @Override
    public String encodeKey(String value) {
        return value;
    }

    @Override
    public <T> Object deserialize(Class<T> clazz, byte[] bytes) throws Exception {
        JSONObject reply = JSON.parseObject(new String(bytes, StandardCharsets.UTF_8));
        JSONObject data = reply.getJSONObject("Data");
        if (data == null) {
            return new PayCreateOrderResult(new PayCreateOrderResult.Error(reply.getIntValue("Code"), reply.getString("Message")));
        }
        PayCreateOrderResult result = new PayCreateOrderResult();
        result.clientResult = data.getBooleanValue("ClientResult");
        result.OrderId = text(data, "OrderId");
        result.ExecType = data.getIntValue("ExecType");
        result.Parameter = text(data, "Parameter");
        result.JumpUrl = text(data, "JumpUrl");
        if (!result.clientResult) {
            result.errorData = new PayCreateOrderResult.Error(reply.getIntValue("Code"), reply.getString("Message"));
        }
        return result;
    }

    private static String text(JSONObject data, String key) {
        String value = data.getString(key);
        return value == null ? "" : value;
    }

    @Override
    public <T> long sizeOf(T value) {
        return 0;
    }
}
