package com.tormelin.net.app

/**
 * Keys of the shared network configuration held by Configurator.
 */
enum class ConfigKeys {
    CONFIG_READY,
    DEBUG,
    API_HOST,
    CACHE,
    COMMON_HEADERS,
    EVENT_LISTENER_FACTORY,
    ENABLE_PROXY,
    INTERCEPTOR,
    REQ_TIMEOUT,
    VERIFY_HOST
}
