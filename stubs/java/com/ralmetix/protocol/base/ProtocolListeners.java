// Stand-in for the ralmetix pay SDK (its pay server, paysdk.ashx, can't be had): the listener of its configuration and dynamic-key replies.
package com.ralmetix.protocol.base;

public class ProtocolListeners {
    public interface ProtocolCallback {
        void onResult(Object data);
    }
}
