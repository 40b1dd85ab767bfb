package com.tormelin.netutil;

import com.tormelin.net.utils.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * Logs how long each call took (debug builds only, through LogUtil).
 */
public class NetworkTraceListener extends EventListener {
    public static final EventListener.Factory FACTORY = call -> new NetworkTraceListener();

    private long startNanos;

    @Override
    public void callStart(Call call) {
        startNanos = System.nanoTime();
    }

    @Override
    public void callEnd(Call call) {
        LogUtil.debug("trace " + call.request().url() + " " + (System.nanoTime() - startNanos) / 1000000 + " ms");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        LogUtil.debug("trace " + call.request().url() + " failed after " + (System.nanoTime() - startNanos) / 1000000 + " ms: " + ioe);
    }
}
