/*
 * Starts the ad SDK and records the user id for server config. initSdk saves the current user id
 * when it is positive, sets the shared initialized flag, and then starts ad loading on a
 * background task. showAdWithRetry depends on that flag: it re-posts itself every 300 ms until the
 * flag is set, and only then registers the callback with AdsControl. For that reason initSdk, or
 * initAndPreload, which only forwards to it, must run before a callback can be registered.
 */
package com.tormelin.reader;

import android.app.Activity;
import android.app.Application;

import com.cd.ads.AdsControl;
import com.cd.ads.FunReduceInitCallback;
import com.cd.hacker.util.MultiAsyncTaskUtil;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.frame.FrameConst;
import com.tormelin.frame.Utils;
import com.tormelin.shennong.config.SnServerConfig;

import java.lang.ref.WeakReference;

public class APMLineWorker{

    private static boolean initialized;

    public static void initSdk(Application app) {
        UserInfoData userInfo = UserManager.getInstance().getUserInfo();
        if(userInfo != null){
            long userId = userInfo.userId;
            // A user id of zero or less is not saved here; saveUserId below saves any id without
            // this check.
            if(userId > 0){
                SnServerConfig.INSTANCE.savaUserId(String.valueOf(userId));
            }
        }
        initialized = true;
        MultiAsyncTaskUtil.execute(APMLineWorker::preloadAds);
    }

    public static void showAdWithRetry(final Activity activity, FunReduceInitCallback callback) {
        if (!initialized) {
            // not initialized yet: retry later while the activity is still alive
            WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
            FrameConst.postDelayedOnActivity(activity, new Runnable() {
                @Override
                public void run() {
                    // The weak reference lets the activity be collected while the retry waits.
                    // Once the activity is finished or destroyed, the retry chain stops here.
                    Activity currentActivity = activityWeakReference.get();
                    if(Utils.isFinishedOrDestroyed(currentActivity)) {
                        return;
                    }
                    showAdWithRetry(currentActivity, callback);
                }
            }, 300L);
            return;
        }

        try {
            AdsControl.INSTANCE.setInitCallback(callback);
        } catch (Exception e) {

        }
    }

    public static void initAndPreload(Application app) {
        initSdk(app);
    }

    private static void preloadAds() {
        AdsControl.INSTANCE.start();
    }

    public static void saveUserId(UserInfoData userInfo) {
        if (userInfo != null) {
            SnServerConfig.INSTANCE.savaUserId(String.valueOf(userInfo.userId));
        }
    }
}
