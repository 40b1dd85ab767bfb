package com.tormelin.content.response.parser;

import java.lang.reflect.ParameterizedType;

/**
 * An element parser; newItem() makes the element of the type it is declared for.
 */
public abstract class AbsProtocolParser<T> implements ProtocolParser<T> {
    @SuppressWarnings("unchecked")
    public T newItem() {
        try {
            Class<T> clazz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            return clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
