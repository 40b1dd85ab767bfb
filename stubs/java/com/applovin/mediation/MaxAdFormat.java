// Stand-in for AppLovin MAX, see com.applovin.mediation.MaxStandIn.
package com.applovin.mediation;

public enum MaxAdFormat {
    BANNER, INTERSTITIAL, APP_OPEN, REWARDED, NATIVE
}
