/*
 * Stores a screen-sleep mode from 0 to 3 under one key in the "setting" preferences and turns it
 * into screen behaviour. Modes 1 and 2 map through resolveTimeout to fixed system timeouts of 5
 * and 15 minutes, which applyTimeout writes into the system SCREEN_OFF_TIMEOUT setting. Mode 3 is
 * not a timeout; shouldKeepScreenOn reads it so a window-level keep-on flag can be set instead. A
 * change is visible to getSavedMode only after saveMode has stored it.
 */
package com.tormelin.bookread.setting.power;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.tormelin.apilib.db.SpApi;

public final class ScreenHelper {

    // 内部存储值
    private static final int MODE_NONE = 0;
    private static final int MODE_SHORT = 1;
    private static final int MODE_LONG = 2;
    private static final int MODE_ALWAYS = 3;

    private static final String PREFS_NAME = "setting";
    private static final String KEY_KEEP_SCREEN_ON = "keep_screen_on";

    /**
     * 获取当前选择模式：0=无操作、1=短、2=长、3=始终
     */
    public static int getSavedMode() {
        final SharedPreferences prefs = SpApi.INSTANCE.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // With nothing saved yet, the default (short, 1) is returned, so a fresh install reads
        // mode 1.
        return prefs.getInt(KEY_KEEP_SCREEN_ON, getDefaultMode());
    }

    /**
     * 重置为默认值（短）
     */
    public static void resetToDefault() {
        // The default is written to storage rather than the key being removed, so later reads
        // return 1 either way.
        saveMode(getDefaultMode());
    }

    private ScreenHelper() {
    }

    /**
     * 默认短(5分钟)
     */
    public static int getDefaultMode() {
        return MODE_SHORT;
    }

    /**
     * @return 系统当前超时毫秒
     */
    public static int getSystemTimeout(Context context) throws Settings.SettingNotFoundException {
        // The value is in milliseconds; SettingNotFoundException is thrown when the system holds
        // no value for this setting.
        return android.provider.Settings.System.getInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
    }

    /**
     * 保存设置项（0=无操作、1=短、2=长、3=常亮）
     */
    public static void saveMode(int pattern) {
        SharedPreferences.Editor editor = SpApi.INSTANCE.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_KEEP_SCREEN_ON, pattern);
        // commit blocks until the value is written, and its boolean result is not used.
        editor.commit();
    }

    /**
     * 根据设置项和系统当前超时毫秒，计算新的超时毫秒
     * 短=5分钟，长=15分钟，其他保持当前系统值
     */
    public static int resolveTimeout(int modeValue, int currentTimeoutMillis) {
        // 0 或未知：保持当前系统值
        int result = currentTimeoutMillis;

        // 1=短，2=长
        if (modeValue == MODE_SHORT) {
            // Mode 1 gives 5*60*1000 = 300000 ms and mode 2 below gives 900000 ms; mode 0, 3 or
            // any other value returns currentTimeoutMillis unchanged.
            result = 5 * 60 * 1000;
        } else if (modeValue == MODE_LONG) {
            result = 15 * 60 * 1000;
        }

        return result;
    }

    public static boolean shouldKeepScreenOn(boolean extra) {
        // True when the saved mode is 3 or the caller's extra request is set; with modes 0 to 2,
        // only the extra flag decides.
        return getSavedMode() == MODE_ALWAYS || extra;
    }

    /**
     * 写入系统超时（Context 方法）
     */
    public static void setSystemTimeout(final Context context, int timeoutMillis) {
        try {
            // Any exception, such as the SecurityException Android throws when the app may not
            // write system settings, is swallowed, so the call returns with no signal and the
            // timeout unchanged.
            android.provider.Settings.System.putInt(
                    context.getContentResolver(),
                    android.provider.Settings.System.SCREEN_OFF_TIMEOUT,
                    timeoutMillis
            );
        } catch (Exception ignore) {
        }
    }

    /**
     * 一步应用“屏幕休眠策略”到系统：计算->写回
     *
     * @param modeValue 0=无操作、1=短、2=长、3=常亮
     */
    public static void applyTimeout(final Context context, final int modeValue, final int currentTimeoutMillis) {
        if (context == null) {
            return;
        }
        // For mode 3 this writes the current timeout back as it was; keeping the screen on comes
        // from the window flag instead.
        final int newValue = resolveTimeout(modeValue, currentTimeoutMillis);
        setSystemTimeout(context, newValue);
    }
}
