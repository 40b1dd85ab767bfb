/*
 * Wraps an OkHttp Response together with a converted body of type T and an optional raw
 * ResponseBody. The success flag, headers, code and message are read from the wrapped response
 * each time they are accessed.
 */
package com.tormelin.net.poxy

import okhttp3.Headers
import okhttp3.Response
import okhttp3.ResponseBody

public open class HttpResponse<T>
constructor(
    rawResponse: Response,
    body: T?,
    responseBody: ResponseBody ? = null
) {
    val rawResponse  : Response = rawResponse
    val body : T? = body
    val responseBody = responseBody
    val isSuccessful: Boolean
        get() = rawResponse.isSuccessful
    val headers: Headers
        get() = rawResponse.headers

    val code: Int
        get() = rawResponse.code

    val message: String
        get() = rawResponse.message
}
