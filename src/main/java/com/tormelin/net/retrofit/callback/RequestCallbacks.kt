/*
 * Adapts a Retrofit callback to the optional IRequest, ISuccess and IFailure listeners. Cancelled
 * calls end silently with no listener invoked; otherwise onCallEnd is the last notification.
 */
package com.tormelin.net.retrofit.callback

import com.tormelin.net.app.NetInit
import com.tormelin.net.utils.ConnectException
import com.tormelin.net.utils.LogUtil
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RequestCallbacks (
  private val request: IRequest?,
  private val success: ISuccess?,
  private val failure: IFailure?
): Callback<ResponseBody> {

    /**
     * Transport failures reach the failure listener with the original throwable and get no timing
     * callbacks.
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        if (call.isCanceled) {
            if(NetInit.isDebug()){
                LogUtil.debug(">>>>>>>>>>>>>result>>>>>>>>>RequestCallbacks onFailure===call.isCanceled");
            }
            return
        }
        failure?.onFailure(t)
        request?.onCallEnd(call)
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (call.isCanceled) {
            if(NetInit.isDebug()){
                LogUtil.debug(">>>>>>>>>>>>>result>>>>>>>>>RequestCallbacks onResponse===call.isCanceled");
            }
            return
        }
        // A missing or non-numeric REQUEST_TIME header gives 0, which skips both timing callbacks.
        val requestTime = response.headers().get("REQUEST_TIME")?.toLongOrNull() ?: 0L
        if (response.isSuccessful) {
            success?.onSuccess(response)
            if (requestTime > 0) request?.onRequestEnd(requestTime)
        } else {
            // Joins the status message and the error body text into one message. Reading the body
            // consumes it, and a read error leaves only the status message.
            var msg = response.message()
            try {
                msg += response.errorBody()?.string()
            } catch (t:Throwable){
                t.printStackTrace()
            }
            failure?.onFailure(
                ConnectException(
                    response.code(),
                    msg,
                    (call.request().url).toString()
                )
            )
        }
        if (requestTime > 0) {
            request?.onRequestStart(requestTime)
        }
        request?.onCallEnd(call)
    }

}
