package com.cd.hacker.util;

import java.lang.reflect.Method;

/**
 * One method of a class, looked up once and called by reflection.
 */
public class ReflectMethod {

    private final Method method;

    public ReflectMethod(Class<?> cls, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        method = ReflectUtils.findMethod(cls, name, parameterTypes);
    }

    /**
     * Calls the method on the receiver (null for a static method).
     */
    public Object call(Object receiver, Object... args) throws ReflectiveOperationException {
        return method.invoke(receiver, args);
    }
}
