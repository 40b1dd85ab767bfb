// Stand-in for the ralmetix pay SDK: the pay configuration and dynamic key its pay server (paysdk.ashx) sent.
package com.ralmetix.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

public class PayConfigManager {
    private static final PayConfigManager INSTANCE = new PayConfigManager();
    public PayConfigs payConfigs = new PayConfigs();
    String dynamicKey = "";

    public static PayConfigManager getInstance() {
        return INSTANCE;
    }

    /** Reads the configuration JSON; an empty one leaves no channels. */
    public void parseConfig(String json) {
        PayConfigs configs = TextUtils.isEmpty(json) ? null : JSON.parseObject(json, PayConfigs.class);
        payConfigs = configs == null ? new PayConfigs() : configs;
    }

    /** Keeps the dynamic key; true when there is one. */
    public boolean parseDynamicKey(String key) {
        dynamicKey = key == null ? "" : key;
        return !dynamicKey.isEmpty();
    }

    /** The channels of a pay code, over all merchandise. */
    public PayConfigs.PayWayGroup getPayWayGroup(int payCode) {
        PayConfigs.PayWayGroup group = new PayConfigs.PayWayGroup();
        for (PayConfigs.MerchandiseItem item : payConfigs.merchandiseList) {
            for (PayConfigs.PayTypeItem type : item.payTypes) {
                for (PayConfigs.PayCodeItem code : type.payCodes) {
                    if (code.payCode == payCode) {
                        group.channels.addAll(code.channels);
                    }
                }
            }
        }
        return group;
    }

    /** The first channel of the pay code with the pay type (-1: any); null when none. */
    public PayConfigs.Channel getChannel(int payCode, int payType) {
        for (PayConfigs.Channel channel : getPayWayGroup(payCode).channels) {
            if (payType == -1 || channel.PayType == payType) {
                return channel;
            }
        }
        return null;
    }
}
