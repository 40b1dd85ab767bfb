package com.tormelin.commonlib.utils;

/**
 * The debug switches of this run (the debug screen's ndaction:configdebug sets them), first read
 * from the test config file.
 */
public class SystemInfo {
    private static final SystemInfo INSTANCE = new SystemInfo();
    private final DebugConfig debugConfig = new DebugConfig();

    private SystemInfo() {
        TestConfig testConfig = TestConfig.getInstance();
        debugConfig.debug = testConfig.isDebug();
        debugConfig.forceRetry = testConfig.isForceRetry();
        debugConfig.forceNotConsume = testConfig.isForceNotConsume();
        debugConfig.ignoreDowngrade = testConfig.isIgnoreDowngrade();
    }

    public static SystemInfo getInstance() {
        return INSTANCE;
    }

    public DebugConfig getDebugConfig() {
        return debugConfig;
    }

    public boolean isDebug() {
        return debugConfig.debug;
    }

    public boolean isDebugLogEnabled() {
        return debugConfig.debug;
    }

    /** A bought item is not confirmed: the order repair must finish it. */
    public boolean isForceFailOnPurchase() {
        return debugConfig.forceRetry;
    }

    /** The consume or acknowledge succeeds without its answer: the order repair must finish it. */
    public boolean isForceFailOnConsume() {
        return debugConfig.forceNotConsume;
    }

    /** A purchase screen reports success without paying (debug runs only). */
    public boolean isMockPaySuccess() {
        return debugConfig.debug && debugConfig.mockPaySuccess;
    }

    public boolean isScreenCaptureAllowed() {
        return debugConfig.enableReadingScreenShot;
    }

    public static class DebugConfig {
        public boolean debug;
        public boolean forceRetry;
        public boolean forceNotConsume;
        public boolean mockPaySuccess;
        public boolean enableReadingScreenShot;
        public boolean advertisePlaySuccess;
        public boolean watchAdToastDebug;
        boolean ignoreDowngrade;

        public boolean isIgnoreDowngrade() {
            return ignoreDowngrade;
        }
    }
}
