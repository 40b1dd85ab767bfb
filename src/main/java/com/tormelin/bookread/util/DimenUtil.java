package com.tormelin.bookread.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.SystemClock;
import android.util.SparseLongArray;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tormelin.bookread.BookReadConst;
import com.tormelin.bookread.lib.util.Log;

import java.lang.reflect.Field;
import java.net.URLDecoder;

/**
 * Sizes, click throttling and small view helpers of the reading screen.
 */
public final class DimenUtil {
    /** Chapters before this index ask before the reader is left; 0 turns the question off. */
    public static int chapterThreshold = 0;

    private static final SparseLongArray lastClicks = new SparseLongArray();

    private DimenUtil() {
    }

    public static int dpToPx(float dp) {
        return Math.round(dpToPxFloat(dp));
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int toPx(float dp) {
        return dpToPx(dp);
    }

    public static float dpToPxFloat(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * True when the key (a view id) was not clicked within the last interval milliseconds; the
     * click is then recorded.
     */
    public static synchronized boolean isClickAllowed(int key, int intervalMs) {
        long now = SystemClock.elapsedRealtime();
        long last = lastClicks.get(key, -1L);
        // a clock that went back (a new boot, a reset test clock) does not hold the key
        if (last >= 0 && now >= last && now - last < intervalMs) {
            return false;
        }
        lastClicks.put(key, now);
        return true;
    }

    public static boolean allowClick(int key, int intervalMs) {
        return isClickAllowed(key, intervalMs);
    }

    public static boolean canClick(int key, int intervalMs) {
        return isClickAllowed(key, intervalMs);
    }

    public static boolean isAllowed(int key, int intervalMs) {
        return isClickAllowed(key, intervalMs);
    }

    /** The chapter name shown for a chapter file: its name without the extension. */
    public static String formatName(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    public static String decodeName(String encoded) {
        try {
            return URLDecoder.decode(encoded, "UTF-8").trim();
        } catch (Exception e) {
            Log.d(e);
            return encoded;
        }
    }

    public static void hideSoftInput(EditText editText) {
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(EditText editText) {
        hideSoftInput(editText);
    }

    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Auto-scroll is not kept across a restart in landscape. */
    public static boolean shouldStopAutoScroll(Activity activity) {
        return isLandscape(activity);
    }

    public static boolean isAudioPlaying() {
        return isAudioPlaying(BookReadConst.getContext());
    }

    public static boolean isAudioPlaying(Context context) {
        AudioManager am = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.isMusicActive();
    }

    /** Sets an int field of a view by reflection, e.g. a SeekBar's track height. */
    public static void setIntField(Object target, String fieldName, int value) {
        Class<?> cls = target.getClass();
        while (cls != null) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.setInt(target, value);
                return;
            } catch (NoSuchFieldException e) {
                cls = cls.getSuperclass();
            } catch (Exception e) {
                Log.d(e);
                return;
            }
        }
    }
}
