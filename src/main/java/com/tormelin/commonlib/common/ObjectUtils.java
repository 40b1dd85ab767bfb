/*
 * Copies each public field of src's runtime class, inherited ones included, onto target by
 * reflection, logging and skipping any field that fails to copy.
 */
package com.tormelin.commonlib.common;

import com.tormelin.commonlib.utils.Log;

import java.lang.reflect.Field;

public class ObjectUtils {

    public static <T> void copyFields(T src, T target) {
        Class<?> cls = src.getClass();
        for (Field field : cls.getFields()) {
            try {
                field.set(target, field.get(src));
            } catch (Throwable e) {
                Log.s(e);
            }
        }
    }
}
