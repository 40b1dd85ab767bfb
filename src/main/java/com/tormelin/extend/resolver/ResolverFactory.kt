/*
 * Creates DataResolver instances from a class name by reflection and caches each one by name, so
 * repeated calls with the same name return the same instance.
 */
package com.tormelin.extend.resolver

import com.tormelin.extend.data.DataResolver
import com.tormelin.net.app.NetInit

object ResolverFactory {
    val resolverCache = hashMapOf<String, DataResolver>()

    fun resolve(className: String?): DataResolver {
        // A null or empty name falls back to the class configured in NetInit.resolverClass.
        val name = if (className.isNullOrEmpty()) NetInit.resolverClass?.name ?: "" else className
        resolverCache[name]?.let {
            return it
        }
        val resolver = Class.forName(name).getDeclaredConstructor().newInstance() as DataResolver
        resolverCache[name] = resolver
        return resolver
    }
}
