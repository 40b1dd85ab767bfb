package com.tormelin.ump;

/** Told when the ad-consent state settles (the user chose, or no consent is needed). */
public interface UmpEventListener {
    void onEvent();
}
