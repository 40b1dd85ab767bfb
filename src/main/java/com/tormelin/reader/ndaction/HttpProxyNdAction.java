package com.tormelin.reader.ndaction;

import android.webkit.WebView;

import com.tormelin.commonlib.SpFactory;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.ndaction.NdActionUtils;
import com.tormelin.net.retrofit.RestCreator;

/**
 * ndaction:httpproxy(enable=1|0): turns the HTTP proxy of the API client on or off (stored in the
 * common key-value store, where NetWorkInit reads it at start) and rebuilds the client.
 */
public class HttpProxyNdAction extends NdActionUtils {

    public static final String HTTP_PROXY_STATE = "http_proxy_state";
    public static final String HTTP_PROXY_INNER = "http_proxy_inner";
    public static final String HTTP_PROXY_HOST = "http_proxy_host";

    @Override
    public String getActionType() {
        return "httpproxy";
    }

    @Override
    protected int shouldUrlLoading(WebView webView, Entity entity, NdActionHandler ndActionHandler) {
        boolean enable = "1".equals(entity.getParam("enable"));
        SpFactory.getCommonMmkv().putBoolean(HTTP_PROXY_STATE, enable);
        RestCreator.Companion.resetRestService(enable);
        return 0;
    }
}
