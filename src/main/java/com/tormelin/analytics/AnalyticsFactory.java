/*
 * Singleton that forwards each tracked event, with its context and Bundle, to the analytics
 * instance of the commonlib AnalyticsFactory.
 */
package com.tormelin.analytics;

import android.content.Context;
import android.os.Bundle;

public class AnalyticsFactory {

    static AnalyticsFactory instance = new AnalyticsFactory();

    public static AnalyticsFactory getInstance() {
        return instance;
    }

    public void trackEvent(Context baseContext, String event, Bundle bundle) {
        com.tormelin.commonlib.analytics.AnalyticsFactory.getAnalytics().onEvent(baseContext, event, bundle);
    }
}
