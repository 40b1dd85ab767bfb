// Stand-in for the ralmetix pay SDK (its pay server, paysdk.ashx, can't be had): its requests. With no pay server there is no configuration and no dynamic key: each request
// answers null on the main thread.
package com.ralmetix.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ProtocolManager {
    private static final ProtocolManager INSTANCE = new ProtocolManager();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ProtocolManager getInstance() {
        return INSTANCE;
    }

    /** Asks for the pay configuration of a protocol (the screen's config callback gets it). */
    public void register(Context context, int protocol) {
        ProtocolCenter.Dispatcher dispatcher = ProtocolCenter.getInstance().getDispatcher();
        main.post(() -> {
            if (dispatcher.configCallback != null) {
                dispatcher.configCallback.onResult(null);
            }
        });
    }

    public void requestDynamicKey(Context context, long merchantId) {
        ProtocolCenter.Dispatcher dispatcher = ProtocolCenter.getInstance().getDispatcher();
        main.post(() -> {
            if (dispatcher.dynamicKeyCallback != null) {
                dispatcher.dynamicKeyCallback.onResult(null);
            }
        });
    }
}
