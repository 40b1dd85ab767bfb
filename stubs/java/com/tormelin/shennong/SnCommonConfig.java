// Stand-in for the shennong monitoring SDK (an outside APM/ad-switch SDK the commit lacks): the device parameters it
// sends, the app it watches (found as the SDK finds it, without an init call), its session and its event reports
// (written to the log). Its server is reached through SnNetworHelper at SnConstants.hostUrl, which the app points at
// its own server. Only the members the app calls.
package com.tormelin.shennong;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.tormelin.shennong.config.SnServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

public class SnCommonConfig {
    private static final String TAG = "SnCommonConfig";
    private static final SnCommonConfig INSTANCE = new SnCommonConfig();

    private final String sessionId = UUID.randomUUID().toString();
    private volatile String pluginVersion = "";
    private volatile Application application;

    public static SnCommonConfig getInstance() {
        return INSTANCE;
    }

    /** The watched app (the SDK starts with the process). */
    public Application getApplication() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                Log.e(TAG, "no application: " + e);
            }
        }
        return application;
    }

    public Context getContext() {
        return getApplication();
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isDebug() {
        return false;
    }

    public boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for");
    }

    /** Version of the plug-in that runs inside the SDK (sent with its reports). */
    public void setPluginVersion(String version) {
        pluginVersion = version;
    }

    /** Device and app parameters sent with each request. */
    public JSONObject getBaseParam() {
        JSONObject params = new JSONObject();
        try {
            Context context = getContext();
            params.put("deviceId", context == null ? "" : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            params.put("packageName", context == null ? "" : context.getPackageName());
            params.put("model", Build.MODEL);
            params.put("osVersion", Build.VERSION.SDK_INT);
            params.put("userId", SnServerConfig.INSTANCE.getUserId());
            params.put("sessionId", sessionId);
            params.put("pluginVersion", pluginVersion);
        } catch (JSONException e) {
            Log.e(TAG, "baseParam: " + e);
        }
        return params;
    }

    public void reportEvent(String event, Map<String, ?> data) {
        Log.i(TAG, "event " + event + " " + new JSONObject(data));
    }
}
