package com.tormelin.resource.dynamic;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.Locale;

/**
 * Drawables that replace packaged ones by resource id; null when it has none for an id.
 */
public interface DrawableRepository {
    Drawable getDrawable(int id, Resources.Theme theme);

    void reload();

    void onLocaleChanged(Locale locale);
}
