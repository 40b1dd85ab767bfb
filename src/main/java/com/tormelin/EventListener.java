package com.tormelin;

import android.os.Bundle;

/**
 * Receives named events with their parameters (ad SDK steps, analytics), e.g. to forward them to
 * the analytics of the app.
 */
public interface EventListener {

    void onEvent(String eventName, Bundle bundle);
}
