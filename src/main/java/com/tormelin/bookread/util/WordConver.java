package com.tormelin.bookread.util;

import android.content.Context;

import com.tormelin.bookread.BookReadConst;
import com.tormelin.commonlib.utils.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * The dictionaries Conver maps text with: phrases and single characters, simplified to
 * traditional and back. They are read from the raw resources {@code conver_s2t} and
 * {@code conver_t2s} (lines "from=to"; a key of one character goes to the character map, longer
 * keys to the phrase map). Without those resources the maps stay empty and Conver leaves text as
 * it is, which is what the app's languages need.
 */
public final class WordConver {

    private static volatile WordConver instance;

    private final HashMap<String, String> simplifiedPhraseMap = new HashMap<>();
    private final HashMap<String, String> simplifiedCharMap = new HashMap<>();
    private final HashMap<String, String> traditionalPhraseMap = new HashMap<>();
    private final HashMap<String, String> traditionalCharMap = new HashMap<>();
    private boolean loaded;

    private WordConver() {
    }

    public static WordConver getInstance() {
        if (instance == null) {
            synchronized (WordConver.class) {
                if (instance == null) {
                    instance = new WordConver();
                }
            }
        }
        instance.ensureLoaded();
        return instance;
    }

    /** Reads the dictionaries now (Conver calls it ahead of the first conversion). */
    public static void loadDictionaries() {
        getInstance();
    }

    /** Traditional to simplified phrases (used by Conver.applySimplified). */
    public HashMap<String, String> getSimplifiedPhraseMap() {
        return simplifiedPhraseMap;
    }

    public HashMap<String, String> getSimplifiedCharMap() {
        return simplifiedCharMap;
    }

    /** Simplified to traditional phrases (used by Conver.applyTraditional). */
    public HashMap<String, String> getTraditionalPhraseMap() {
        return traditionalPhraseMap;
    }

    public HashMap<String, String> getTraditionalCharMap() {
        return traditionalCharMap;
    }

    private synchronized void ensureLoaded() {
        if (loaded) {
            return;
        }
        loaded = true;
        Context context = BookReadConst.getContext();
        if (context == null) {
            loaded = false;
            return;
        }
        read(context, "conver_t2s", simplifiedPhraseMap, simplifiedCharMap);
        read(context, "conver_s2t", traditionalPhraseMap, traditionalCharMap);
    }

    private static void read(Context context, String name, HashMap<String, String> phrases,
                             HashMap<String, String> chars) {
        int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        if (id == 0) {
            return;
        }
        try (InputStream in = context.getResources().openRawResource(id);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq <= 0 || eq == line.length() - 1) {
                    continue;
                }
                String from = line.substring(0, eq);
                String to = line.substring(eq + 1);
                if (from.length() != to.length()) {
                    continue; // Conver overwrites in place: lengths must match
                }
                (from.length() == 1 ? chars : phrases).put(from, to);
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }
}
