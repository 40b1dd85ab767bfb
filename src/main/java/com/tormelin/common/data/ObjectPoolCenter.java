package com.tormelin.common.data;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * One object pool per class. A class nobody registered gets a pool whose objects come from its
 * no-argument constructor.
 */
public class ObjectPoolCenter {
    private static final int DEFAULT_SIZE = 10;
    private static final Map<Class<?>, ObjectPool<?>> pools = new HashMap<>();

    public static synchronized <T> void register(Class<T> cls, ObjectPool<T> pool) {
        pools.put(cls, pool);
    }

    public static <T> void register(Class<T> cls, ObjectFactory<T> factory) {
        register(cls, new ObjectPool<>(factory, DEFAULT_SIZE));
    }

    public static <T> void register(Class<T> cls, ObjectFactory<T> factory, int maxSize) {
        register(cls, new ObjectPool<>(factory, maxSize));
    }

    /** threadSafe is accepted for the callers that ask for it; every pool is thread safe. */
    public static <T> void register(Class<T> cls, ObjectFactory<T> factory, int maxSize, boolean threadSafe) {
        register(cls, new ObjectPool<>(factory, maxSize));
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ObjectPool<T> getInstance(Class<T> cls) {
        ObjectPool<T> pool = (ObjectPool<T>) pools.get(cls);
        if (pool == null) {
            pool = new ObjectPool<>(new ConstructorFactory<>(cls), DEFAULT_SIZE);
            pools.put(cls, pool);
        }
        return pool;
    }

    private static final class ConstructorFactory<T> implements ObjectFactory<T> {
        private final Class<T> cls;

        ConstructorFactory(Class<T> cls) {
            this.cls = cls;
        }

        @Override
        public T create() {
            try {
                Constructor<T> constructor = cls.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no pool registered for " + cls.getName(), e);
            }
        }
    }
}
