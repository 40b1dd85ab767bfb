package com.cd.hacker;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.cd.hacker.util.LogUtil;
import com.cd.hacker.util.MultiAsyncTaskUtil;

import java.lang.reflect.Method;

/**
 * Wraps the framework's Instrumentation. Overridden methods forward to the wrapped one, and all
 * others run the base Instrumentation code.
 */
public class ProxyInstrumentation extends Instrumentation {
    private static final String TAG = "Matrix.ProxyInstrumentation";

    private Instrumentation target;
    private Method execStartActivityMethod = null;

    public ProxyInstrumentation(Instrumentation insr) {
        target = insr;
        try {
            // execStartActivity is hidden, so it is looked up by its exact parameter list. If that
            // fails it stays null and invokeExecStartActivity returns null.
            execStartActivityMethod = Class
                    .forName("android.app.Instrumentation")
                    .getDeclaredMethod(
                            "execStartActivity",
                            Context.class,
                            IBinder.class, IBinder.class, Activity.class,
                            Intent.class, int.class, Bundle.class);
        } catch (Throwable e) {
            LogUtil.log(TAG, "ProxyInstrumentation  --> " + e.getMessage());
        }
    }

    /**
     * The parameter named target shadows the field; this.target is the wrapped Instrumentation.
     * Any failure, including logging a null target or intent, yields null.
     */
    public ActivityResult invokeExecStartActivity(Context who,
                                                  IBinder contextThread, IBinder token, Activity target,
                                                  Intent intent, int requestCode, Bundle options) {
        try {
            LogUtil.log(
                    TAG,
                    "execStartActivity  ---" +
                            "> "
                            + target.getClass().getName() +
                            ", intent" +
                            intent.toString());
            return (ActivityResult) execStartActivityMethod
                    .invoke(this.target,
                            who,
                            contextThread,
                            token,
                            target,
                            intent,
                            requestCode,
                            options);
        } catch (Throwable t) {
            LogUtil.log(TAG, "execStartActivity  --> " + t.getMessage());
        }
        return null;
    }

    /**
     * An exception from the wrapped call is reported and swallowed, so the activity carries on.
     */
    @Override
    public void callActivityOnPostCreate(Activity activity, Bundle savedInstanceState) {
        try {
            LogUtil.log(TAG, "execStartActivity  ---> " + activity.getClass().getName()
                    + ", savedInstanceState : " + savedInstanceState);
            target.callActivityOnPostCreate(activity, savedInstanceState);
        } catch (Throwable t) {
            MultiAsyncTaskUtil.reportException(t);
        }
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className,
                                Intent intent) throws IllegalAccessException,
            InstantiationException, ClassNotFoundException {
        LogUtil.logInfo(TAG, "newActivity  ---> className : " + className);
        try {
            return target.newActivity(cl, className, intent);
        } catch (Throwable t) {
            MultiAsyncTaskUtil.reportException(t);
        }
        // The base implementation is the fallback, so a second failure propagates as one of the
        // declared exceptions.
        return super.newActivity(cl, className, intent);
    }

}
