/*
 * Answers whether the network is available by delegating to NetUtil.
 */
package com.tormelin.commonlib.net;

import android.content.Context;

import com.tormelin.net.utils.NetUtil;

public class NetworkHelper {

    public static boolean isNetworkAvailable(Context context) {
        return NetUtil.isNetworkAvailable();
    }
}
