package com.tormelin.commonlib.analytics;

import com.tormelin.analytics.AnalyticsApi;

/**
 * The analytics SDKs the app loaded, as one AnalyticsApi.
 */
public class AnalyticsManager {

    public static AnalyticsApi getInstance() {
        return AnalyticsFactory.getAnalytics();
    }
}
