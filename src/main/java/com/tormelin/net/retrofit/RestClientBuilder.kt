/*
 * Collects request settings one setter at a time and hands them to RestClient in build(). Each
 * setter stores its argument, replacing any earlier value, and returns the builder so calls can be
 * chained. Nothing is checked until the request actually runs. Maps and the file are stored by
 * reference, so changing them before the request runs changes what is sent.
 */
package com.tormelin.net.retrofit

import com.tormelin.net.retrofit.callback.IDownSuccess
import com.tormelin.net.retrofit.callback.IFailure
import com.tormelin.net.retrofit.callback.ILoad
import com.tormelin.net.retrofit.callback.IRequest
import com.tormelin.net.retrofit.callback.ISuccess
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The constructor is internal, so outside the module a builder is obtained through
 * RestClient.create().
 */
class RestClientBuilder internal constructor() {

    // 请求参数
    private var params: HashMap<String, Any>? = null

    // 请求头参数
    private var headers: HashMap<String, String>? = null

    // 请求Url
    private var url: String? = null

    // 回调接口、监听回调
    private var requestCallback: IRequest? = null
    private var successCallback: ISuccess? = null
    private var downloadCallback: IDownSuccess? = null
    private var failureCallback: IFailure? = null
    private var loadCallback: ILoad? = null

    /**
     * Only postRaw uses requestBody. setBodyJson and setBodyBytes both write it, so whichever is
     * called last wins.
     */
    private var requestBody: RequestBody? = null
    /**
     * Only upload uses file and fileKey. Without a file the upload fails with UNKNOWN, and without
     * a key the part is named "file".
     */
    private var file: File? = null
    private var fileKey: String? = null

    // 文件download存储地址
    private var savePath: String? = null

    // 支持断点续传
    private var resumable: Boolean? = null

    //是否同步
    private var sync: Boolean? = false


    /**
     * sync defaults to false. Setting it to true makes get, post, postRaw and upload block on the
     * calling thread and return a SynResponseData.
     */
    fun setSync(sync: Boolean): RestClientBuilder {
        this.sync = sync
        return this
    }

    fun setUrl(url: String?): RestClientBuilder {
        this.url = url
        return this
    }

    fun setParams(params: HashMap<String, Any>?): RestClientBuilder {
        this.params = params
        return this
    }

    fun setFile(file: File): RestClientBuilder {
        this.file = file
        return this
    }

    fun setFileKey(fileKey: String?): RestClientBuilder {
        this.fileKey = fileKey
        return this
    }

    /**
     * A null json clears any body set earlier, after which postRaw sends an empty JSON body.
     */
    fun setBodyJson(json: String?): RestClientBuilder {
        this.requestBody =
            json?.toRequestBody("application/json;charset=UTF-8".toMediaType())
        return this
    }

    /**
     * The bytes are labelled form-urlencoded whatever they contain. A null argument clears the
     * body, as with setBodyJson.
     */
    fun setBodyBytes(bytes: ByteArray?): RestClientBuilder {
        this.requestBody =
            bytes?.toRequestBody("application/x-www-form-urlencoded".toMediaType())
        return this
    }

    fun setHeaders(headers: HashMap<String, String>?): RestClientBuilder {
        this.headers = headers
        return this
    }

    fun setSavePath(savePath: String?): RestClientBuilder {
        this.savePath = savePath
        return this
    }

    fun setResumable(resumable: Boolean?): RestClientBuilder {
        this.resumable = resumable
        return this
    }

    fun setRequestCallback(requestCallback: IRequest?): RestClientBuilder {
        this.requestCallback = requestCallback
        return this
    }

    fun setSuccessCallback(successCallback: ISuccess?): RestClientBuilder {
        this.successCallback = successCallback
        return this
    }

    fun setDownloadCallback(downloadCallback: IDownSuccess?): RestClientBuilder {
        this.downloadCallback = downloadCallback
        return this
    }

    fun setFailureCallback(failureCallback: IFailure?): RestClientBuilder {
        this.failureCallback = failureCallback
        return this
    }

    fun setLoadCallback(loadCallback: ILoad?): RestClientBuilder {
        this.loadCallback = loadCallback
        return this
    }

    /**
     * build can be called more than once. Each RestClient it returns shares the map and file
     * references held by this builder.
     */
    fun build(): RestClient = RestClient(
        params,
        headers,
        url,
        requestCallback,
        successCallback,
        downloadCallback,
        failureCallback,
        loadCallback,
        requestBody,
        sync,
        fileKey,
        file,
        savePath,
        resumable
    )
}
