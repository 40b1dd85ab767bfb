package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.content.Context;

import com.tormelin.AndroidCompatUtils;

/**
 * Hands a buy step that a pay panel of the page asks for (open the half-screen buy, buy the
 * chapter, follow a link) to the reading screen, as a pay update: type, link and text of the step;
 * a result step (after a payment) is marked enabled.
 */
public final class HalfScreenActionHelper {

    private HalfScreenActionHelper() {
    }

    public static void handle(Context context, HalfScreenAction action) {
        dispatch(context, action, false);
    }

    public static void handleResult(Context context, HalfScreenAction action) {
        dispatch(context, action, true);
    }

    private static void dispatch(Context context, HalfScreenAction action, boolean afterPay) {
        if (context == null || action == null) {
            return;
        }
        Activity activity = AndroidCompatUtils.getActivity(context);
        if (!(activity instanceof PayInfoListener) || activity.isFinishing()) {
            return;
        }
        PayInfoData data = new PayInfoData();
        data.visible = true;
        data.enabled = afterPay;
        data.type = action.actionType;
        data.url = action.url;
        data.message = action.text;
        ((PayInfoListener) activity).onPayUpdated(data);
    }
}
