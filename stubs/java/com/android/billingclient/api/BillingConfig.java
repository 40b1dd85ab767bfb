// Stand-in for Google Play Billing: the billing configuration of the account (its country).
package com.android.billingclient.api;

public final class BillingConfig {
    private final String countryCode;

    public BillingConfig(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
