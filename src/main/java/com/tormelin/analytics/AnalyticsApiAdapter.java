package com.tormelin.analytics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

/**
 * An AnalyticsApi that does nothing; implementations override what their SDK supports.
 */
public abstract class AnalyticsApiAdapter implements AnalyticsApi {
    @Override
    public void init(Context context) {
    }

    @Override
    public void handleAppLink(Context context, AppLinkCallBack callBack) {
    }

    @Override
    public void requestInstallRefer(AppLinkCallBack callBack) {
    }

    @Override
    public void requestRemoteConfig(RemoteConfigCallBack remoteConfigCallBack) {
    }

    @Override
    public void logEvent(String eventId) {
    }

    @Override
    public void logEvent(String eventKey, String label) {
    }

    @Override
    public void logEvent(String eventKey, Map<String, String> msg) {
    }

    @Override
    public void logEvent(Context context, String eventKey, Map<String, String> msg) {
    }

    @Override
    public void onEvent(Context context, String eventKey, Bundle bundle) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
