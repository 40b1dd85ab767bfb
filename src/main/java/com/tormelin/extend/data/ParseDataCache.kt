package com.tormelin.extend.data

import android.util.LruCache

/**
 * Hands parsed replies from RequestInterceptor to the callback without parsing twice. The key
 * travels in the PARSE_DATA_CACHE_KEY_HEADER header of the reply.
 */
object ParseDataCache {
    private val cache = LruCache<String, Any>(32)

    fun cacheKeyOf(data: Any): String = data.javaClass.name + "@" + System.identityHashCode(data)

    fun put(key: String, data: Any) {
        cache.put(key, data)
    }

    fun get(key: String?): Any? = if (key == null) null else cache.get(key)
}
