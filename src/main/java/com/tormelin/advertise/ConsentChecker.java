package com.tormelin.advertise;

/**
 * Tells AdvertiseFactory whether ads may be requested (the user's consent).
 */
public interface ConsentChecker {
    boolean isConsentGiven();
}
