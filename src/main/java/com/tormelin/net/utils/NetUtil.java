package com.tormelin.net.utils;

import com.tormelin.net.app.NetInit;

public class NetUtil {
    /**
     * True when the active network of the configured context reaches the internet.
     */
    public static boolean isNetworkAvailable() {
        return NetworkUtils.INSTANCE.hasInternet(NetInit.INSTANCE.getContext());
    }
}
