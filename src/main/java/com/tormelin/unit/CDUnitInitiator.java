/*
 * Application-wide singleton that hands out an executor taken from a delegate and ties each
 * activity's async layout inflater to that activity's lifecycle. init must run first: it stores
 * the delegate and registers lifecycle callbacks on the application. After that, an activity's
 * inflater is resumed when the activity resumes and paused when it pauses. When the activity is
 * destroyed, the inflater is removed from the per-activity lookup and cancelled.
 */
package com.tormelin.unit;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormelin.frame.inflate.AsyncLayoutInflater;

import java.util.concurrent.ExecutorService;

public class CDUnitInitiator implements IUnitInitiator {


    private static CDUnitInitiator instance;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static CDUnitInitiator getInstance() {
        if (instance == null) {
            synchronized (CDUnitInitiator.class) {
                if (instance == null) {
                    instance = new CDUnitInitiator();
                }
            }
        }
        return instance;
    }


    private IUnitInitiator delegate;

    private CDUnitInitiator() {}

    @Override
    public ExecutorService getExecutorService() {
        // Reads the field once into a local, so the null check and the call use the same delegate.
        IUnitInitiator delegate = this.delegate;
        if (delegate != null) {
            return delegate.getExecutorService();
        }
        // Returns null until init has supplied a delegate.
        return null;
    }


    public void init(Application application, IUnitInitiator delegate) {
        this.delegate = delegate;

        // Each call to init registers another set of these callbacks on the application.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                AsyncLayoutInflater inflater = ActExtentKt.getInflater(activity);
                if (inflater != null) {
                    inflater.resume();
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                AsyncLayoutInflater inflater = ActExtentKt.getInflater(activity);
                if (inflater != null) {
                    inflater.pause();
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // Uses removeInflater rather than getInflater, so the destroyed activity's entry
                // is taken out of the lookup before its inflater is cancelled.
                AsyncLayoutInflater inflater = ActExtentKt.removeInflater(activity);
                if (inflater != null) {
                    inflater.cancel();
                }
            }
        });
    }
}
