/*
 * Builds the list of text-to-speech engines that can be loaded, once per process. Each class name
 * in IMPL_CLASS_NAMES is loaded by reflection and constructed with the Context, and is kept only
 * if it implements TtsApi. Until init has run, apis is null, getApis returns null and the count
 * helpers report zero or false.
 */
package com.tormelin.bookread.tts;

import android.content.Context;

import com.tormelin.tts.TtsApi;

import java.util.ArrayList;
import java.util.List;

public class TtsFactory {

    public static final String IMPL_CLASS_NAME = "com.tormelin.tts.TtsImpl";
    public static final String PICO_IMPL_CLASS_NAME = "com.tormelin.tts.pico.TtsImpl";
    public static final String[] IMPL_CLASS_NAMES = new String[] {IMPL_CLASS_NAME,PICO_IMPL_CLASS_NAME};
    /**
     * Read outside the lock as a fast path; volatile makes the write at the end of init visible to
     * threads that skip the lock.
     */
    private static volatile boolean initialized = false;

    public static List<TtsApi> apis;

    public static void init(Context context) {
        if (initialized) {
            return;
        }
        // The flag is set under the lock once the list is built, so the body runs at most once per
        // process, even if every class fails to load.
        synchronized (TtsFactory.class) {
            if (initialized) {
                return;
            }
        apis = new ArrayList<TtsApi>();
        for (int i = 0; i < IMPL_CLASS_NAMES.length; i++) {
            TtsApi api = null;
            try {
                Class<?> cls = Class.forName(IMPL_CLASS_NAMES[i]);
                // Needs a public constructor taking a Context; a missing class, a missing
                // constructor or a throwing constructor leaves api null, so that name is skipped.
                Object instance = cls.getConstructor(Context.class).newInstance(context);
                if (instance instanceof TtsApi) {
                    api = (TtsApi) instance;
                }
            } catch (Throwable ignord) {
            }
            if (api != null) {
                apis.add(api);
            }
        }
            initialized = true;
        }
    }

    public static List<TtsApi> getApis() {
        return apis;
    }

    public static int getApiCount() {
        return apis == null ? 0 : apis.size();
    }

    public static boolean hasApis() {
        return apis != null && apis.size() > 0;
    }
}
