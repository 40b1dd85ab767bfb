package com.tormelin.commonlib.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tormelin.AndroidCompatUtils;
import com.tormelin.commonlib.ndaction.NdActionHandler;

/**
 * Runs an ndaction link for a view or context through {@link ActionFactory}; the handler gets the
 * action's result messages (charge success 9089, ad reward 9088, ...).
 */
public class ActionUtils {
    private static final ActionUtils instance = new ActionUtils();

    public static ActionUtils getInstance() {
        return instance;
    }

    public void execute(Activity activity, String action, NdActionHandler handler) {
        ActionFactory.startActionWithHandler(activity, action, handler);
    }

    public static void executeAction(View view, String action) {
        ActionFactory.startActionFromView(view, action);
    }

    public static void executeAction(View view, String action, NdActionHandler handler) {
        ActionFactory.startActionFromViewWithHandler(view, action, handler);
    }

    public static void handleAction(View view, String action) {
        executeAction(view, action);
    }

    public static void handleAction(Context context, String action, NdActionHandler handler) {
        ActionFactory.startActionWithHandler(AndroidCompatUtils.getActivity(context), action, handler);
    }

    public static void handleLink(View view, String action) {
        executeAction(view, action);
    }

    public static void performAction(View view, String action) {
        executeAction(view, action);
    }
}
