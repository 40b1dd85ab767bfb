package com.tormelin.common.data;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Object pools kept per context (an activity's views), dropped when it is destroyed.
 */
public class ContextObjectPoolCenter {
    private static final Map<Context, Map<Class<?>, ObjectPool<?>>> pools = new WeakHashMap<>();

    public static synchronized <T> void register(Context context, Class<T> cls, ObjectFactory<T> factory, int maxSize) {
        ObjectPool<T> pool = new ObjectPool<>(factory, maxSize);
        pool.setContext(context);
        Map<Class<?>, ObjectPool<?>> map = pools.get(context);
        if (map == null) {
            map = new HashMap<>();
            pools.put(context, map);
        }
        map.put(cls, pool);
    }

    /** The pool registered for the context, null when there is none. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> ObjectPool<T> getInstance(Context context, Class<T> cls) {
        Map<Class<?>, ObjectPool<?>> map = pools.get(context);
        return map == null ? null : (ObjectPool<T>) map.get(cls);
    }

    public static synchronized void onDestroy(Context context) {
        Map<Class<?>, ObjectPool<?>> map = pools.remove(context);
        if (map != null) {
            for (ObjectPool<?> pool : map.values()) {
                pool.clear();
            }
        }
    }
}
