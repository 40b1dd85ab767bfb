// Stand-in for the shennong monitoring SDK, see SnCommonConfig: the switches and values its server hands the app
// (none until the app or a test sets them), kept in memory and, when saved, in the SDK's preferences.
package com.tormelin.shennong.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.shennong.SnCommonConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SnServerConfig {
    public static final SnServerConfig INSTANCE = new SnServerConfig();

    private static final Map<String, Object> configs = new ConcurrentHashMap<>();
    private static volatile String userId = "";
    private static volatile String anrHappenInfo = "";

    private static SharedPreferences prefs() {
        Context context = SnCommonConfig.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences("shennong_config", Context.MODE_PRIVATE);
    }

    /** The int value of a switch, 0 when the server gave none. */
    public static int getInt(String key) {
        Object value = configs.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /** The value of a key: the one set, else the one saved, else null. */
    @SuppressWarnings("unchecked")
    public static <T> T getConfigByKey(String key) {
        Object value = configs.get(key);
        if (value == null) {
            SharedPreferences prefs = prefs();
            value = prefs == null ? null : prefs.getString(key, null);
        }
        return (T) value;
    }

    public static void setConfigData(String key, Object value) {
        if (value == null) {
            configs.remove(key);
        } else {
            configs.put(key, value);
        }
    }

    public static void saveString(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public void savaUserId(String id) {
        userId = id == null ? "" : id;
    }

    public String getUserId() {
        return userId;
    }

    /** What the SDK knows of the last ANR of the app ("" when none). */
    public static String getAnrHappenInfo() {
        return anrHappenInfo;
    }
}
