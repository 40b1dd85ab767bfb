// Stand-in for AppLovin MAX, see com.applovin.mediation.MaxStandIn.
package com.applovin.sdk;

public class AppLovinMediationProvider {
    public static final String MAX = "max";
}
