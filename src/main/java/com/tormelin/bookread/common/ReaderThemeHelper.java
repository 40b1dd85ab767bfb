/*
 * Static entry points for theming that hand an activity window, a view, or a view with a
 * background drawable straight to ReaderThemeImpl, adding no logic of their own.
 */
package com.tormelin.bookread.common;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import theme.ReaderThemeImpl;

public class ReaderThemeHelper {
    public static void applyWindowTheme(final Activity act) {
        ReaderThemeImpl.applyWindowTheme(act);
    }

    public static void applyViewTheme(View view) {
        ReaderThemeImpl.applyViewTheme(view);
    }

    public static void applyViewBackground(View view, Drawable bg) {
        ReaderThemeImpl.applyViewBackground(view, bg);
    }
}
