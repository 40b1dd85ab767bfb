// Stand-in for the TopOn (AnyThink) ad SDK, see com.anythink.core.api.ATSDK.
package com.anythink.core.api;

public class ATAdInfo {
    private final String placementId;
    private final double publisherRevenue;

    ATAdInfo(String placementId, double publisherRevenue) {
        this.placementId = placementId;
        this.publisherRevenue = publisherRevenue;
    }

    public String getTopOnPlacementId() {
        return placementId;
    }

    public Double getPublisherRevenue() {
        return publisherRevenue;
    }

    public String getCurrency() {
        return "USD";
    }

    public String getPrecision() {
        return "estimated";
    }

    public int getNetworkFirmId() {
        return 0;
    }

    public String getNetworkName() {
        return "TopOn";
    }
}
