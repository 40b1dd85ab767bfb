/*
 * Turns each IHttpProcessor request method into a one-shot RestClient chain. A fresh builder from
 * RestClient.create() gets the URL, headers, body or params and the sync flag, then anonymous
 * listeners that forward events to the caller, then build() and one terminal call. The
 * SynResponseData? from that terminal call is returned as is. Success, progress and failure events
 * go only to ICallback; call start and end go to IRequestBack and then ICallback; nanosecond
 * timing goes only to IRequestTimeBack. The class holds no fields, so no state carries over
 * between requests, and client() hands out the OkHttpClient from RestCreator.
 */
package com.tormelin.net.retrofit

import com.tormelin.net.poxy.ICallback
import com.tormelin.net.poxy.IHttpProcessor
import com.tormelin.net.poxy.IRequestBack
import com.tormelin.net.poxy.IRequestTimeBack
import com.tormelin.net.poxy.SynResponseData
import com.tormelin.net.retrofit.callback.IDownSuccess
import com.tormelin.net.retrofit.callback.IFailure
import com.tormelin.net.retrofit.callback.ILoad
import com.tormelin.net.retrofit.callback.IRequest
import com.tormelin.net.retrofit.callback.ISuccess
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import java.io.File

/**
 * Adapts IHttpProcessor to the RestClient builder. Each method builds a chain from
 * RestClient.create(), sets the request data, and maps the builder's listener types (ISuccess,
 * ILoad, IRequest, IFailure) onto the caller's ICallback, IRequestBack and IRequestTimeBack. Every
 * listener is optional, and a null one drops its events.
 */
class RetrofitProcessor : IHttpProcessor {
    /**
     * Sends uploadFile under fileKey together with params. uploadFile is the only non-null request
     * input here; url, headers, params and fileKey may each be null and are passed to the builder
     * unchanged.
     */
    override fun <T : Any?> upload(
        url: String?,
        headers: HashMap<String, String>?,
        params: HashMap<String, Any>?,
        sync: Boolean?,
        fileKey: String?,
        uploadFile: File,
        callback: ICallback<T>?,
        requestBack: IRequestBack?,
        timeBack: IRequestTimeBack?
    ): SynResponseData? {
        // A null sync is treated as false here and in every other request method. Whatever
        // upload() on the built client returns, including null, is the result of this method.
        return RestClient.create()
            .setUrl(url)
            .setHeaders(headers)
            .setFile(uploadFile)
            .setSync(sync ?: false)
            .setFileKey(fileKey)
            .setParams(params)
            .setSuccessCallback(object : ISuccess {
                // The nullable Retrofit response is passed straight to the toResponseData()
                // extension, so a null response is not filtered out before conversion.
                override fun onSuccess(responseBody: Response<ResponseBody>?) {
                    callback?.onSuccess(responseBody.toResponseData())
                }
            }).setLoadCallback(object : ILoad {
                // current and total are forwarded unchanged; nothing is computed from them here,
                // so a total of zero reaches the caller as it is.
                override fun onLoading(current: Long, total: Long) {
                    callback?.onLoading(current, total)
                }
            }).setLoadCallback(object : ILoad {
                override fun onLoading(current: Long, total: Long) {
                    callback?.onLoading(current, total)
                }
            }).setRequestCallback(object : IRequest {
                // Each call event converts the Retrofit Call once and gives that same object to
                // requestBack first and then to callback, so both observers get one instance per
                // event.
                override fun onCallStart(call: Call<ResponseBody>) {
                    val requestCall = call.toRequestCall()
                    requestBack?.onRequestStart(requestCall)
                    callback?.onRequestStart(requestCall)
                }

                // End events keep the same order as start events: requestBack before callback.
                override fun onCallEnd(call: Call<ResponseBody>) {
                    val requestCall = call.toRequestCall()
                    requestBack?.onRequestEnd(requestCall)
                    callback?.onRequestEnd(requestCall)
                }

                // Timing events carry a raw nanoTime value and go only to timeBack. ICallback
                // never receives timing, so a caller that wants durations must pass an
                // IRequestTimeBack.
                override fun onRequestStart(nanoTime: Long) {
                    timeBack?.onRequestStart(nanoTime)
                }

                override fun onRequestEnd(nanoTime: Long) {
                    timeBack?.onRequestEnd(nanoTime)
                }
            }).setFailureCallback(object : IFailure {
                // Failures reach only ICallback. With a null callback the Throwable, which may
                // itself be null, is dropped.
                override fun onFailure(e: Throwable?) {
                    callback?.onFailure(e)
                }
            }).build()
            .upload()
    }

