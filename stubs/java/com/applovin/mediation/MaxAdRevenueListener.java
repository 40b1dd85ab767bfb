// Stand-in for AppLovin MAX, see com.applovin.mediation.MaxStandIn.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
