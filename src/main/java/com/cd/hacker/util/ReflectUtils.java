package com.cd.hacker.util;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Reflection on framework classes: methods found up the class hierarchy, made accessible.
 */
public class ReflectUtils {

    /**
     * The method of the target's class or one of its superclasses.
     */
    public static Method findMethod(Object target, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        Class<?> cls = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(name + Arrays.toString(parameterTypes) + " in " + cls);
    }

    /**
     * Calls the static method that takes the given arguments (none when args is null).
     */
    public static Object invokeStaticMethod(Class<?> cls, String name, Object... args) throws ReflectiveOperationException {
        Object[] values = args == null ? new Object[0] : args;
        for (Method method : cls.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == values.length) {
                method.setAccessible(true);
                return method.invoke(null, values);
            }
        }
        throw new NoSuchMethodException(name + " in " + cls);
    }
}
