package com.tormelin.analytics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

/**
 * One analytics or attribution SDK as the app drives it.
 */
public interface AnalyticsApi {
    void init(Context context);

    void handleAppLink(Context context, AppLinkCallBack callBack);

    void requestInstallRefer(AppLinkCallBack callBack);

    void requestRemoteConfig(RemoteConfigCallBack remoteConfigCallBack);

    void logEvent(String eventId);

    void logEvent(String eventKey, String label);

    void logEvent(String eventKey, Map<String, String> msg);

    void logEvent(Context context, String eventKey, Map<String, String> msg);

    void onEvent(Context context, String eventKey, Bundle bundle);

    void onReceive(Context context, Intent intent);
}
