/*
 * Only on API 28 to 30, replaces the cached instance inside ActivityManager's
 * IActivityManagerSingleton with a dynamic proxy that forwards every call to the real instance.
 * The proxy changes behavior for one method only: when reportSizeConfigurations throws, the
 * exception is dropped and null is returned. For every other method, an InvocationTargetException
 * is unwrapped so the caller sees the real target exception. A reflection failure is logged, and
 * because the field is set last, the original instance stays in place.
 */
package com.tormelin.reader;

import android.app.ActivityManager;
import android.os.Build;

import com.tormelin.commonlib.utils.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class HookActivityManager {
    private static class IActivityManagerProxy implements InvocationHandler {
        private final Object realManager;

        public IActivityManagerProxy(Object manager) {
            this.realManager = manager;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if ("reportSizeConfigurations".equals(method.getName())) {
                try {
                    // Catching Exception here also covers InvocationTargetException, so a failure
                    // inside the real call and a reflection error both turn into null.
                    return method.invoke(realManager, args);
                } catch (Exception e) {
                    return null;
                }
            }
            try {
                return method.invoke(realManager, args);
            } catch (InvocationTargetException t) {
                throw t.getTargetException();
            }
        }
    }

    public static void hookIActivityManager() {
        // Three exact API levels are checked, so any older or newer version skips the hook
        // entirely.
        if (Build.VERSION.SDK_INT == 28 || Build.VERSION.SDK_INT == 29 || Build.VERSION.SDK_INT == 30) {
            try {
                Field singletonField = ActivityManager.class.getDeclaredField("IActivityManagerSingleton");
                singletonField.setAccessible(true);
                Object singletonValue = singletonField.get(null);
                if (singletonValue == null) {
                    return;
                }
                // mInstance is looked up on the superclass of the value's runtime class rather
                // than on that class itself; a null superclass ends the hook.
                Class<?> singletonClass = singletonValue.getClass().getSuperclass();
                if (singletonClass == null) {
                    return;
                }
                Field instanceField = singletonClass.getDeclaredField("mInstance");
                instanceField.setAccessible(true);
                Object realManager = instanceField.get(singletonValue);
                Class<?> managerInterface = Class.forName("android.app.IActivityManager");
                Class<?>[] proxyInterfaces = new Class[]{managerInterface};
                // The proxy implements only IActivityManager and is created with that interface's
                // class loader. Any code that reads the singleton afterwards gets the proxy in
                // place of the real object.
                instanceField.set(singletonValue, Proxy.newProxyInstance(managerInterface.getClassLoader(), proxyInterfaces,
                        new IActivityManagerProxy(realManager)));
            } catch (Exception e) {
                Log.logThrowable(e);
            }
        }
    }


}
