package com.tormelin.advertise;

/**
 * Lets a caller decide whether ad loading is intercepted and report the GDPR result.
 */
public interface AdLoadIntercept {
    boolean shouldIntercept();

    boolean getGDPRResult();
}
