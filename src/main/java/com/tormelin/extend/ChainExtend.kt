/*
 * Lets a single request override OkHttp's connect, read and write timeouts through millisecond
 * values in its headers. An interceptor calls applyHeaderTimeouts on its chain and proceeds with
 * the chain it returns. Each header that is present wraps the previous chain through the matching
 * withXxxTimeout call. A value that is not a whole number falls back to REQ_TIMEOUT, or to 15000
 * ms.
 */
package com.tormelin.extend

import com.tormelin.net.app.ConfigKeys
import com.tormelin.net.app.NetInit
import com.tormelin.net.utils.LogUtil
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor

/**
 * 优先取 Header 设置的超时时间
 * @receiver Interceptor.Chain
 * @return Interceptor.Chain
 */
fun Interceptor.Chain.applyHeaderTimeouts(): Interceptor.Chain {
    var chain = this
    val request = request()
    // A request with no headers at all gets the original chain back unchanged.
    if (request.headers.size > 0) {
        val connectTimeoutMillis = request.header("CONNECTTIMEOUTMILLIS")
        val readTimeoutMillis = request.header("READTIMEOUTMILLIS")
        val writeTimeoutMillis = request.header("WRITETIMEOUTMILLIS")

        if (NetInit.isDebug()) {
            LogUtil.log(">>>>>>>>>>>>>result>>>>>>>>>Interceptor.Chain setTimeoutByHeader chain:${chain.hashCode()} chain.request:${request.hashCode()} get by header " + "\nconnectTimeout:${connectTimeoutMillis} readTimeout:${readTimeoutMillis} writeTimeout:${writeTimeoutMillis}")
        }
        val defaultTime = getDefaultTimeout()

        // A missing or empty header leaves that timeout as it was. For example, a connect header
        // of "5000" and no read header give a 5000 ms connect timeout and the client's own read
        // timeout.
        if (!connectTimeoutMillis.isNullOrEmpty()) {
            // Any exception from building the new chain is dropped and chain keeps its previous
            // value, so the remaining headers are still applied.
            try {
                val time = connectTimeoutMillis.toLongOrNull() ?: defaultTime
                // 优先取 Header 的 connectTimeout
                chain = chain.withConnectTimeout(
                    time.toInt(),
                    TimeUnit.MILLISECONDS
                )
            } catch (ignored: Exception) {
            }
        }

        if (!readTimeoutMillis.isNullOrEmpty()) {
            try {
                val time = readTimeoutMillis.toLongOrNull() ?: defaultTime
                // 优先取 Header 的 readTimeout
                chain = chain.withReadTimeout(
                    time.toInt(),
                    TimeUnit.MILLISECONDS
                )
            } catch (ignored: Exception) {
            }
        }

        if (!writeTimeoutMillis.isNullOrEmpty()) {
            try {
                val time = writeTimeoutMillis.toLongOrNull() ?: defaultTime
                // 优先取 Header 的 writeTimeout
                chain = chain.withWriteTimeout(
                    time.toInt(),
                    TimeUnit.MILLISECONDS
                )
            } catch (ignored: Exception) {
            }
        }
    }
    return chain
}

// 未配置 REQ_TIMEOUT 时默认 15000 毫秒
private fun getDefaultTimeout(): Long {
    return NetInit.getConfiguration(ConfigKeys.REQ_TIMEOUT) as Long? ?: 15000L
}
