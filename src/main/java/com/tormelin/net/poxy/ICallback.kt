package com.tormelin.net.poxy

import com.tormelin.extend.RequestType
import okhttp3.ResponseBody

/**
 * Receives one request's outcome from an IHttpProcessor, and the settings it needs to turn the
 * reply into data.
 */
interface ICallback<T> {
    fun onSuccess(response: HttpResponse<ResponseBody>?)
    fun onDownSuccess(path: String?)
    fun onFailure(e: Throwable?)
    fun onLoading(current: Long, total: Long)
    fun onRequestStart(call: IRequestCall)
    fun onRequestEnd(call: IRequestCall)
    fun onPulled(data: T?)
    fun onError(code: Int, t: Throwable?)

    fun <D : Any> setDataClass(clazz: Class<D>)
    fun setDataReadyBack(dataReadyBack: IDataReadyBack<T>?)
    fun setTag(tag: Int?)
    fun setUrl(url: String?)
    fun setRequestType(type: RequestType?)
    fun setResolver(resolverName: String)
    fun setFilePath(filePath: String?)
}
