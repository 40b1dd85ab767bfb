// Stand-in for AppLovin MAX, see com.applovin.mediation.MaxStandIn.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    MaxAdFormat getFormat();

    String getNetworkName();

    double getRevenue();

    String getRevenuePrecision();
}
