package com.tormelin.extend

import com.tormelin.extend.data.PullHelper
import com.tormelin.extend.resolver.ResolverFactory
import com.tormelin.net.app.NetInit
import com.tormelin.net.utils.LogUtil

/**
 * Reads what an earlier request saved to its cache file, parsed the way the request parses it:
 * HttpCacheHelper.Companion.newBuilder().responseClass(X.class)[.resolver(R.class)].filePath(path).load().
 */
class HttpCacheHelper private constructor() {
    private var responseClass: Class<*>? = null
    private var resolver: Class<*>? = null
    private var filePath: String? = null

    companion object {
        fun newBuilder(): HttpCacheHelper = HttpCacheHelper()
    }

    fun responseClass(responseClass: Class<*>?) = apply { this.responseClass = responseClass }
    fun resolver(resolver: Class<*>?) = apply { this.resolver = resolver }
    fun filePath(filePath: String?) = apply { this.filePath = filePath }

    /**
     * The cached data, or null when there is no file or it does not parse.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> load(): T? {
        val bytes = PullHelper.readBytes(filePath)
        if (bytes == null || bytes.isEmpty()) return null
        return try {
            ResolverFactory.resolve((resolver ?: NetInit.resolverClass)?.name)
                .deserialize(responseClass ?: String::class.java, bytes) as T?
        } catch (e: Exception) {
            LogUtil.error(e)
            null
        }
    }
}
