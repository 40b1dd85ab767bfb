/*
 * Holds process-wide configuration for the network layer. One lazily built instance fronts a
 * static HashMap keyed by ConfigKeys, and chained setters fill that map. getValue refuses to read
 * until markReady sets the ready flag, so setup must call the setters and then markReady.
 * getConfigMap and getConfig hand out the same map directly and skip that check.
 */
package com.tormelin.net.app

import com.tormelin.extend.interceptor.BaseInterceptor
import com.tormelin.net.utils.LogUtil
import okhttp3.Cache
import okhttp3.EventListener
import okhttp3.Headers

class    Configurator {

    private fun ensureReady() {
        // The cast relies on init having stored a Boolean under this key.
        val isReady : Boolean= config.get(ConfigKeys.CONFIG_READY) as Boolean
        if (!isReady) {
            throw RuntimeException("Configuration is not ready,call configure()")
        }
    }

    init {
        // The map is static, so constructing the instance resets the ready flag to false for
        // everyone.
        config.put(ConfigKeys.CONFIG_READY, false)
    }

    private class Holder {
        companion object {
            // 此处保持Holder私有化，防止外部访问
            val  instance : Configurator = Configurator()
        }
    }
    companion object {
        private val config =
            HashMap<Any, Any>()

        fun getInstance(): Configurator {
            return Holder.instance
        }

        fun getConfigMap (): HashMap<Any, Any> {
            return config
        }
    }
    fun <T> getValue(key : Any) : T {
        ensureReady()
        // A missing key throws an exception that names the key. The cast to T is unchecked, so a
        // wrong type only fails where the caller uses the value.
        return (config!!.get(key) ?: throw NullPointerException ("${key}IS NULL")) as T
    }

    fun setDebug(debug:Boolean): Configurator {
        config.put(ConfigKeys.DEBUG, debug)
        // The debug flag is also pushed to LogUtil, so logging follows the same setting.
        LogUtil.setDebug(debug)
        return this
    }

    fun markReady() {
        config.put(ConfigKeys.CONFIG_READY, true)
    }

    fun getConfig(): HashMap<Any, Any> {
        return config
    }
    fun setCache(cache: Cache): Configurator {
        config.put(ConfigKeys.CACHE, cache)
        return this
    }



    fun setCommonHeaders(headers: Headers): Configurator {
        config.put(ConfigKeys.COMMON_HEADERS, headers)
        return this
    }

    fun setEventListenerFactory(factory:EventListener.Factory) : Configurator {
        config.put(ConfigKeys.EVENT_LISTENER_FACTORY, factory)
        return this
    }

    fun setEnableProxy(ep : Boolean) : Configurator {
        config.put(ConfigKeys.ENABLE_PROXY, ep)
        return this
    }

    fun setInterceptor(interceptor:BaseInterceptor) : Configurator {
        config.put(ConfigKeys.INTERCEPTOR, interceptor)
        return this
    }

    fun setRequestTimeout(timeout : Long) : Configurator {
        config.put(ConfigKeys.REQ_TIMEOUT, timeout)
        return this
    }

    fun setVerifyHosts ( arr : Array<String>) : Configurator{
        config.put(ConfigKeys.VERIFY_HOST, arr)
        return this
    }

    fun setApiHost (host : String) :Configurator {
        config.put(ConfigKeys.API_HOST, host)
        return this
    }
}
