package com.tormelin.ump;

/** Told by {@link UmpManager} when the ad-consent state changed (the server's switch or the user's answer). */
public interface UmpCallback {
    void onConsentUpdated();
}
