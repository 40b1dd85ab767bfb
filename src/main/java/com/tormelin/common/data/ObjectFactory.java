package com.tormelin.common.data;

import android.content.Context;

/**
 * Makes the objects of a pool, and readies one that goes back.
 */
public interface ObjectFactory<T> {
    T create();

    /** For pools kept per context (views); the plain create() by default. */
    default T create(Context context) {
        return create();
    }

    default void release(T obj) {
        ObjectFactoryDefaults.release(this, obj);
    }
}
