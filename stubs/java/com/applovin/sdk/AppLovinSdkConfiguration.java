// Stand-in for AppLovin MAX, see com.applovin.mediation.MaxStandIn.
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
