/*
 * Builds synthetic OkHttp Responses tied to a given Request, used to return data without a network
 * exchange or to swap a response's body.
 */
package com.tormelin.extend

import com.tormelin.extend.data.PullCode
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class ResponseHelper {
    companion object{
        /**
         * Always a 200 over HTTP/1.1 with an empty message and no headers.
         */
        fun success(request: Request, byteArray: ByteArray): Response{
            return Response.Builder()
                .code(200)
                .protocol(Protocol.HTTP_1_1)
                .message("")
                .body(byteArray.toResponseBody())
                .request(request)
                .build()
        }

        /**
         * Uses PullCode.STATUS_OFFLINE as the status code, with an empty body.
         */
        fun networkUnavailable(request: Request): Response {
            return Response.Builder()
                .code(PullCode.STATUS_OFFLINE)
                .protocol(Protocol.HTTP_1_1)
                .message("network not alive")
                .body(ByteArray(0).toResponseBody())
                .request(request)
                .build()
        }

        /**
         * Keeps code, protocol, message and headers from response but takes the request from the
         * argument; null bytes give an empty body.
         */
        fun copyWithBody(request: Request, response: Response, bs: ByteArray?): Response{
            return  Response.Builder()
                .code(response.code)
                .protocol(response.protocol)
                .message(response.message)
                .headers(response.headers)
                .body(bs?.toResponseBody() ?: ByteArray(0).toResponseBody())
                .request(request)
                .build()
        }
    }

}
