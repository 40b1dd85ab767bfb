package com.tormelin.advertise;

/**
 * Asked by an ad SDK module whether the user consented to personalised ads.
 */
public interface GdprListener {
    boolean isConsentGiven();
}
