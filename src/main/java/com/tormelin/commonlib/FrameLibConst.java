/*
 * Keeps process-wide app state in static fields and sets it up once. setContext copies one context
 * into several other holders. init3 calls setContext on every call but runs the rest of its setup
 * only the first time, reading the root path, package name, app ids and channel from that context.
 * getContext falls back to fetching the running Application through reflection when no context has
 * been set. getClientProId and getPayAppId prefer a resource looked up by name and otherwise read
 * a bundled integer resource.
 */
package com.tormelin.commonlib;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tormelin.commonlib.analytics.AnalyticsFactory;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Utils;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.LanguageUtils;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.commonlib.utils.LogManager;
import com.tormelin.resource.dynamic.DynamicResource;

import java.io.File;
import java.lang.reflect.Method;

public class FrameLibConst {
    public static Context appContext = null;
    /**
     * Null until init3 runs, whereas handler exists from class load.
     */
    public static Handler mainHandler = null;
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static boolean isDebug = BuildConfig.DEBUG;
    public static boolean initialized = false;
    public static String channel;
    public static String proId;
    public static int payAppId;
    public static boolean sdkReady;
    public static boolean debugEnabled;

    /**
     * Also writes com.tormelin.frame.FrameConst.appContext so both fields hold the same context;
     * change the context through here rather than assigning appContext directly.
     */
    public static void setContext(Context context) {
        appContext = context;
        com.tormelin.frame.FrameConst.appContext = context;
        com.tormelin.frame.UiThreadHelper.appContext = context;
        AppContext.context = context;
        CommonFlags.context = context;
        // Stored only when the application context really is an Application; otherwise
        // AppContext.application keeps its earlier value.
        if (context != null && context.getApplicationContext() instanceof Application) {
            AppContext.application = (Application) context.getApplicationContext();
        }
    }

    /**
     * Returns the cached context. On first need it reads the current Application through
     * reflection on android.app.ActivityThread, then caches the DynamicResource wrapper, or the
     * raw Application if wrapping gives null. It assigns only appContext, not the other holders
     * that setContext fills, and returns null if reflection fails or yields no Application.
     */
    public static Context getContext() {
        if (null != appContext) {
            return appContext;
        }

        try {
            //使用反射方法
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Method getApplication = activityThreadClass.getMethod("getApplication");
            Application app = (Application) getApplication.invoke(activityThread);

            if (null != app) {
                Context context = DynamicResource.wrapContextSafely(app);
                if (null != context) {
                    appContext = context;
                } else {
                    appContext = app;
                }
            }
        } catch (Exception e) {
            Log.logException(e);
        }

        return appContext;
    }

    /**
     * A positive id means a string resource named client_proid_new exists, and that resource wins;
     * otherwise the bundled client_proid integer is read and turned into text, which needs
     * appContext to be non-null.
     */
    public static String getClientProId() {
        int resId = ResourceExtractor.getResourceIdByName("client_proid_new", "string");
        if (resId > 0) {
            return ResourceExtractor.getString2(resId);
        }
        return String.valueOf(appContext.getResources().getInteger(R.integer.client_proid));
    }

    public static int getPayAppId() {
        // Same lookup order as getClientProId: an integer resource named PAY_APP_ID_NEW if it
        // exists, else the bundled PAY_APP_ID.
        int test = ResourceExtractor.getResourceIdByName("PAY_APP_ID_NEW", "integer");
        if (test > 0) {
            return ResourceExtractor.getInteger2(test);
        }
        return appContext.getResources().getInteger(R.integer.PAY_APP_ID);
    }

    /**
     * Guards init3 so its setup runs once; it is set in finally, so a first attempt that fails
     * part-way is not retried.
     */
    private static boolean initDone = false;

    public static void  init3(Context context) {
        if(null == context){return;}
        // Runs before the initDone check, so every call, even a repeat, replaces the shared
        // context.
        setContext(context);
        if (initDone) return;
        try {
            mainHandler = new Handler(Looper.getMainLooper());
            if (appContext.getApplicationContext() instanceof Application) {
                com.tormelin.common.ActivityManager.getInstance().register((Application) appContext.getApplicationContext());
            }
            // With a separator of / and a root_path resource value of app, rootPath becomes /app.
            FrameLibConst.rootPath = File.separator + appContext.getResources().getString(R.string.root_path);
            setPackageName(appContext.getPackageName());
            // Must come after setContext, because both getters it calls read resources through
            // appContext.
            initAppIds();
            StorageUtils.initRootDirAsync();
            channel = Utils.getChannel(appContext);
            LanguageUtils.attachLocaleContext(appContext);
            try {
                // Wrapped on its own so a failing analytics init is only logged and the remaining
                // setup is not skipped.
                AnalyticsFactory.getAnalytics().init(context);
            } catch (Exception e) {
                Log.logException(e);
            }
        } catch (Throwable e) {
            LogManager.logError(e);
        }finally {
            initDone = true;
        }
    }

    /** The app's language id. */
    public static int getLanguage() {
        return com.tormelin.commonlib.common.SystemConst.langId;
    }

    public static void initAppIds() {
        payAppId = getPayAppId();
        proId = getClientProId();
    }


    /**
     * Starts as / until init3 or setRootPath replaces it; the other path fields below start null
     * and change only through their setters.
     */
    private static String rootPath = "/";
    private static String relativePathHead;
    private static String broadcastStartCleanup;
    private static String memoryRootPath;
    private static String packageName;

    public static String getRootPath() {
        return rootPath;
    }

    public static void setRootPath(String shelfRootPath) {
        rootPath = shelfRootPath;
    }

    public static String getRelativePathHead() {
        return relativePathHead;
    }

    public static void setRelativePathHead(String relativePathHead) {
        FrameLibConst.relativePathHead = relativePathHead;
    }

    public static String getBroadcastStartCleanup() {
        return broadcastStartCleanup;
    }

    public static void setBroadcastStartCleanup(String broadcastStartCleanup) {
        FrameLibConst.broadcastStartCleanup = broadcastStartCleanup;
    }


    public static String getMemoryRootPath() {
        return memoryRootPath;
    }

    public static void setMemoryRootPath(String memoryRootPath) {
        FrameLibConst.memoryRootPath = memoryRootPath;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static void setPackageName(String packageName) {
        FrameLibConst.packageName = packageName;
    }

}
