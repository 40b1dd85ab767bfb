package com.tormelin.advertise;

/**
 * Reports whether GDPR data should be uploaded and the GDPR result.
 */
public interface IGDPRUploadData {
    boolean shouldUpload();

    boolean getGDPRResult();
}
