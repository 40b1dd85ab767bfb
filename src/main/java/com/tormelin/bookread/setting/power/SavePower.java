package com.tormelin.bookread.setting.power;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.WindowManager;

import com.tormelin.bookread.BookReadConst;

/**
 * The power-saving brightness mode: the battery level picks one of three brightness slots
 * (level 0 above 50 %, 1 from 20 % to 50 %, 3 below 20 %), each with its own stored brightness.
 * Brightness values are 0..255; -1 leaves the window to the system.
 */
public final class SavePower {

    /** SettingContent.getSavePowerMode() value of the power-saving mode. */
    public static final int MODE_SAVE_POWER = 1;

    /** The window brightness the reader found on opening, to put back on leaving. */
    public static final class BrightnessRecorder {
        private int windowBrightness = -1;

        public void setWindowBrightness(int brightness) {
            this.windowBrightness = brightness;
        }

        public int getWindowBrightness() {
            return windowBrightness;
        }
    }

    private static SavePower instance;
    private static final BrightnessRecorder RECORDER = new BrightnessRecorder();

    private final SharedPreferences prefs;
    private int levelZero;
    private int levelOne;
    private int levelThree;
    private int brightnessLevel;

    private SavePower() {
        prefs = BookReadConst.getContext().getSharedPreferences("save_power", Context.MODE_PRIVATE);
        levelZero = prefs.getInt("level0", 160);
        levelOne = prefs.getInt("level1", 110);
        levelThree = prefs.getInt("level3", 60);
        refresh();
    }

    public static synchronized SavePower getInstance() {
        if (instance == null) {
            instance = new SavePower();
        }
        return instance;
    }

    public static BrightnessRecorder getBrightnessRecorder() {
        return RECORDER;
    }

    /** Reads the battery level again and picks the slot. */
    public void refresh() {
        Intent battery = BookReadConst.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int percent = 100;
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            if (level >= 0 && scale > 0) {
                percent = level * 100 / scale;
            }
        }
        brightnessLevel = percent > 50 ? 0 : (percent >= 20 ? 1 : 3);
    }

    public int getBrightnessLevel() {
        return brightnessLevel;
    }

    public int getLevelZeroBrightness() {
        return levelZero;
    }

    public void setLevelZeroBrightness(int value) {
        levelZero = value;
    }

    public int getLevelOneBrightness() {
        return levelOne;
    }

    public void setLevelOneBrightness(int value) {
        levelOne = value;
    }

    public int getLevelThreeBrightness() {
        return levelThree;
    }

    public void setLevelThreeBrightness(int value) {
        levelThree = value;
    }

    public void save() {
        prefs.edit().putInt("level0", levelZero).putInt("level1", levelOne).putInt("level3", levelThree).apply();
    }

    /** The brightness of the current slot. */
    public int getCurrentBrightness() {
        switch (brightnessLevel) {
            case 1:
                return levelOne;
            case 3:
                return levelThree;
            default:
                return levelZero;
        }
    }

    public static void applyCurrentBrightness(Activity activity) {
        applyBrightness(activity, getInstance().getCurrentBrightness());
    }

    /** Sets the window brightness (0..255), or gives it back to the system for -1. */
    public static void applyBrightness(Activity activity, int brightness) {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : Math.max(1, Math.min(255, brightness)) / 255f;
        activity.getWindow().setAttributes(params);
    }

    /** The window's own brightness (0..255), or the system one when the window has none. */
    public static int getWindowBrightness(Activity activity) {
        if (activity != null) {
            float value = activity.getWindow().getAttributes().screenBrightness;
            if (value >= 0) {
                return Math.round(value * 255);
            }
            try {
                return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            } catch (Settings.SettingNotFoundException ignored) {
                // no system value
            }
        }
        return -1;
    }
}
