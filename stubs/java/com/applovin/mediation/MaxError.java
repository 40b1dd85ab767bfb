// Stand-in for AppLovin MAX, see com.applovin.mediation.MaxStandIn.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();

    String getMediatedNetworkErrorMessage();
}
