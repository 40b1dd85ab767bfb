/*
 * An OkHttp interceptor that removes the per-request timeout headers before the request is sent,
 * applies timeouts through applyHeaderTimeouts, and times the call. It stamps the network round
 * trip onto the returned response as the REQUEST_TIME header. In debug mode it also logs that
 * figure, the total elapsed time and the chain's timeouts.
 */
package com.tormelin.net.interceptor

import com.tormelin.extend.applyHeaderTimeouts
import com.tormelin.net.Constants
import com.tormelin.net.app.NetInit
import com.tormelin.net.utils.LogUtil
import okhttp3.Interceptor
import okhttp3.Response

class RequestTimeInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val start = System.currentTimeMillis()
        val newRequestBuilder = request.newBuilder()
        // The per-request timeout headers are not sent on with the request
        newRequestBuilder.removeHeader("CONNECTTIMEOUTMILLIS")
        newRequestBuilder.removeHeader("READTIMEOUTMILLIS")
        newRequestBuilder.removeHeader("WRITETIMEOUTMILLIS")
        // The timeout-adjusted chain is the one used to proceed, so the timeouts apply to this
        // request.
        val chainResult = chain.applyHeaderTimeouts()
        request = newRequestBuilder.build()
        val result = chainResult.proceed(request)
        val end = System.currentTimeMillis()
        val completeTime = end - start
        // Covers only the exchange as OkHttp recorded it. For example, sent at 1000 and received
        // at 1250 gives 250, while completeTime also counts everything after this interceptor.
        val durationTimeMills = result.receivedResponseAtMillis - result.sentRequestAtMillis
        if (NetInit.isDebug()) {
            LogUtil.log(">>>>>>>>>>>>>result>>>>>>>>>RequestTimeInterceptor after chain.proceed completeTime:" + completeTime + " durationTimeMills:" + durationTimeMills + " chain.connectTimeoutMillis:" + chainResult.connectTimeoutMillis() + " chain.readTimeoutMillis:" + chainResult.readTimeoutMillis() + " chain.writeTimeoutMillis:" + chainResult.writeTimeoutMillis())
        }

        // header() replaces any existing REQUEST_TIME value instead of adding a second one.
        return result.newBuilder().header(
            Constants.REQUEST_TIME_KEY, durationTimeMills.toString()
        ).build()
    }
}
