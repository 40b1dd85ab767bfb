// Stand-in for the TopOn (AnyThink) ad SDK, see com.anythink.core.api.ATSDK.
package com.anythink.core.api;

public class ATNetworkConfig {
}
