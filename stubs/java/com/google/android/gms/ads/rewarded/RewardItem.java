// Stand-in for Google Mobile Ads (AdMob), see MobileAdsStandIn.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
