// Stand-in for ARouter: routes a path to the class whose @Route names it. ARouter's annotation processor would
// generate the table of the app's routes; ROUTES is that table. A provider is created once and init with the
// application context.
package com.alibaba.android.arouter.launcher;

import android.app.Application;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.HashMap;
import java.util.Map;

public final class ARouter {
    private static final String[] ROUTES = {
            "com.fenberen.pay.google.billing.local.GoodsInfoInstance",
            "com.tormelin.router.GooglePayInstance",
    };
    private static final ARouter INSTANCE = new ARouter();
    private final Map<String, Object> providers = new HashMap<>();

    public static ARouter getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** The provider of the path (created and init once), or null when no class declares it. */
    public synchronized Object navigate(String path) {
        if (providers.containsKey(path)) {
            return providers.get(path);
        }
        for (String name : ROUTES) {
            try {
                Class<?> type = Class.forName(name);
                Route route = type.getAnnotation(Route.class);
                if (route != null && route.path().equals(path)) {
                    Object target = type.getDeclaredConstructor().newInstance();
                    if (target instanceof IProvider) {
                        ((IProvider) target).init(application());
                    }
                    providers.put(path, target);
                    return target;
                }
            } catch (ReflectiveOperationException | LinkageError e) {
                // a route class left out of this build
            }
        }
        return null;
    }

    private static Application application() throws ReflectiveOperationException {
        return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }
}
