// Stand-in for AppLovin MAX, see com.applovin.mediation.MaxStandIn.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
