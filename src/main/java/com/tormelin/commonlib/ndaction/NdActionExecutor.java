/*
 * Turns action strings or parsed entities into running NdAction handlers bound to one host. create
 * adapts any context: an activity that already implements ActFraIntface is used directly, and any
 * other activity is wrapped in an adapter that holds it weakly. handleUrl and handleUrlWithExtras
 * parse the string, run the matching handler, and, if that fails and a WebView is given, hand the
 * url to an ActionCallBack. Success means a handler was created and returned 0.
 */
package com.tormelin.commonlib.ndaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.AndroidCompatUtils;
import com.tormelin.commonlib.common.ActFraIntface;
import com.tormelin.commonlib.common.ActFraIntfaceHelper;
import com.tormelin.commonlib.utils.Log;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

public class NdActionExecutor {
    private ActFraIntface actFraIntface;
    /**
     * Shared by every executor; holds the most recent entity with an action, set before the
     * handler runs, even when it then fails.
     */
    private static NdAction.Entity lastEntity;

    /**
     * Private; instances come from of or create.
     */
    private NdActionExecutor(ActFraIntface actFraIntface) {
        this.actFraIntface = actFraIntface;
    }

    public ActFraIntface getActFraInterface() {
        return this.actFraIntface;
    }

    public static NdActionExecutor of(ActFraIntface actFraIntface) {
        return new NdActionExecutor(actFraIntface);
    }

    public static NdActionExecutor create(Context context) {
        Activity activity = AndroidCompatUtils.findActivity(context);
        ActFraIntface actFraIntface = null;
        if (!(activity instanceof ActFraIntface)) {
            // The weak reference keeps the adapter from holding the activity alive; once the
            // activity is collected, getActivity returns null, and startActivityForResult does
            // nothing for a missing or destroyed activity.
            WeakReference<Activity> weakActivity = new WeakReference<>(activity);
            actFraIntface = new ActFraIntface() {
                @Override
                public void startActivityForResult(Intent intent, int requestCode) {
                    Activity activity = weakActivity.get();
                    if (activity != null && !activity.isDestroyed()) {
                        activity.startActivityForResult(intent, requestCode);
                    }
                }

                @Override
                public Activity getActivity() {
                    return weakActivity.get();
                }

                @Override
                public void hideWait() {
                    ActFraIntfaceHelper.hideWait(this);
                }

                @Override
                public void showWait() {
                    ActFraIntfaceHelper.showWait(this);
                }

                @Override
                public void startActivity(Intent intent) {
                    ActFraIntfaceHelper.startActivity(this, intent);
                }
            };
        } else {
            actFraIntface = (ActFraIntface) activity;
        }

        return of(actFraIntface);
    }

    /**
     * True only when a handler is created and its execute returns 0; reflection or handler
     * exceptions are logged and count as failure.
     */
    private boolean executeEntity(WebView webView, NdAction.Entity entity, NdActionHandler callBack) {
        // an entity without an action counts as handled
        boolean success = true;
        if (entity != null && entity.getAction() != null) {
            lastEntity = entity;
            try {
                NdAction ndAction = NdAction.createNdAction(actFraIntface, entity.getAction());
                success = ndAction != null && ndAction.execute(webView, entity, callBack) == 0;
            } catch (Throwable e) {
                Log.s(e);
                success = false;
            }
        }

        return success;
    }

    /**
     * 处理url
     */
    public boolean handleUrl(WebView webView, String url, NdAction.ActionCallBack actionCallBack, NdActionHandler callBack) {
        NdAction.Entity entity = null;
        try {
            entity = NdAction.Entity.parse(url);
        } catch (Exception e) {
            Log.s(e);
        }

        boolean result = false;
        if (entity != null) {
            result = executeEntity(webView, entity, callBack);
        }

        // The fallback runs only with a WebView and only after the action path failed.
        if (!result && webView != null && actionCallBack != null) {
            result = actionCallBack.onAction(webView, url);
        }
        return result;
    }

    public boolean handleUrl(String url) {
        return handleUrl(null, url, null, null);
    }

    /**
     * A null entity returns false here.
     */
    public boolean execute(NdAction.Entity entity) {
        return entity != null && executeEntity(null, entity, null);
    }

    public boolean execute(NdAction.Entity entity, NdActionHandler callBack) {
        return entity != null && executeEntity(null, entity, callBack);
    }

    /**
     * Extras are added as string parameters via String.valueOf, so a null value becomes "null",
     * and they replace parsed parameters with the same key. Unlike handleUrl, parse exceptions are
     * not caught here.
     */
    public boolean handleUrlWithExtras(WebView webView, String url, NdAction.ActionCallBack actionCallBack, NdActionHandler callBack, Map<String, Object> extras) {
        boolean result = false;
        NdAction.Entity entity = NdAction.Entity.parse(url);
        Iterator<Map.Entry<String, Object>> iterator;
        if (entity != null && extras != null && extras.size() > 0) {
            iterator = extras.entrySet().iterator();

            while (iterator != null && iterator.hasNext()) {
                Map.Entry<String, Object> item = iterator.next();
                entity.putParam(item.getKey(), String.valueOf(item.getValue()));
            }
        }


        if (entity != null) {
            result = executeEntity(webView, entity, callBack);
        }

        if (!result && webView != null && actionCallBack != null) {
            result = actionCallBack.onAction(webView, url);
        }

        return result;
    }

    /**
     * Requires a non-null host; of accepts null, and this call would then throw.
     */
    public Activity getActivity() {
        return actFraIntface.getActivity();
    }
}
