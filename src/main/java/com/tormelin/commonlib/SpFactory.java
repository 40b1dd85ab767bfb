/*
 * Backs the SpApi key-value interface with MMKV when MMKV loads, and with platform
 * SharedPreferences otherwise. init must run first: it installs the instance and tries to load
 * MMKV. If that fails with a link error, it retries through ReLinker, then copies a fixed list of
 * preference files into MMKV. A failure is kept as a pending error that reportInitError later
 * sends to analytics. Named stores are cached weakly by name, and the mmkvReady flag picks the
 * backend on each read and write.
 */
package com.tormelin.commonlib;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.apilib.db.SpApi;
import com.getkeepsafe.relinker.ReLinker;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * @desc：sp工厂类
 */
public class SpFactory extends SpApi {
    private static final String tag = "SpFactory";
    private static Context appContext;
    /**
     * Weak values let unused MMKV handles be collected, after which openMmkv reopens them by name;
     * access is guarded by openMmkv's class lock.
     */
    private static HashMap<String, WeakReference<MMKV>> mmkvCache = new HashMap<>();
    private static MMKV defaultMmkv;
    @Deprecated
    public static boolean mmkvReady;

    /**
     * Holds only the latest init failure; a later failure overwrites an earlier one.
     */
    private static ErrorMsg pendingError = null;

    /**
     * A null name gives the default store, and the mode is then ignored.
     */
    public static MMKV getMmkv(String name, int mode) {
        if (null == name) {
            return getDefaultMmkv();
        }
        return openMmkv(name, mode);
    }

    public static MMKV getCommonMmkv() {
        return getDefaultMmkv();
    }

    public static MMKV getCommonKv() {
        return getDefaultMmkv();
    }

    public static MMKV getDefault() {
        return getDefaultMmkv();
    }

    private static MMKV getDefaultMmkv() {
        if (defaultMmkv != null) {
            return defaultMmkv;
        }

        // Until init sets mmkvReady, nothing is created and null is returned, so callers get null
        // before init or after a failed init.
        if (mmkvReady) {
            synchronized (SpFactory.class) {
                if (defaultMmkv == null) {
                    defaultMmkv = MMKV.defaultMMKV();
                }
            }
        }

        return defaultMmkv;
    }

    /**
     * Reuses a cached store while its weak reference still holds it; otherwise it opens one with
     * the given mode and caches that. The mode applies only when a handle is opened, so a second
     * call with another mode returns the still-held first handle.
     */
    private static synchronized MMKV openMmkv(String name, int mode) {
        WeakReference<MMKV> mmkvWeakReference = mmkvCache.get(name);
        MMKV mmkv = mmkvWeakReference != null ? mmkvWeakReference.get() : null;
        if (mmkv != null) {
            return mmkv;
        }

        mmkv = MMKV.mmkvWithID(name, mode);
        mmkvWeakReference = new WeakReference<>(mmkv);
        mmkvCache.put(name, mmkvWeakReference);
        return mmkv;
    }

    public static void init(Context context) {
        appContext = context;
        // Installed before MMKV loads, so SpApi callers get this instance even when MMKV fails and
        // the SharedPreferences fallback is used.
        SpApi.instance = new SpFactory();
        try {
            MMKV.initialize(appContext, MMKVLogLevel.LevelInfo);
            mmkvReady = true;
        } catch (UnsatisfiedLinkError linkError) {
            try {
                // On this path mmkvReady becomes true only after the ReLinker-based initialize returns.
                MMKV.initialize(appContext, new MMKV.LibLoader() {
                    @Override
                    public void loadLibrary(String libName) {
                        try {
                            ReLinker.loadLibrary(context, libName);
                        } catch (Throwable e) {
                            mmkvReady = false;
                            pendingError = new ErrorMsg("mmkv_init", "mmkv_error_with_linker", e.getMessage(), "", null);
                        }
                    }
                }, MMKVLogLevel.LevelInfo);
                mmkvReady = true;
            } catch (UnsatisfiedLinkError e) {
                mmkvReady = false;
                pendingError = new ErrorMsg("mmkv_init", "mmkv_error", e.getMessage(), "", null);
            } catch (Throwable e) {
                mmkvReady = false;
                pendingError = new ErrorMsg("mmkv_init", "mmkv_error", e.getMessage(), "", null);
            }
        } catch (Throwable e) {
            mmkvReady = false;
            pendingError = new ErrorMsg("mmkv_init", "mmkv_error", e.getMessage(), "", null);
        }

        // Runs whatever the outcome, but returns at once unless MMKV is ready.
        migrateSharedPreferences();
    }

