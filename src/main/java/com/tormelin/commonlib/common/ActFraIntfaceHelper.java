package com.tormelin.commonlib.common;

import android.app.Activity;
import android.content.Intent;

/**
 * The ActFraIntface calls for a host that is a plain activity: the wait indicator of a
 * WaitDialogHost activity, and activity starts.
 */
public class ActFraIntfaceHelper {

    public static void showWait(ActFraIntface host) {
        Activity activity = host.getActivity();
        if (activity instanceof WaitDialogHost && !activity.isFinishing()) {
            ((WaitDialogHost) activity).showWait();
        }
    }

    public static void hideWait(ActFraIntface host) {
        Activity activity = host.getActivity();
        if (activity instanceof WaitDialogHost) {
            ((WaitDialogHost) activity).hideWait();
        }
    }

    public static void startActivity(ActFraIntface host, Intent intent) {
        Activity activity = host.getActivity();
        if (activity != null && !activity.isDestroyed()) {
            activity.startActivity(intent);
        }
    }
}
