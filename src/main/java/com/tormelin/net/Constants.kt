/*
 * Shared network constants: a default timeout of 15000 ms, plus key names for the request-time
 * header and the parse-data cache.
 */
package com.tormelin.net

class Constants {
    companion object {
        const val DEFAULT_TIMEOUT = 15 * 1000L
        const val REQUEST_TIME_KEY = "REQUEST_TIME"

        const val PARSE_DATA_CACHE_KEY_HEADER = "PARSE_DATA_CACHE_KEY_HEADER"
    }
}
