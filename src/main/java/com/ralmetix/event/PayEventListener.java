package com.ralmetix.event;

/**
 * Told of the recharge events PayEventBroadcaster dispatches.
 */
public interface PayEventListener {
    void onSuccess();

    void onBack();

    void onComplete();

    void onContinue();
}
