package com.tormelin.commonlib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's plain key-value settings.
 */
public class Preferences {
    /** The settings can be used (the app has its context). */
    public static boolean initialized = FrameLibConst.getContext() != null;
    private static Preferences instance;
    private final SharedPreferences preferences;

    private Preferences(Context context) {
        preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public static synchronized Preferences get() {
        if (instance == null) {
            instance = new Preferences(FrameLibConst.getContext());
        }
        return instance;
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
