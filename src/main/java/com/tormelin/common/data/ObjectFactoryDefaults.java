package com.tormelin.common.data;

/**
 * What a factory does by default with an object given back to its pool.
 */
public class ObjectFactoryDefaults {

    public static void release(ObjectFactory<?> factory, Object obj) {
        if (obj instanceof Recyclable) {
            ((Recyclable) obj).onRelease();
        }
    }
}
