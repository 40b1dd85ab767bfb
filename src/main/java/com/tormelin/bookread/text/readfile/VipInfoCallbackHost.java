package com.tormelin.bookread.text.readfile;

/** A panel showing a membership offer, and what it tells its listener. */
public interface VipInfoCallbackHost {

    interface VipInfoListener {
        /** The panel shows a (new) offer. */
        void onUpdate(VipInfoCallbackHost host);

        void onError(VipInfoCallbackHost host);
    }
}
