/*
 * Adapts a plain Activity to ActFraIntface. Launch calls go straight to the activity;
 * wait-indicator calls are forwarded only when it is a BaseActivity.
 */
package com.tormelin.commonlib.common;

import android.app.Activity;
import android.content.Intent;

/**
 * 描述：启动actStarter
 *
 */
public class ActStarter implements ActFraIntface {

    private Activity activity;

    public ActStarter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void hideWait() {
        // Other activities have no wait indicator here, so the call is silently dropped.
        if(activity instanceof  BaseActivity){
            ((BaseActivity) activity).hideWait();
        }

    }

    @Override
    public void showWait() {
        if(activity instanceof  BaseActivity){
            ((BaseActivity) activity).showWait();
        }
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent,requestCode);
    }
}
