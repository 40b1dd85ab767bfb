package com.tormelin.bookread.common;

import com.tormelin.bookread.BookReadConst;

/**
 * Day and night resources of the reader picked by name: the night one is the day name prefixed
 * with "night_", used when it exists.
 */
public final class SkinResources {

    /** Names of the reader's skinned resources. */
    public static final class Names {
        public static final class Selectors {
            public static final String CHAPTER_REFRESH = "chapter_refresh_selector";
        }
    }

    private SkinResources() {
    }

    /** The resource of the type named name for the mode, 0 when there is none. */
    public static int getResId(String type, String name, boolean isDay) {
        android.content.Context context = BookReadConst.getContext();
        String pkg = context.getPackageName();
        if (!isDay) {
            int night = context.getResources().getIdentifier("night_" + name, type, pkg);
            if (night != 0) {
                return night;
            }
        }
        return context.getResources().getIdentifier(name, type, pkg);
    }
}
