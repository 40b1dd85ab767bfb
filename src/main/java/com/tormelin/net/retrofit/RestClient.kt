/*
 * Builds one HTTP call through the service from RestCreator, choosing the endpoint by
 * RequestMethod, and reports the outcome through the optional callbacks given at construction.
 * With sync set, the call runs on the current thread and a SynResponseData is returned after the
 * callbacks have fired. Otherwise the call is enqueued with RequestCallbacks and null is returned.
 * Instances come from RestClientBuilder, and download is handed to DownloadHandler with the same
 * settings.
 */
package com.tormelin.net.retrofit

import com.tormelin.net.ResultCode
import com.tormelin.net.poxy.SynResponseData
import com.tormelin.net.retrofit.callback.IDownSuccess
import com.tormelin.net.retrofit.callback.IFailure
import com.tormelin.net.retrofit.callback.ILoad
import com.tormelin.net.retrofit.callback.IRequest
import com.tormelin.net.retrofit.callback.ISuccess
import com.tormelin.net.retrofit.callback.RequestCallbacks
import com.tormelin.net.retrofit.download.DownloadHandler
import com.tormelin.net.utils.ConnectException
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback

class RestClient internal constructor(
    private val params: HashMap<String, Any>?,
    private val headers: HashMap<String, String>?,
    private val url: String?,
    private val requestCallback: IRequest?,
    private val successCallback: ISuccess?,
    private val downloadCallback: IDownSuccess?,
    private val failureCallback: IFailure?,
    private val loadCallback: ILoad?,
    private val requestBody: RequestBody?,
    private val sync: Boolean? = false,
    private val fileKey: String?,
    private val file: File?,
    private val savePath: String?,
    private val resumable: Boolean?
) {
    companion object {
        fun create(): RestClientBuilder {
            return RestClientBuilder()
        }
    }

    /**
     * Only the asynchronous path uses this. RequestCallbacks receives the request, success and
     * failure callbacks, but not the load or download callbacks.
     */
    private fun createCallback(): Callback<ResponseBody> = RequestCallbacks(
        requestCallback,
        successCallback,
        failureCallback
    )

    /**
     * A null url, headers or params is replaced by "" or an empty map, so the service methods
     * always receive non-null arguments.
     */
    private fun performRequest(method: RequestMethod): SynResponseData? {
        val service = RestCreator.getRestService()
        val call: Call<ResponseBody>? = when (method) {
            RequestMethod.GET -> service.get(url ?: "", headers ?: HashMap(), params ?: HashMap())
            RequestMethod.POST -> service.post(url ?: "", headers ?: HashMap(), params ?: HashMap())
            RequestMethod.POST_RAW -> service.postRaw(
                url ?: "",
                headers ?: HashMap(),
                requestBody ?: "".toRequestBody("application/json;charset=UTF-8".toMediaType())
            )
            // UPLOAD without a file yields no call, which leads to the UNKNOWN failure further
            // down. For example, a null fileKey with file "a.jpg" gives one part named "file" with
            // filename "a.jpg", followed by one text part per param built with toString().
            RequestMethod.UPLOAD -> if (file != null) {
                val requestFile = file.asRequestBody(MultipartBody.FORM)
                val body = FileRequestBody(requestFile, loadCallback)
                val multipartBody = MultipartBody.Builder().let {
                    it.addFormDataPart(fileKey ?: "file", file.name, body)
                    params?.forEach { entry -> it.addFormDataPart(entry.key, entry.value.toString()) }
                    it.build()
                }
                service.upload(url ?: "", multipartBody.parts)
            } else null
            else -> null
        }
        // onCallStart fires for both sync and async calls, before the call runs.
        call?.let { requestCallback?.onCallStart(it) }
        if (sync == true) {
            // An exception thrown by execute becomes null, so it takes the same UNKNOWN failure
            // path as a missing call, with an empty message.
            val response = (try {
                call?.execute()
            } catch (e: Exception) {
                null
            }) ?: run {
                val connectException =
                    ConnectException(ResultCode.UNKNOWN.code, "", url)
                val result = SynResponseData(ResultCode.UNKNOWN.code, null, null)
                failureCallback?.onFailure(connectException)
                call?.let { requestCallback?.onCallEnd(it) }
                return result
            }
            // A missing REQUEST_TIME header gives 0, which skips the timing callbacks below.
            val requestTime = response.headers()["REQUEST_TIME"]?.toLong() ?: 0
            return if (response.isSuccessful) {
                val result = SynResponseData(ResultCode.OK_0.code, response.body(), null, response.raw())
                successCallback?.onSuccess(response)
                // Both timing callbacks receive the same header value.
                if (requestTime > 0) {
                    requestCallback?.onRequestEnd(requestTime)
                    requestCallback?.onRequestStart(requestTime)
                }
                call?.let { requestCallback?.onCallEnd(it) }
                result
            } else {
                // The failure message is the HTTP reason phrase followed directly by the error
                // body text. For example, "Not Found" and body "x" give "Not Foundx".
                var msg = response.message()
                try {
                    // string() consumes the error body; the result below carries body(), which an
                    // error response does not have.
                    msg += response.errorBody()?.string() ?: ""
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                // The HTTP status code serves as both the exception code and the result code.
                val exception = ConnectException(response.code(), msg, url)
                val result = SynResponseData(response.code(), response.body(), exception, response.raw())
                failureCallback?.onFailure(exception)
                if (requestTime > 0) {
                    requestCallback?.onRequestStart(requestTime)
                }
                call?.let { requestCallback?.onCallEnd(it) }
                result
            }
        }

        // On the async path, a null call (UPLOAD without a file) reports an UNKNOWN
        // ConnectException at once, and onCallEnd does not fire.
        if (null != call) {
            call.enqueue(createCallback())
        } else {
            val connectException =
                ConnectException(ResultCode.UNKNOWN.code, "", url)
            failureCallback?.onFailure(connectException)
        }
        return null
    }

    fun get(): SynResponseData? = performRequest(RequestMethod.GET)

    fun post(): SynResponseData? = performRequest(RequestMethod.POST)

    fun postRaw(): SynResponseData? = performRequest(RequestMethod.POST_RAW)

    fun upload(): SynResponseData? = performRequest(RequestMethod.UPLOAD)

    /**
     * Download bypasses performRequest. DownloadHandler gets the headers, params and callbacks
     * plus savePath, sync and resumable, and the result of its execute() is returned.
     */
    fun download(): SynResponseData? =
        DownloadHandler(
            headers,
            params,
            url,
            requestCallback,
            loadCallback,
            downloadCallback,
            failureCallback,
            savePath,
            sync,
            resumable
        ).execute()
}