    /**
     * The listener wiring is the same as in upload. The request data is only url, params and
     * headers, and the chain ends with post().
     */
    override fun <T : Any?> post(
        url: String,
        headers: HashMap<String, String>?,
        params: HashMap<String, Any>?,
        sync: Boolean?,
        callback: ICallback<T>?,
        requestBack: IRequestBack?,
        timeBack: IRequestTimeBack?
    ): SynResponseData? {
        return RestClient.create()
            .setUrl(url)
            .setParams(params)
            .setSync(sync ?: false)
            .setHeaders(headers)
            .setSuccessCallback(object : ISuccess {
                override fun onSuccess(responseBody: Response<ResponseBody>?) {
                    callback?.onSuccess(responseBody.toResponseData())
                }
            }).setLoadCallback(object : ILoad {
                override fun onLoading(current: Long, total: Long) {
                    callback?.onLoading(current, total)
                }
            }).setRequestCallback(object : IRequest {
                override fun onCallStart(call: Call<ResponseBody>) {
                    val requestCall = call.toRequestCall()
                    requestBack?.onRequestStart(requestCall)
                    callback?.onRequestStart(requestCall)
                }

                override fun onCallEnd(call: Call<ResponseBody>) {
                    val requestCall = call.toRequestCall()
                    requestBack?.onRequestEnd(requestCall)
                    callback?.onRequestEnd(requestCall)
                }

                override fun onRequestStart(nanoTime: Long) {
                    timeBack?.onRequestStart(nanoTime)
                }

                override fun onRequestEnd(nanoTime: Long) {
                    timeBack?.onRequestEnd(nanoTime)
                }
            }).setFailureCallback(object : IFailure {
                override fun onFailure(e: Throwable?) {
                    callback?.onFailure(e)
                }
            })
            .build()
            .post()
    }

    /**
     * Sends byteArray as the raw body through setBodyBytes and finishes with postRaw(), the same
     * terminal call that postJson uses; only the body setter differs between the two.
     */
    override fun <T : Any?> postByteArray(
        url: String,
        headers: HashMap<String, String>?,
        byteArray: ByteArray,
        sync: Boolean?,
        callback: ICallback<T>?,
        requestBack: IRequestBack?,
        timeBack: IRequestTimeBack?
    ): SynResponseData? {
        return RestClient.create()
            .setUrl(url)
            .setSync(sync ?: false)
            .setBodyBytes(byteArray)
            .setHeaders(headers)
            .setSuccessCallback(object : ISuccess {
                override fun onSuccess(responseBody: Response<ResponseBody>?) {
                    callback?.onSuccess(responseBody.toResponseData())
                }
            }).setLoadCallback(object : ILoad {
                override fun onLoading(current: Long, total: Long) {
                    callback?.onLoading(current, total)
                }
            }).setRequestCallback(object : IRequest {
                override fun onCallStart(call: Call<ResponseBody>) {
                    val requestCall = call.toRequestCall()
                    requestBack?.onRequestStart(requestCall)
                    callback?.onRequestStart(requestCall)
                }

                override fun onCallEnd(call: Call<ResponseBody>) {
                    val requestCall = call.toRequestCall()
                    requestBack?.onRequestEnd(requestCall)
                    callback?.onRequestEnd(requestCall)
                }

                override fun onRequestStart(nanoTime: Long) {
                    timeBack?.onRequestStart(nanoTime)
                }

                override fun onRequestEnd(nanoTime: Long) {
                    timeBack?.onRequestEnd(nanoTime)
                }
            }).setFailureCallback(object : IFailure {
                override fun onFailure(e: Throwable?) {
                    callback?.onFailure(e)
                }
            })
            .build()
            .postRaw()
    }

    /**
     * Built like post, with params set, but the chain ends with get(). That terminal call is the
     * only difference from post in this class.
     */
    override fun <T : Any?> get(
        url: String,
        headers: HashMap<String, String>?,
        params: HashMap<String, Any>?,
        sync: Boolean?,
        callback: ICallback<T>?,
        requestBack: IRequestBack?,
        timeBack: IRequestTimeBack?
    ): SynResponseData? {
        return RestClient.create()
            .setUrl(url)
            .setParams(params)
            .setSync(sync ?: false)
            .setHeaders(headers)
            .setSuccessCallback(object : ISuccess {
                override fun onSuccess(responseBody: Response<ResponseBody>?) {
                    callback?.onSuccess(responseBody.toResponseData())
                }
            }).setLoadCallback(object : ILoad {
                override fun onLoading(current: Long, total: Long) {
                    callback?.onLoading(current, total)
                }
            }).setRequestCallback(object : IRequest {
                override fun onCallStart(call: Call<ResponseBody>) {
                    val requestCall = call.toRequestCall()
                    requestBack?.onRequestStart(requestCall)
                    callback?.onRequestStart(requestCall)
                }

                override fun onCallEnd(call: Call<ResponseBody>) {
                    val requestCall = call.toRequestCall()
                    requestBack?.onRequestEnd(requestCall)
                    callback?.onRequestEnd(requestCall)
                }

                override fun onRequestStart(nanoTime: Long) {
                    timeBack?.onRequestStart(nanoTime)
                }

                override fun onRequestEnd(nanoTime: Long) {
                    timeBack?.onRequestEnd(nanoTime)
                }
            }).setFailureCallback(object : IFailure {
                override fun onFailure(e: Throwable?) {
                    callback?.onFailure(e)
                }
            })
            .build()
            .get()
    }

