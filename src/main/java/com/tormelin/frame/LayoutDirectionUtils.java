package com.tormelin.frame;

import android.text.TextUtils;
import android.view.View;

import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.utils.LanguageUtils;

/**
 * Layout direction of the app's language; horizontal offsets flip for right-to-left languages.
 */
public class LayoutDirectionUtils {

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(LanguageUtils.resolveLocale(FrameLibConst.appContext))
                == View.LAYOUT_DIRECTION_RTL;
    }

    /** Moves the view by x towards the end side: right in left-to-right layouts, left otherwise. */
    public static void setRtlTranslationX(View view, float x) {
        view.setTranslationX(isRtl() ? -x : x);
    }

    public static void setTranslationX(View view, float x) {
        setRtlTranslationX(view, x);
    }
}
