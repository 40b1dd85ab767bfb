package com.fenberen.pay.google.billing.local;

import java.util.Map;

/**
 * Reports a step of a Play order ("CdGooglePayPath") at a position.
 */
public interface GooglePayReporter {
    void reportPayPath(long position, Map<String, Object> extra);
}