    /**
     * Unlike the other requests, this one registers setDownloadCallback instead of a success
     * callback. As a result, ICallback.onSuccess is never called from here, and completion arrives
     * as onDownSuccess with a String.
     */
    override fun <T : Any?> download(
        url: String,
        headers: HashMap<String, String>?,
        filePath: String,
        sync: Boolean?,
        resumable: Boolean?,
        callback: ICallback<T>?,
        requestBack: IRequestBack?,
        timeBack: IRequestTimeBack?
    ): SynResponseData? {
        // Unlike sync, resumable is passed through with its null kept, so whatever the builder
        // does with a missing value applies. filePath goes to setSavePath.
        return RestClient.create()
            .setUrl(url)
            .setSavePath(filePath)
            .setSync(sync ?: false)
            .setResumable(resumable)
            .setHeaders(headers)
            .setDownloadCallback(object : IDownSuccess {
                // s is forwarded unchanged and may be null.
                override fun onDownSuccess(s: String?) {
                    callback?.onDownSuccess(s)
                }
            }).setLoadCallback(object : ILoad {
                override fun onLoading(current: Long, total: Long) {
                    callback?.onLoading(current, total)
                }
            }).setRequestCallback(object : IRequest {
                override fun onCallStart(call: Call<ResponseBody>) {
                    val requestCall = call.toRequestCall()
                    requestBack?.onRequestStart(requestCall)
                    callback?.onRequestStart(requestCall)
                }

                override fun onCallEnd(call: Call<ResponseBody>) {
                    val requestCall = call.toRequestCall()
                    requestBack?.onRequestEnd(requestCall)
                    callback?.onRequestEnd(requestCall)
                }

                override fun onRequestStart(nanoTime: Long) {
                    timeBack?.onRequestStart(nanoTime)
                }

                override fun onRequestEnd(nanoTime: Long) {
                    timeBack?.onRequestEnd(nanoTime)
                }
            }).setFailureCallback(object : IFailure {
                override fun onFailure(e: Throwable?) {
                    callback?.onFailure(e)
                }
            })
            .build()
            .download()
    }

    /**
     * Sends the json string as the body through setBodyJson and ends with postRaw(), as
     * postByteArray does. The string is not checked or parsed here.
     */
    override fun <T : Any?> postJson(
        url: String,
        headers: HashMap<String, String>?,
        json: String,
        sync: Boolean?,
        callback: ICallback<T>?,
        requestBack: IRequestBack?,
        timeBack: IRequestTimeBack?
    ): SynResponseData? {
        // The listener wiring from here on matches the other five request methods, so any change
        // to event routing must be repeated in all six.
        return RestClient.create()
            .setUrl(url)
            .setBodyJson(json)
            .setSync(sync ?: false)
            .setHeaders(headers)
            .setSuccessCallback(object : ISuccess {
                override fun onSuccess(responseBody: Response<ResponseBody>?) {
                    callback?.onSuccess(responseBody.toResponseData())
                }
            }).setLoadCallback(object : ILoad {
                override fun onLoading(current: Long, total: Long) {
                    callback?.onLoading(current, total)
                }
            }).setRequestCallback(object : IRequest {
                override fun onCallStart(call: Call<ResponseBody>) {
                    val requestCall = call.toRequestCall()
                    requestBack?.onRequestStart(requestCall)
                    callback?.onRequestStart(requestCall)
                }

                override fun onCallEnd(call: Call<ResponseBody>) {
                    val requestCall = call.toRequestCall()
                    requestBack?.onRequestEnd(requestCall)
                    callback?.onRequestEnd(requestCall)
                }

                override fun onRequestStart(nanoTime: Long) {
                    timeBack?.onRequestStart(nanoTime)
                }

                override fun onRequestEnd(nanoTime: Long) {
                    timeBack?.onRequestEnd(nanoTime)
                }
            }).setFailureCallback(object : IFailure {
                override fun onFailure(e: Throwable?) {
                    callback?.onFailure(e)
                }
            })
            .build()
            .postRaw()
    }

    /**
     * Delegates to RestCreator.getOkHttpClient(). No client is built in this class.
     */
    override fun client(): OkHttpClient {
        return RestCreator.getOkHttpClient()
    }

}
