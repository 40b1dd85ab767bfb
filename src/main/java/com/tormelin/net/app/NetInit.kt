package com.tormelin.net.app

import android.content.Context

/**
 * Entry to the network configuration: configure() records the context and the default resolver,
 * then hands out the Configurator whose setters fill the shared config map.
 */
object NetInit {
    var context: Context? = null
        private set

    /** Resolver used when a request names none. */
    var resolverClass: Class<*>? = null
        private set

    fun configure(context: Context, resolverClass: Class<*>): Configurator {
        this.context = context.applicationContext ?: context
        this.resolverClass = resolverClass
        return Configurator.getInstance()
    }

    /**
     * Throws until markReady has been called, and for a key that was never set.
     */
    fun getConfiguration(key: Any): Any? = Configurator.getInstance().getValue<Any?>(key)

    fun isDebug(): Boolean = Configurator.getConfigMap()[ConfigKeys.DEBUG] as? Boolean ?: false

    fun getBaseUrl(): String = getConfiguration(ConfigKeys.API_HOST) as String
}
