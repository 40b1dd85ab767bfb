package com.tormelin.commonlib.common;

import com.tormelin.commonlib.BuildConfig;

/**
 * Short and long toasts of a text or a string resource, shown through {@link ToastHelper}.
 */
public class ToastUtil {

    public static void show(String text) {
        ToastHelper.showShortTextRaw(text);
    }

    public static void show(int strId) {
        ToastHelper.showShortRes(strId);
    }

    public static void showToast(String text) {
        ToastHelper.showShortTextRaw(text);
    }

    public static void showToast(int strId) {
        ToastHelper.showShortRes(strId);
    }

    public static void showShort(int strId) {
        ToastHelper.showShortRes(strId);
    }

    public static void showResToast(int strId) {
        ToastHelper.showShortRes(strId);
    }

    public static void showLong(String text) {
        ToastHelper.showLongTextRaw(text);
    }

    public static void showInfo(String text) {
        ToastHelper.showShortTextRaw(text);
    }

    public static void showWarning(String text) {
        ToastHelper.showShortTextRaw(text);
    }

    /** Shown in debug builds only. */
    public static void showDebugToast(String text) {
        if (BuildConfig.DEBUG) {
            ToastHelper.showShortTextRaw(text);
        }
    }
}
