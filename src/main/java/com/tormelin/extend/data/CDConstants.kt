/*
 * Holds one shared constant: a local-cache expiry of ten minutes (600000 ms).
 */
package com.tormelin.extend.data

class CDConstants
{
    companion object {
        /**
         * 缓存在本地的数据过期时间
         */
        const val cacheExpireMillis = 10 * 60 * 1000L
    }

}
