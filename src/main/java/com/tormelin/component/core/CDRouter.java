/*
 * Routing entry points built on ARouter. The build methods return a PostcardWrapper, and only
 * build(String) and build(String, true) apply the default transition. The navigation and
 * getService methods pass a path, wrapped postcard or service class to ARouter. They catch any
 * Throwable, print it and return null, so callers must handle null. The analytics getters are
 * getService calls for fixed interfaces.
 */
package com.tormelin.component.core;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tormelin.component.core.service.AnalyticsAfService;
import com.tormelin.component.core.service.AnalyticsSaService;

public class CDRouter {
    public static final String SERVICE_ANALYTICS_SA = "/cdc_analytics_sa/service";
    public static final String SERVICE_ANALYTICS_AF = "/cdc_analytics_af/service";

    public static PostcardWrapper build(String path) {
        return build(path, true);
    }

    /**
     * Passing false gives a wrapper with no transition call at all, the same result as
     * buildWithThemeAnim, not the explicit (0, 0) transition of buildWithoutAnim.
     */
    public static PostcardWrapper build(String path, boolean isUseDefaultAnim) {
        PostcardWrapper postcard = new PostcardWrapper(path);
        if (isUseDefaultAnim) {
            postcard.withDefaultTrans();
        }
        return postcard;
    }

    /**
     * The Uri overload never applies the default transition.
     */
    public static PostcardWrapper build(Uri url) {
        return new PostcardWrapper(url);
    }

    @Nullable
    public static Object navigation(String path) {
        try {
            return ARouter.getInstance().build(path).navigation();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public static Object navigation(Context context, PostcardWrapper postcard, int requestCode, NavigationCallback callback) {
        try {
            // A null postcard throws inside the try, so it is printed and this returns null rather
            // than propagating.
            return ARouter.getInstance().navigation(context, postcard.getPostcard(), requestCode, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public static <T> T getService(Class<? extends T> clazz) {
        try {
            // ARouter resolves a service by its interface class; the result is returned as T
            // without a checked cast.
            return ARouter.getInstance().navigation(clazz);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike the navigation methods, inject has no try/catch, so its failures reach the caller.
     */
    public static void inject(Object thiz) {
        ARouter.getInstance().inject(thiz);
    }

    public static PostcardWrapper buildWithThemeAnim(String path) {
        return new PostcardWrapper(path);
    }

    public static PostcardWrapper buildWithoutAnim(String path) {
        // withTransition returns the wrapper, so the explicit (0, 0) transition can be chained
        // straight onto construction.
        return new PostcardWrapper(path).withTransition(0, 0);
    }

    @Nullable
    public static AnalyticsAfService getAnalyticsAfService() {
        return getService(AnalyticsAfService.class);
    }

    @Nullable
    public static AnalyticsSaService getAnalyticsSaService() {
        return getService(AnalyticsSaService.class);
    }
}