    /**
     * 标识位
     */
    private final static String key = "_sp_migrated_mask_";

    /**
     * Copies each listed SharedPreferences file into an MMKV store of the same name. A flag in the
     * default store, read as true when absent, is set false after the loop so later inits skip the
     * copy. If the loop is cut short, the flag stays true and the copy reruns.
     */
    private static void migrateSharedPreferences() {
        if (!mmkvReady) {
            return;
        }

        MMKV mmkv = getCommonMmkv();
        boolean needMigrate = mmkv.getBoolean(key, true);
        if (!needMigrate) {
            return;
        }

        long start = System.currentTimeMillis();
        for (String spName : preferenceNames) {
            // 已知的sp文件
            SharedPreferences sharedPreferences = appContext.getSharedPreferences(
                    spName, Context.MODE_PRIVATE);
            MMKV mmkvNew = openMmkv(spName, Context.MODE_PRIVATE);
            mmkvNew.importFromSharedPreferences(sharedPreferences);
        }

        mmkv.putBoolean(key, false);
    }

    /**
     * Takes the pending error and clears it before sending, so each failure is reported at most
     * once; with no error it does nothing.
     */
    public static void reportInitError() {
        ErrorMsg errorMsg = pendingError;
        pendingError = null;
        if (errorMsg != null) {
            AnalyticsSa.trackEvent("InitInfo",
                    errorMsg.bizMsg,
                    errorMsg.bizContent,
                    errorMsg.bizRefer,
                    errorMsg.bizInPageOperation,
                    errorMsg.customBizParamMap);
        }
    }

    private SpFactory() {}

    @Override
    public SharedPreferences getSharedPreferences(String name) {
        return getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // MMKV implements SharedPreferences, so the ready path returns a store that callers use
        // like the platform file of that name.
        if (mmkvReady) {
            return openMmkv(name, mode);
        }
        return appContext.getSharedPreferences(name, mode);
    }

    @Override
    public void putBoolean(String name, String key, boolean value) {
        // MMKV writes take effect on the call; the fallback writes through apply, which saves to
        // disk asynchronously.
        if (mmkvReady) {
            openMmkv(name, Context.MODE_PRIVATE).putBoolean(key, value);
        } else {
            appContext.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putBoolean(
                    key, value).apply();
        }
    }

    @Override
    public void putInt(String name, String key, int value) {
        if (mmkvReady) {
            openMmkv(name, Context.MODE_PRIVATE).putInt(key, value);
        } else {
            appContext.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(
                    key, value).apply();
        }
    }

    @Override
    public void putString(String name, String key, String value) {
        if (mmkvReady) {
            openMmkv(name, Context.MODE_PRIVATE).putString(key, value);
        } else {
            appContext.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(
                    key, value).apply();
        }
    }

    /**
     * Snapshot of one init failure, with fields in the argument order that AnalyticsSa.trackEvent
     * takes.
     */
    private static class ErrorMsg {
        String bizMsg;
        String bizContent;
        String bizRefer;
        String bizInPageOperation;
        HashMap<String, Object> customBizParamMap;

        ErrorMsg(String msg, String content, String refer, String inPageOperation, HashMap<String, Object> customParamZMap) {
            this.bizMsg = msg;
            this.bizContent = content;
            this.bizRefer = refer;
            this.bizInPageOperation = inPageOperation;
            this.customBizParamMap = customParamZMap;
        }
    }

    /**
     * Preference files copied by migrateSharedPreferences; a name added here is copied only where
     * the migration flag has not yet been stored as false.
     */
    private final static String[] preferenceNames = {
            "setting",
            "AnalyticsSa",
            "config",
            "setting_dialog",
            "changdu_setting",
            "common_config",
            "deeplink",
            "pay_preference",
            "read",
            "menu_bottom_wizard",
            "font",
            "indentMode",
            "paragraphDistance",
            "action",
            "margin",
            "rollstyle",
            "rollSpeedPixelMode",
            "rollSpeedLineMode",
            "rollSpeedPageUnDownMode",
            "rollSpeedPageLeftRightMode",
            "back_page_color",
            "pandareader_init",
            "theme",
            "comment_sp",
            "sms",
            "backgroundChoose",
            "myPowerSetParams",
            "menu_top_wizard",
            "menu_data",
            "USERDATA",
            "KEY_NEED_INIT_APPSFLYER"
    };
}
