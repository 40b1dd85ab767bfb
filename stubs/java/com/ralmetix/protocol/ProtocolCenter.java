// Stand-in for the ralmetix pay SDK (its pay server, paysdk.ashx, can't be had): where its replies are dispatched to the screen's listeners.
package com.ralmetix.protocol;

import com.ralmetix.protocol.base.ProtocolCallbacks;
import com.ralmetix.protocol.base.ProtocolListeners;

public class ProtocolCenter {
    private static final ProtocolCenter INSTANCE = new ProtocolCenter();
    private final Dispatcher dispatcher = new Dispatcher();

    public static ProtocolCenter getInstance() {
        return INSTANCE;
    }

    public Dispatcher getDispatcher() {
        return dispatcher;
    }

    public static class Dispatcher {
        ProtocolListeners.ProtocolCallback configCallback;
        ProtocolListeners.ProtocolCallback dynamicKeyCallback;
        ProtocolCallbacks.Callback payCallback;
        ProtocolCallbacks.ResultCallback resultCallback;

        public void setCallback(ProtocolListeners.ProtocolCallback callback) {
            configCallback = callback;
        }

        public void setCallback(ProtocolCallbacks.Callback callback) {
            payCallback = callback;
        }

        public void setResultCallback(ProtocolCallbacks.ResultCallback callback) {
            resultCallback = callback;
        }

        public ProtocolCallbacks.Callback getPayCallback() {
            return payCallback;
        }

        public ProtocolCallbacks.ResultCallback getResultCallback() {
            return resultCallback;
        }

        public void setDynamicKeyCallback(ProtocolListeners.ProtocolCallback callback) {
            dynamicKeyCallback = callback;
        }
    }
}
