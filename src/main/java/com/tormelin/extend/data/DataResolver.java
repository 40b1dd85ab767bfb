/*
 * Declares how data is keyed, decoded from bytes into a type, and sized.
 */
package com.tormelin.extend.data;

public interface DataResolver {
    String getCacheKey();

    String encodeKey(String value);

    <T> Object deserialize(Class<T> clazz,byte[] bytes) throws Exception;

    <T> long sizeOf(T value);
}
