package com.cd.hacker;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cd.hacker.util.LogUtil;
import com.cd.hacker.util.MultiAsyncTaskUtil;
import com.cd.hacker.util.ReflectMethod;
import com.cd.hacker.util.ReflectUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * Reaches framework internals through reflection. Each step logs or reports its failure and leaves
 * earlier state as it was.
 */
public class ApplicationHack {

    private static final String TAG = "Matrix.ApplicationHack";

    private static Object cachedActivityThread;

    private static Object cachedBoundApplication;

    private static Field providersField;

    /**
     * The ProviderInfo list taken from AppBindData by hookProviders. It stays null until then and
     * is the same list installProviders later hands back.
     */
    private static List<ProviderInfo> providers;

    /**
     * Matches by substring of the provider class name. Returns false before hookProviders or when
     * no providers were held back.
     */
    public static boolean hasProviderContaining(String containStr) {
        if (null != providers && !providers.isEmpty()) {
            for (ProviderInfo provider : providers) {
                if (!TextUtils.isEmpty(provider.name) && provider.name.contains(containStr)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 主动执行初始化工作
     *
     * @param application
     */
    public static void initAppInitializer(Application application) {
        // Runs androidx.startup discovery by hand, which is needed once its InitializationProvider
        // has been taken out of the list. Failures are reported, not thrown.
        try {
            Class<?> classType = Class.forName("androidx.startup.AppInitializer");
            Object initObj = new ReflectMethod(classType, "getInstance", Context.class).call(null, application);
            ReflectUtils.findMethod(initObj, "discoverAndInitialize").invoke(initObj);
        } catch (Throwable e) {
            LogUtil.logError(TAG, "doAppInitializer --> " + e.getMessage());
            MultiAsyncTaskUtil.reportException(e);
        }
    }

    /**
     * Only a non-null result is cached, so a failed lookup is retried on the next call.
     */
    public static Object getActivityThread() {
        if (cachedActivityThread != null) {
            return cachedActivityThread;
        }

        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            cachedActivityThread = ReflectUtils.invokeStaticMethod(activityThreadClass,
                    "currentActivityThread", null);
        } catch (Throwable e) {
            LogUtil.logError(TAG, "getActivityThread --> " + e.getMessage());
        }
        return cachedActivityThread;
    }


    /**
     * getDeclaredField sees only one class's own fields, so the search climbs the superclass
     * chain. Each level without the field is logged, and the method returns null if none has it.
     */
    public static Field findField(Class<?> cls, String fieldName) {
        for (; cls != null; ) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (Throwable e) {
                LogUtil.logError(TAG, "getField --> " + e.getMessage());
                // search the superclass next
            }

            cls = cls.getSuperclass();
        }

        return null;
    }

    private static String getTopActivities(int size) {
        StringBuilder topActivities = new StringBuilder("");
        try {
            Object activityThread = getActivityThread();

            Class<?> activityThreadClass = activityThread.getClass();
            Field activitiesField = findField(activityThreadClass, "mActivityList");
            if (activitiesField == null) {
                activitiesField = findField(activityThreadClass, "mActivities");
            }

            Map<?, ?> activities = (Map<?, ?>) activitiesField.get(activityThread);

            if (null == activities) {
                return null;
            }

            for (Object record : activities.values()) {
                Class<?> activityRecordClass = record.getClass();

                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                Field activityField = activityRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);

                Activity activity = (Activity) activityField.get(record);
                if (activity != null) {

                    topActivities.append(activity.getClass().getName()).append("|");

                }
            }
        } catch (Throwable e) {
            LogUtil.logError(TAG, "getTopActivitys --> " + e.getMessage());
        }

        return topActivities.toString();
    }

    /**
     * mCallback is declared in Handler, hence the superclass of mH's class. The previous callback
     * becomes the delegate, and calling this twice wraps the wrapper again.
     */
    public static void hookHandler() {
        try {
            Object activityThread = getActivityThread();
            Field mHField = activityThread.getClass().getDeclaredField("mH");
            mHField.setAccessible(true);
            Object mH = mHField.get(activityThread);
            Class<?> handlerClass = mH.getClass().getSuperclass();
            if (handlerClass != null) {
                Field callbackField = handlerClass.getDeclaredField("mCallback");
                callbackField.setAccessible(true);
                Handler.Callback originCallback = (Handler.Callback) callbackField.get(mH);
                callbackField.set(mH, new HackCallback(originCallback));
            }
        } catch (Throwable e) {
            LogUtil.logError(TAG, "hookHandler --> " + e.getMessage());
        }
    }

    /**
     * 将ActivityThread中的Instrumentation替换为代理
     */
    public static void hookInstrumentation() {
        // The existing Instrumentation is wrapped, not discarded. Calling this again nests
        // proxies.
        try {
            Object activityThread = getActivityThread();
            Field instrumentationField = activityThread.getClass().getDeclaredField("mInstrumentation");
            instrumentationField.setAccessible(true);

            Instrumentation instrumentation = (Instrumentation) instrumentationField.get(activityThread);
            ProxyInstrumentation proxyIns = new ProxyInstrumentation(instrumentation);
            instrumentationField.set(activityThread, proxyIns);
        } catch (Throwable e) {
            LogUtil.logError(TAG, "hookInstrumentation --> " + e.getMessage());
            MultiAsyncTaskUtil.reportException(e);
        }
    }

    /**
     * 暂存AppBindData中的ContentProvider并将其清空,留待之后安装
     */
    public static void hookProviders() {
        // The list is saved before the field is nulled, so the framework's bind step finds no
        // providers to install. They stay uninstalled until installProviders runs.
        try {
            Object activityThread = getActivityThread();
            Class<?> appBindDataClass = Class.forName("android.app.ActivityThread$AppBindData");

            providersField = findField(appBindDataClass, "providers");
            Field mBoundApplicationField = findField(activityThread.getClass(), "mBoundApplication");
            cachedBoundApplication = mBoundApplicationField.get(activityThread);
            providers = (List<ProviderInfo>) providersField.get(cachedBoundApplication);

            if (null != providers && !providers.isEmpty()) {
                providersField.set(cachedBoundApplication, null);
            }

        } catch (Throwable e) {
            LogUtil.logError(TAG, "hookProviders --> " + e.getMessage());
            MultiAsyncTaskUtil.reportException(e);
        }
    }

    /**
     * Does nothing unless hookProviders captured AppBindData and a non-empty list. The list is put
     * back into AppBindData before installContentProviders receives it.
     */
    public static void installProviders(Application app) {
        //安装Providers
        Object activityThread = getActivityThread();
        if (null == activityThread) {
            return;
        }

        try {
            if (null == cachedBoundApplication) {
                return;
            }
            if (null != providers && !providers.isEmpty()) {
                providersField.set(cachedBoundApplication, providers);
                ReflectUtils.findMethod(activityThread, "installContentProviders", Context.class, List.class)
                        .invoke(activityThread, app, providers);
            }
        } catch (Throwable e) {
            LogUtil.logError(TAG, "installProviders --> " + e.getMessage());
            MultiAsyncTaskUtil.reportException(e);
        }
    }

    /**
     * Removes only the first match from the held list, so it must run before installProviders.
     * Returning right after the removal avoids continuing an iteration over a modified list.
     */
    public static boolean removeInitializationProvider() {
        if (null != providers && !providers.isEmpty()) {
            for (ProviderInfo provider : providers) {
                if (TextUtils.equals(provider.name, "androidx.startup.InitializationProvider")) {
                    providers.remove(provider);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the held list itself, so changes made through it affect what installProviders
     * installs.
     */
    public static List<ProviderInfo> getProviders() {
        return providers;
    }

    /**
     * Forwards every message to the previous callback. Returning false lets the Handler fall
     * through to its own handleMessage.
     */
    private final static class HackCallback implements Handler.Callback {
        private static final int MSG_LAUNCH_ACTIVITY = 100;
        private static final int MSG_CODE_114 = 114;
        private static final int MSG_LAUNCH_ACTIVITY_LEGACY = 126;
        private static final int MSG_CODE_113 = 113;
        private static final int MSG_EXECUTE_TRANSACTION = 159;
        private static final int MSG_CODE_115 = 115;
        private static final int MSG_CODE_116 = 116;
        private static final int MSG_CODE_103 = 103;
        private static final int MSG_CODE_104 = 104;
        private static final int MSG_CODE_137 = 137;

        private final Handler.Callback delegate;
        private Method getCallbacksMethod = null;

        HackCallback(Handler.Callback delegate) {
            this.delegate = delegate;
        }

        private boolean isLaunchActivityMessage(Message msg) {
            if (Build.VERSION.SDK_INT > 27) {
                if (msg.what == MSG_EXECUTE_TRANSACTION) {
                    Object mClient = msg.obj;
                    if (null != mClient) {
                        try {
                            List<Object> mActivityCallbacks = (List<Object>) getCallbacksMethod.invoke(mClient);
                            LogUtil.logInfo(TAG, "isLaunchActivity --> " + mActivityCallbacks.toString());
                            if (!mActivityCallbacks.isEmpty()) {
                                return mActivityCallbacks.get(0).getClass().getName().endsWith(".LaunchActivityItem");
                            }
                        } catch (Exception e) {
                            LogUtil.logError(TAG, "isLaunchActivity --> " + e.getMessage());
                        }
                    }
                }
                return msg.what == MSG_LAUNCH_ACTIVITY;
            }
            return msg.what == MSG_LAUNCH_ACTIVITY || msg.what == MSG_LAUNCH_ACTIVITY_LEGACY;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // An exception from the delegate is reported and the message falls through to the
            // framework handler instead of crashing the main thread.
            try {
                boolean needIntercept = false;
                if (null != delegate) {
                    if (delegate.handleMessage(msg)) {
                        needIntercept = true;
                    }
                }
                return needIntercept;
            } catch (Throwable thr) {
                //为了稳定性考虑,不接受任何异常.
                MultiAsyncTaskUtil.reportException(thr);
            }
            return false;
        }

    }
}
