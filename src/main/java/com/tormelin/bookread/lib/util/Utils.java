package com.tormelin.bookread.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

/**
 * Small helpers of the reader: sizes, path-safe names and activity checks.
 */
public final class Utils {
    private static final String INVALID_PATH_CHARS = "\\:*?\"<>|\n\r\t";
    private static boolean exitConfirmSkipped;

    private Utils() {
    }

    public static int dipToPx(float dip) {
        return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(float dp) {
        return dipToPx(dp);
    }

    public static int dpToPxInt(float dp) {
        return dipToPx(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The screen's width and height in pixels. */
    public static int[] getScreenSize(Context context) {
        return new int[]{context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels};
    }

    /** Replaces the characters a path may not hold with '_'; its separators stay (callers pass whole paths too). */
    public static String formatPath(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            sb.append(INVALID_PATH_CHARS.indexOf(c) >= 0 ? '_' : c);
        }
        return sb.toString().trim();
    }

    public static String getBookDirName(String bookId) {
        return formatPath(bookId);
    }

    public static String toDirName(String bookId) {
        return formatPath(bookId);
    }

    public static String getNonNullString(String s) {
        return s == null ? "" : s;
    }

    public static String convertText(String text) {
        return text;
    }

    /** Strips white space, full-width spaces included, from both ends of a line. */
    public static String trimLine(String line) {
        if (line == null) {
            return null;
        }
        int start = 0;
        int end = line.length();
        while (start < end && (Character.isWhitespace(line.charAt(start)) || line.charAt(start) == '\u3000')) {
            start++;
        }
        while (end > start && (Character.isWhitespace(line.charAt(end - 1)) || line.charAt(end - 1) == '\u3000')) {
            end--;
        }
        return line.substring(start, end);
    }

    /** True when the name ends with one of the endings, ignoring case. */
    public static boolean matchesEnding(String name, String[] endings) {
        if (TextUtils.isEmpty(name) || endings == null) {
            return false;
        }
        String lower = name.toLowerCase();
        for (String ending : endings) {
            if (ending != null && lower.endsWith(ending.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isContextInvalid(Context context) {
        return context == null || (context instanceof Activity && isActivityInvalid((Activity) context));
    }

    public static boolean isViewValid(View view) {
        return view != null && !isContextInvalid(view.getContext());
    }

    public static boolean isExitConfirmSkipped() {
        return exitConfirmSkipped;
    }

    public static void skipExitConfirm() {
        exitConfirmSkipped = true;
    }
}
