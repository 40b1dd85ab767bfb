package com.tormelin.commonlib.utils;

import android.text.TextUtils;

import com.tormelin.commonlib.FrameLibConst;

import java.util.IllegalFormatException;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * String.format in the app's locale; a pattern that does not fit its arguments comes back as is.
     */
    public static String format(String pattern, Object... args) {
        if (pattern == null) {
            return "";
        }
        try {
            return String.format(LanguageUtils.resolveLocale(FrameLibConst.appContext), pattern, args);
        } catch (IllegalFormatException e) {
            Log.error(e);
            return pattern;
        }
    }

    public static String formatString(String pattern, Object... args) {
        return format(pattern, args);
    }

    public static String formatResString(int resId, Object... args) {
        return format(FrameLibConst.getContext().getString(resId), args);
    }
}
