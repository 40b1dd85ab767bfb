/*
 * Builds the context an activity attaches with. If the application is a
 * CdActivityLifeControllerProvider with a controller, the activity is handed to that controller
 * first. The context then passes through LanguageUtils.attachLocaleContext and, when requested,
 * through DynamicResource.wrapContext.
 */
package com.tormelin.frame.activity;

import android.app.Activity;
import android.content.Context;

import com.tormelin.commonlib.utils.LanguageUtils;
import com.tormelin.resource.dynamic.DynamicResource;

public class ActivityBase {

    public static Context resolveContext(Activity activity, Context newBase, boolean isDynamicSupport) {
        Context context = newBase;
        Context applicationContext = context.getApplicationContext();
        if (applicationContext instanceof CdActivityLifeControllerProvider) {
            CdActivityLifeController cdActivityLifeController =
                    ((CdActivityLifeControllerProvider) applicationContext).getActivityLifeController();
            if (cdActivityLifeController != null) {
                cdActivityLifeController.attachActivity(activity);
            }
        }
        context = LanguageUtils.attachLocaleContext(context);
        if (isDynamicSupport) {
            Context wrapContext = DynamicResource.wrapContext(context);
            // A null wrapper leaves the locale-attached context in place.
            if (wrapContext != null) {
                context = wrapContext;
            }
        }
        return context;
    }
}
