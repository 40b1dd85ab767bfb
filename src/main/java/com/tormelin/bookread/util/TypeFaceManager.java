/*
 * Loads fonts from the app's assets and memoises them by asset path, so later calls with the same
 * path reuse the first result. A path that fails to load caches the caller's fallback instead. The
 * named getters prepend FONT_DIR and pass Typeface.DEFAULT or DEFAULT_BOLD as that fallback.
 */
package com.tormelin.bookread.util;

import android.content.Context;
import android.graphics.Typeface;

import com.tormelin.commonlib.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class TypeFaceManager {
    
    public static final String PHILOSOPHER_BOLD_FONT = "Philosopher-Bold.ttf";
    public static final String UNI_SANS_HEAVY_ITALIC_FONT = "UNI SANS HEAVY ITALIC.OTF";
    public static final String VOLKHOV_ITALIC_FONT = "volkhov_Italic.ttf";
    
    public static final String FONT_DIR = "font/";
    
    private static Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    public static Typeface loadTypeface(Context context, String fontName, Typeface defFontTypeface) {
        // A cached entry is returned whatever defFontTypeface is, so the fallback chosen by the
        // first caller for a path also applies to later callers.
        if (typefaceCache.containsKey(fontName))
            return typefaceCache.get(fontName);

        Typeface typeface = defFontTypeface;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), fontName);
        } catch (Throwable t) {
            Log.printStackTrace(t);
        }

        // The fallback is cached too, so a font that failed to load is not retried.
        typefaceCache.put(fontName, typeface);
        return typeface;
    }
    
    public static Typeface getPhilosopherBold(Context context) {
        return getTypeface(context, FONT_DIR + PHILOSOPHER_BOLD_FONT);
    }
    
    public static Typeface getTypeface(Context context, String typeFace) {
        return loadTypeface(context, typeFace, Typeface.DEFAULT);
    }
    
    public static Typeface getUniSansHeavyItalic(Context context) {
        return loadTypeface(context, FONT_DIR + UNI_SANS_HEAVY_ITALIC_FONT, Typeface.DEFAULT_BOLD);
    }
    
    public static Typeface getVolkhovItalic(Context context) {
        return getTypeface(context, FONT_DIR + VOLKHOV_ITALIC_FONT);
    }
}
