// Stand-in for AppLovin MAX, see com.applovin.mediation.MaxStandIn.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkSettings {
    public AppLovinSdkSettings(Context context) {
    }
}
