/*
 * Holds a synchronous response's status code, body and error, plus an optional OkHttp Response
 * from which parsed data is fetched through cache helpers on every read.
 */
package com.tormelin.net.poxy

import com.tormelin.extend.OKHttpResponseExtendKt.getParseDataFromCache
import com.tormelin.extend.OKHttpResponseExtendKt.getParseDataPairFromCache
import okhttp3.Response
import okhttp3.ResponseBody

data class SynResponseData(var code: Int, val responseBody: ResponseBody?, var t: Throwable?) {

    constructor (code: Int, responseBody: ResponseBody?, t: Throwable?, response: Response?) : this(code, responseBody,t) {
        this.response = response
    }

    val parsedData: Any?
        get() = getParseDataFromCache(response)

    val dataPair: Pair<String, Any > ?
        get() = getParseDataPairFromCache(response)
    /**
     * Only the four-argument constructor sets this. Because it sits outside the primary
     * constructor, it is left out of equals, hashCode and copy, so a copy has a null response.
     */
    private var response : Response ?= null

}
