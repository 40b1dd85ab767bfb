package com.tormelin.reader.viewmodel;

import com.tormelin.extend.HttpHelper;

/**
 * The view models' way to start a request: a new HttpHelper builder.
 */
public class NetClient {
    public static HttpHelper.Builder create() {
        return HttpHelper.Companion.getInstance().newBuilder();
    }
}
