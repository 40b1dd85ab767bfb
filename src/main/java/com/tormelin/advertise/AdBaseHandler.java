/*
 * Base for ad handlers that keeps the ad target. Every lifecycle hook is an empty default; only
 * onAdRequest must be implemented.
 */
package com.tormelin.advertise;

import android.content.Context;

public abstract class AdBaseHandler<T> {

    protected T adTarget;

    public AdBaseHandler(T target) {
        this.adTarget = target;
    }

    public void onStart() {
    }

    public void onCreate(Context context) {

    }

    public void onKeywordSet(String keyword) {
    }

    public abstract void onAdRequest();

    public void onResume(Context context) {
    }

    public void onPause() {
    }

    public void onDestroy(Context context) {
    }
}
