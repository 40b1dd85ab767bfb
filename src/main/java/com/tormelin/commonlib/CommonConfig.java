package com.tormelin.commonlib;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

/**
 * Settings kept for the whole app across screens (for example the last buy-server URL).
 */
public class CommonConfig {
    /** Whether chapters the reader has cached expire (the reader then keeps a set of them). */
    public static boolean chapterExpireEnabled;

    private static CommonConfig instance;
    private final SharedPreferences preferences;

    private CommonConfig(Context context) {
        preferences = context.getSharedPreferences("common_config", Context.MODE_PRIVATE);
    }

    public static synchronized CommonConfig getInstance() {
        if (instance == null) {
            instance = new CommonConfig(FrameLibConst.getContext());
        }
        return instance;
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /** True once the common key-value store is open (SpFactory.init ran). */
    public static boolean isReady() {
        return SpFactory.mmkvReady;
    }

    /** The common key-value store (the one SpFactory.getCommonMmkv() answers). */
    public static MMKV prefs() {
        return SpFactory.getCommonMmkv();
    }
}
