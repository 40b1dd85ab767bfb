package com.tormelin.commonlib.utils;

/**
 * 异常与运行日志记录
 */
public class LogManager {

    public static void logError(Throwable err) {
        Log.error(err);
    }

    public static void writeLog(String msg) {
        Log.info(msg);
    }
}
