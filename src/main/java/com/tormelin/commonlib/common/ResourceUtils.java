package com.tormelin.commonlib.common;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.utils.StringUtils;

/**
 * Resources of the app context (with the dynamic string and drawable patches it carries).
 */
public class ResourceUtils {

    public static String getString(int resId) {
        return FrameLibConst.getContext().getString(resId);
    }

    public static String formatString(int resId, Object... args) {
        return StringUtils.formatResString(resId, args);
    }

    public static int getColor(int resId) {
        return FrameLibConst.getContext().getResources().getColor(resId, null);
    }

    public static Drawable getDrawable(int resId) {
        return FrameLibConst.getContext().getResources().getDrawable(resId, null);
    }

    public static boolean getBoolean(int resId) {
        return FrameLibConst.getContext().getResources().getBoolean(resId);
    }

    public static int getInteger(int resId) {
        return FrameLibConst.getContext().getResources().getInteger(resId);
    }

    /** The items of an array resource: the resource id of each reference, else its integer. */
    public static int[] getIntArray(int resId) {
        TypedArray typedArray = FrameLibConst.getContext().getResources().obtainTypedArray(resId);
        int[] items = new int[typedArray.length()];
        for (int i = 0; i < items.length; i++) {
            int id = typedArray.getResourceId(i, 0);
            items[i] = id != 0 ? id : typedArray.getInt(i, 0);
        }
        typedArray.recycle();
        return items;
    }

    public static float getDimension(int resId) {
        return ResourceExtractor.getScaledDimension(resId);
    }
}
