/*
 * Loads test switches from a JSON file in the storage root into a Config object when the singleton
 * is first created, and exposes them through getters. A missing file or bad JSON leaves every
 * switch at its default of false or 0. loadConfig also copies isDebug into
 * ApiConstant.debugEnabled, so that global follows each load.
 */
package com.tormelin.commonlib.utils;

import com.tormelin.common.ApiConstant;
import com.tormelin.commonlib.storage.StorageUtils;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

/**
 * 单例模式
 */
public class TestConfig {

    private Config config = new Config();

    private static TestConfig instance;

    private TestConfig() {
        loadConfig();
    }

    /**
     * Synchronized on the class, so concurrent first calls build only one instance; the first call
     * reads the file on the caller's thread.
     */
    public static TestConfig getInstance() {
        synchronized (TestConfig.class) {
            if (instance == null) {
                instance = new TestConfig();
            }
        }
        return instance;
    }

    /**
     * Public, so it can run again. A successful reload writes every parsed field, so a key removed
     * from the file resets to false or 0. A read or parse failure keeps the previous values,
     * though debugEnabled is still reassigned.
     */
    public void loadConfig() {
        String json = "";
        try {
            FileInputStream fis = null;
            File file = new File(StorageUtils.getInstance().getRootDir(), "C2_TEST_CONFIG.json");
            fis = new FileInputStream(file);
            json = IoUtils.readStreamUtf8(fis);
        } catch (Throwable e) {
            LogManager.logError(e);
            json = "";
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            config.urlForceRetry = jsonObject.optBoolean("urlForceRetry");
            config.forceRetry = jsonObject.optBoolean("forceRetry");
            config.forceNotConsume = jsonObject.optBoolean("forceNotConsume");
            config.writeLog = jsonObject.optBoolean("writeLog");
            config.maxAdShowTime = jsonObject.optLong("maxAdShowTime");
            config.isDebug = jsonObject.optBoolean("isDebug");
            config.firstNew = jsonObject.optBoolean("firstNew");
            config.userCancelPay = jsonObject.optBoolean("userCancelPay");
            config.clearNetRetry = jsonObject.optBoolean("clearNetRetry");
            // The file key is all lowercase "ignoredowngrade", unlike the field name.
            config.ignoreDowngrade = jsonObject.optBoolean("ignoredowngrade");
        } catch (Throwable t) {
            Log.s(t);
        }

        ApiConstant.debugEnabled = config.isDebug;
    }

    /**
     * loadConfig never assigns unusedFlag, so this stays false unless a caller changes it through
     * getConfig().
     */
    public boolean isUnsetFlag() {
        return config.unusedFlag;
    }

    public boolean isClearNetRetry() {
        return config.clearNetRetry;
    }

    public boolean isFirstNew() {
        return config.firstNew;
    }

    public boolean isForceNotConsume() {
        return config.forceNotConsume;
    }

    public boolean isForceRetry() {
        return config.forceRetry;
    }

    public boolean isUrlForceRetry() {
        return config.urlForceRetry;
    }

    /**
     * Returns the live Config, so changes made through it are seen by every getter.
     */
    public Config getConfig() {
        return config;
    }

    public static class Config {
        public boolean urlForceRetry;
        public boolean forceRetry;
        public boolean forceNotConsume;
        public boolean userCancelPay;
        public boolean writeLog;
        public long maxAdShowTime;
        public boolean isDebug;
        public boolean firstNew;
        public boolean clearNetRetry;
        public boolean unusedFlag;
        private boolean ignoreDowngrade;
    }

    public boolean isIgnoreDowngrade() {
        return config.ignoreDowngrade;
    }

    public long getMaxAdShowTime() {
        return config.maxAdShowTime;
    }

    public boolean isDebug() {
        return config.isDebug;
    }

    public boolean isUserCancelPay() {
        return config.userCancelPay;
    }

    public boolean isWriteLog() {
        return config.writeLog;
    }
}
