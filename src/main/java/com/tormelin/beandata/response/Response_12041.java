package com.tormelin.beandata.response;

import java.io.Serializable;

public class Response_12041 implements Serializable {
    public String FAQ;
    public Response_12041.ApiNetworkTrace apiNetworkTrace;
    public int appOpenAdIntervalAndroid;
    public Response_12041.OrderFixObject googleOrderReport;
    public String localPushDefaultAction;
    public boolean pasteboardEnable;
    public int preloadVideoMemoryLimit;
    public String readBackShopLink;
    public boolean useSubprocessInWeb;
    public String usercenterActionBindEmail;
    public String usercenterActionPointCenter;
    public int watchAdFreezeTime;
    public Response_12041.WebCache webViewCache;

    /**
     * Seconds an ad watch button stays frozen after use.
     */
    public long getWatchAdFreezeTime() {
        return watchAdFreezeTime;
    }

    public static class ApiNetworkTrace implements Serializable {
    }

    public static class OrderFixObject implements Serializable {
        public boolean enable;
        public String url;
    }

    public static class WebCache implements Serializable {
    }
}
