package com.tormelin.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Stack;

/**
 * The app's open activities, oldest first, kept from the activity lifecycle once registered with
 * the Application. (Its estimators are the classes ActivityManager$1 and $2, so this class has no
 * anonymous classes of its own.)
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {
    static Stack<Activity> activityStack = new Stack<>();
    private static final ActivityManager instance = new ActivityManager();
    int activityCount;

    public static ActivityManager getInstance() {
        return instance;
    }

    public void register(Application application) {
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    public int getActivityCount() {
        return activityCount;
    }

    public Activity getActivity(int index) {
        return index >= 0 && index < activityStack.size() ? activityStack.get(index) : null;
    }

    public Activity getTopActivity() {
        return new ActivityManager$1(this, this).estimate();
    }

    /** The newest open activity of that class, null when none is open. */
    public Activity findActivity(Class<? extends Activity> cls) {
        return new ActivityManager$2(this, cls::isInstance).estimate();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityStack.remove(activity);
        activityStack.push(activity);
        activityCount = activityStack.size();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityStack.remove(activity);
        activityCount = activityStack.size();
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public abstract class Estimator<T> {
        public abstract T estimate();
    }

    public interface ActivityFilter {
        boolean accept(Activity activity);
    }
}
