/*
 * Singleton whose three flags each read the commonlib TestConfig singleton on every call, so
 * changes there show at once; test mode maps to its isUnsetFlag.
 */
package com.tormelin.changdulib;

public class TestConfig {

    static TestConfig instance = new TestConfig();
    public static TestConfig getInstance(){
        return instance;
    }

    public boolean isTestMode(){
        return com.tormelin.commonlib.utils.TestConfig.getInstance().isUnsetFlag();
    }

    public boolean isIgnoreDowngrade(){
        return com.tormelin.commonlib.utils.TestConfig.getInstance().isIgnoreDowngrade();
    }

    public boolean isDebug(){
        return com.tormelin.commonlib.utils.TestConfig.getInstance().isDebug();
    }
}
