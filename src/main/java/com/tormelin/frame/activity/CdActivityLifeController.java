/*
 * Activity lifecycle callbacks that ActivityBase.resolveContext also hands each activity through
 * attachActivity.
 */
package com.tormelin.frame.activity;

import android.app.Activity;
import android.app.Application;

public interface CdActivityLifeController extends Application.ActivityLifecycleCallbacks {
    void attachActivity(Activity activity);
}
