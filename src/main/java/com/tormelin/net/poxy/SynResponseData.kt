package com.tormelin.net.poxy

import com.tormelin.extend.getParseDataFromCache
import com.tormelin.extend.getParseDataPairFromCache
import okhttp3.Response
import okhttp3.ResponseBody

data class SynResponseData(var code: Int, val responseBody: ResponseBody?, var t: Throwable?) {

    /**
     * Only this constructor sets response; otherwise parsedData and dataPair are always null.
     */
    constructor (code: Int, responseBody: ResponseBody?, t: Throwable?, response: Response?) : this(code, responseBody,t) {
        this.response = response
    }

    val parsedData: Any?
        get() = response ?.getParseDataFromCache()

    val dataPair: Pair<String, Any > ?
        get() = response ?.getParseDataPairFromCache()
    /**
     * Declared in the body, so it is left out of equals, hashCode, toString and copy.
     */
    private var response : Response ?= null

}
