package com.tormelin.commonlib.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * Request throttling by id (true: the request may go now) and checks of downloaded chapter files
 * (true: the file is missing or empty, so it is fetched again).
 */
public class RequestThrottle {

    public static boolean allow(int requestId, int intervalMs) {
        return ActionRepeatControllor.isActionAllowed(requestId, intervalMs);
    }

    public static boolean canRequest(int requestId, int intervalMs) {
        return allow(requestId, intervalMs);
    }

    public static boolean checkInterval(int requestId, int intervalMs) {
        return allow(requestId, intervalMs);
    }

    public static boolean isAllowed(int requestId, int intervalMs) {
        return allow(requestId, intervalMs);
    }

    public static boolean tryAcquire(int requestId, int intervalMs) {
        return allow(requestId, intervalMs);
    }

    public static boolean isEmptyFile(File file) {
        return file == null || !file.exists() || file.length() == 0;
    }

    public static boolean isValid(File file) {
        return isEmptyFile(file);
    }

    public static boolean isExpired(File file) {
        return isEmptyFile(file);
    }

    public static boolean isValidPath(String path) {
        return TextUtils.isEmpty(path) || isEmptyFile(new File(path));
    }
}
