/*
 * Holds shared reader constants plus a lazily set application Context and the "setting"
 * SharedPreferences. getContext calls init on first use while appContext is null. init takes the
 * given context, else FrameLibConst.appContext, else FrameLibConst.getContext(), then opens the
 * preferences through SpApi.
 */
package com.tormelin.bookread;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.apilib.db.SpApi;
import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.utils.Log;

public class BookReadConst {
    public static final String TAG = "BookReadConst";
    public static Context appContext;

    public static final String SEARCH_URL_BASE = "http://baidu.mobi/s?from=YOUR_FROM_ID&word=";

    public static final String NEED_TO_JUMP_NEXT_KEY = "need_to_jump_next";

    private static SharedPreferences settingPrefs;

    public static final int MODE_SINGLE = 1;
    public static final int MODE_DOUBLE = 2;

    public static Context getContext() {
        if (appContext == null) {
            init(FrameLibConst.appContext);
        }
        return appContext;
    }

    public static void init(Context context) {
        if (context == null) {
            appContext = FrameLibConst.appContext;
        } else {
            appContext = context;
        }

        // This runs whenever the earlier steps left null, so even a null argument ends with
        // whichever FrameLibConst source is set.
        if (appContext == null) {
            appContext = FrameLibConst.getContext();
        }

        Log.print(TAG, "init()");
        settingPrefs = SpApi.instance.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    public static void setReadCount(final int count) {}

    public static int readState = 0;

    public static final float INVALID_VALUE = -99999.0f;

    public static int defaultFontSize = 25;


}
