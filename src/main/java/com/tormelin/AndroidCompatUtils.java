package com.tormelin;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * Finds the activity behind a context or a view, unwrapping context wrappers.
 */
public class AndroidCompatUtils {

    /** The activity the context is or wraps, null when there is none. */
    public static Activity getActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                return null;
            }
            context = base;
        }
        return null;
    }

    /** The activity of the view's context, else of its root view's context. */
    public static Activity getActivity(View view) {
        if (view == null) {
            return null;
        }
        Activity activity = getActivity(view.getContext());
        if (activity == null && view.getRootView() != view) {
            activity = getActivity(view.getRootView().getContext());
        }
        return activity;
    }

    public static Activity findActivity(Context context) {
        return getActivity(context);
    }

    public static Activity findActivity(View view) {
        return getActivity(view);
    }

    public static Activity getActivityFromContext(Context context) {
        return getActivity(context);
    }

    public static Activity getActivityFromView(View view) {
        return getActivity(view);
    }

    /** The view's activity when it has one, else the view's own context. */
    public static Context getViewContext(View view) {
        Activity activity = getActivity(view);
        return activity != null ? activity : view.getContext();
    }
}
