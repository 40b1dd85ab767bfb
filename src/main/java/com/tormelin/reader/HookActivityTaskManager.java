/*
 * Only on API 30, wraps the IActivityTaskManager instance held by ActivityTaskManager's singleton
 * in a dynamic proxy, following the same steps as HookActivityManager. The proxy forwards each
 * call to the original object. Failures in reportSizeConfigurations are swallowed and return null;
 * other failures are unwrapped from InvocationTargetException and rethrown. Unlike that hook, it
 * first makes the singleton create its instance when none exists. If the instance is still null
 * after that, it gives up without replacing anything.
 */
package com.tormelin.reader;

import android.os.Build;

import com.tormelin.commonlib.utils.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class HookActivityTaskManager {

    private static class IActivityTaskManagerProxy implements InvocationHandler {
        private final Object realTaskManager;

        public IActivityTaskManagerProxy(Object taskManager) {
            this.realTaskManager = taskManager;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // The method name alone selects this path, so any overload named
            // reportSizeConfigurations is handled the same way.
            if ("reportSizeConfigurations".equals(method.getName())) {
                try {
                    return method.invoke(realTaskManager, args);
                } catch (Exception e) {
                    return null;
                }
            }
            try {
                return method.invoke(realTaskManager, args);
            } catch (InvocationTargetException t) {
                // Rethrowing the target exception keeps the proxy transparent: callers see the
                // same exception type they would get from the real object, not a reflection
                // wrapper.
                throw t.getTargetException();
            }
        }
    }

    public static void hookActivityTaskManager() {
        if (Build.VERSION.SDK_INT == 30) {

            try {
                // The class is looked up by name at run time; if it is absent,
                // ClassNotFoundException goes to the catch block and is logged.
                Class<?> persistentTaskManagerClass = Class.forName("android.app.ActivityTaskManager");
                Field singletonField = persistentTaskManagerClass.getDeclaredField("IActivityTaskManagerSingleton");
                singletonField.setAccessible(true);

                Object singletonValue = singletonField.get(null);
                if (singletonValue == null) {
                    return;
                }

                Class<?> singletonClass = singletonValue.getClass().getSuperclass();
                if (singletonClass == null) {
                   return;
                }

                Field persistentInstanceField = singletonClass.getDeclaredField("mInstance");
                persistentInstanceField.setAccessible(true);
                Object originInstance = persistentInstanceField.get(singletonValue);
                if (originInstance == null) {
                    // the singleton is lazy; force creation of the instance
                    java.lang.reflect.Method getMethod = singletonClass.getDeclaredMethod("get");
                    getMethod.invoke(singletonValue);
                    originInstance = persistentInstanceField.get(singletonValue);
                }

                if (originInstance == null) {
                    return;
                }

                Class<?> extraActivityTaskManagerClass = Class.forName("android.app.IActivityTaskManager");
                Class<?>[] proxyInterfaces = new Class<?>[]{extraActivityTaskManagerClass};
                Object proxyInstance = Proxy.newProxyInstance(extraActivityTaskManagerClass.getClassLoader(), proxyInterfaces,
                        new IActivityTaskManagerProxy(originInstance));

                // The field is written last, after every lookup has succeeded, so an exception at
                // any earlier step leaves the original instance untouched.
                persistentInstanceField.set(singletonValue, proxyInstance);

            } catch (Exception e) {
                Log.logThrowable(e);
            }
        }
    }
}
