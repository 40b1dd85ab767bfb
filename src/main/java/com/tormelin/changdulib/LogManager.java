/*
 * Forwards exception logging unchanged to the commonlib LogManager's logError.
 */
package com.tormelin.changdulib;

/**
 * 异常日志记录工具类
 *
 */
public class LogManager {

    public static void logException(Throwable err) {
        com.tormelin.commonlib.utils.LogManager.logError(err);
    }
}
