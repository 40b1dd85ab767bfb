package com.tormelin.beandata.base;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Copies a bean: the copy constructors of the reply beans take every field value of the source. */
public final class BeanCopier {

    private BeanCopier() {
    }

    /** Copies the instance fields of from's class and its super classes onto to (a shallow copy). */
    public static void copy(Object from, Object to) {
        if (from == null || to == null) {
            return;
        }
        for (Class<?> type = from.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            if (!type.isInstance(to)) {
                continue;
            }
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(to, field.get(from));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
