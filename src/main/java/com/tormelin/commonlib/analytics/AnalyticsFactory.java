/*
 * Builds one process-wide analytics object that passes every call on to several analytics back
 * ends, each loaded by class name, so a back end that cannot be loaded drops out without breaking
 * the build. getAnalytics fills the static wrapper lazily from analyticsClassNames, then appends
 * the Appsflyer implementation when a stored flag is true; addApi appends further back ends. The
 * wrapper keeps the back ends in a list and calls each in turn, skipping null slots and logging
 * caught failures. addApi also writes the flag that isNeedInitAppsflyer reads, so an addApi call
 * changes what getAnalytics loads the next time the wrapper is built from scratch.
 */
package com.tormelin.commonlib.analytics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tormelin.analytics.AnalyticsApi;
import com.tormelin.analytics.AnalyticsApiAdapter;
import com.tormelin.analytics.AppLinkCallBack;
import com.tormelin.analytics.RemoteConfigCallBack;
import com.tormelin.apilib.db.SpApi;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.commonlib.utils.TestConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AnalyticsFactory {
    /**
     * Set once by getAnalytics and reused afterwards; addApi builds it first when needed, so it is
     * never null when an api is appended.
     */
    static AnalyticsWrapper wrapper;

    public static final String googleImplClass = "com.tormelin.analytics.google.GoogleAnalyticsImpl";
    public static final String kochavaImplClass = "com.tormelin.analytics.kochava.KochavaAnalyticsImpl";
    public static final String facebookInitiatorClass = "com.tormelin.facebooksdk.FacebookInitiator";
    public static final String analyticsImplClass = "com.tormelin.analytics.AnalyticsImpl";
    public static final String adjustImplClass = "com.tormelin.analytics.adjust.AdjustAnalyticsImpl";
    public static final String appsflyerImplClass = "com.tormelin.analytics.appsflyer.AnalyticsAppsflyerImpl";

    /**
     * This order is the order in which each wrapper call reaches the back ends; the Appsflyer
     * class is not listed here and is appended only when the stored flag is true.
     */
    public static final String[] analyticsClassNames = new String[]{
            analyticsImplClass,
            googleImplClass,
            kochavaImplClass,
            facebookInitiatorClass,
            adjustImplClass,
    };

    /**
     * 添加api
     * */
    public static void addApi(AnalyticsApi api){
        // Refusing null here means the wrapper list gains nulls only from failed reflective loads.
        if (api == null) return;
        if (null == wrapper) {
            getAnalytics();
        }
        // Once the stored flag reads true, the api is not added at all; otherwise the flag is
        // stored as true and the api is appended, so only a call made while the flag is false
        // reaches the wrapper.
        if (isNeedInitAppsflyer()) {
            return;
        }
        SpApi.instance.getSharedPreferences("KEY_NEED_INIT_APPSFLYER", 0).edit().putBoolean(needInitAppsflyerKey, true).apply();

        wrapper.addApi(api);
    }

    public static AnalyticsApi getAnalytics() {
        if (null == wrapper) {
            // Each name is created through its no-argument constructor, and a failed load leaves
            // its slot null, which every wrapper method skips. For example, if the Kochava class
            // is absent, apis holds four objects and one null. Only the three checked reflection
            // exceptions are caught, so a class that is not an AnalyticsApi throws
            // ClassCastException out of this method.
            int l = analyticsClassNames.length;

            AnalyticsApi[] apis = new AnalyticsApi[l];

            for (int i = 0; i < l; i++) {
                String name = analyticsClassNames[i];
                try {
                    apis[i] = (AnalyticsApi) Class.forName(name).newInstance();
                } catch (ClassNotFoundException e) {
                    Log.s(e);
                } catch (InstantiationException e) {
                    Log.s(e);
                } catch (IllegalAccessException e) {
                    Log.s(e);
                }
            }

            wrapper = new AnalyticsWrapper(apis);

            // Appsflyer goes after the fixed list, so among these back ends it receives each call
            // last.
            if (isNeedInitAppsflyer()) {
                try {
                    Class<?> appsflyerClass = Class.forName(appsflyerImplClass);
                    wrapper.addApi((AnalyticsApi) appsflyerClass.newInstance());
                } catch (ClassNotFoundException e) {
                    Log.s(e);
                } catch (InstantiationException e) {
                    Log.s(e);
                } catch (IllegalAccessException e) {
                    Log.s(e);
                }
            }
        }

        return wrapper;
    }

    public static final String needInitAppsflyerKey = "NEED_INIT_APPSFLYER";

    private static boolean isNeedInitAppsflyer() {
        return SpApi.instance.getSharedPreferences("KEY_NEED_INIT_APPSFLYER", 0).getBoolean(needInitAppsflyerKey, false);
    }

    /**
     * Implements AnalyticsApi by passing each call to every listed back end in list order.
     */
    private static class AnalyticsWrapper extends AnalyticsApiAdapter {
        private List<AnalyticsApi> apis = new ArrayList<AnalyticsApi>();

        public AnalyticsWrapper(AnalyticsApi... arg) {
            apis.addAll(Arrays.asList(arg));
        }

        /**
         * contains compares with equals, so adding the same object twice keeps a single entry.
         */
        public void addApi(AnalyticsApi api) {
            if (!apis.contains(api)) {
                apis.add(api);
            }
        }

        @Override
        public void handleAppLink(Context context, AppLinkCallBack callBack) {
            if (TestConfig.getInstance().isDebug()) {
            }
            // This loop and those in onEvent, requestInstallRefer and requestRemoteConfig catch
            // Throwable, so even an Error from one back end is logged and the loop goes on. The
            // methods that catch only Exception let an Error end the loop, and the back ends after
            // it are not called.
            for (AnalyticsApi api : apis) {
                if (api == null) continue;
                if (TestConfig.getInstance().isDebug()) {
                }
                try {
                    api.handleAppLink(context, callBack);
                } catch (Throwable e) {
                    Log.s(e);
                }
            }
        }

        @Override
        public void init(Context context) {
            for (AnalyticsApi api : apis) {
                if (api == null) continue;
                try {
                    api.init(context);
                } catch (Exception e) {
                    Log.s(e);
                }
            }
        }

        @Override
        public void logEvent(String eventId) {
            for (AnalyticsApi api : apis) {
                if (api == null) continue;
                try {
                    api.logEvent(eventId);
                } catch (Exception e) {
                    Log.s(e);
                }
            }
        }

        @Override
        public void onEvent(Context context, String eventKey, Bundle bundle) {
            for (AnalyticsApi api : apis) {
                if (api == null) continue;
                try {
                    api.onEvent(context, eventKey, bundle);
                } catch (Throwable e) {
                    Log.s(e);
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            for (AnalyticsApi api : apis) {
                if (api == null) continue;
                try {
                    api.onReceive(context, intent);
                } catch (Exception e) {
                    Log.s(e);
                }
            }
        }

        @Override
        public void requestInstallRefer(AppLinkCallBack callBack) {
            for (AnalyticsApi api : apis) {
                if (api == null) continue;
                try {
                    api.requestInstallRefer(callBack);
                } catch (Throwable e) {
                    Log.s(e);
                }
            }
        }

        @Override
        public void requestRemoteConfig(
                RemoteConfigCallBack remoteConfigCallBack) {
            for (AnalyticsApi api : apis) {
                if (api == null) continue;

                try {
                    api.requestRemoteConfig(remoteConfigCallBack);
                } catch (Throwable t) {
                    // Failures here go to printStackTrace instead of Log.s.
                    t.printStackTrace();
                }
            }
        }

        @Override
        public void logEvent(String eventKey, String lable) {
            for (AnalyticsApi api : apis) {
                if (api == null) continue;
                try {
                    api.logEvent(eventKey, lable);
                } catch (Exception e) {
                    Log.s(e);
                }
            }
        }

        @Override
        public void logEvent(String eventKey, Map<String, String> msg) {
            for (AnalyticsApi api : apis) {
                if (api == null) continue;
                try {
                    api.logEvent(eventKey, msg);
                } catch (Exception e) {
                    Log.s(e);
                }
            }
        }

        @Override
        public void logEvent(Context context, String eventKey, Map<String, String> msg) {
            for (AnalyticsApi api : apis) {
                if (api == null) continue;
                try {
                    api.logEvent(context, eventKey, msg);
                } catch (Exception e) {
                    Log.s(e);
                }
            }
        }
    }
}
