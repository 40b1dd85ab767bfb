/*
 * Intercepts OkHttp requests tagged with internal headers and runs them through a fixed pipeline.
 * The pipeline strips those headers, re-encodes the URL and form body, and may answer from a local
 * cache file. Otherwise it sends the request with client info and fallback-address retries, then
 * parses and stores successful bodies. Each stage reads its settings from the original request,
 * because the shared Request.Builder has those headers removed before any stage runs. Each stage
 * also mutates that builder in turn, so a cached or rebuilt response carries the encoded URL plus
 * any fallback URL and headers the retry step set last.
 */
package com.tormelin.extend.interceptor

import android.net.Uri
import android.text.TextUtils
import com.tormelin.extend.HeaderKey
import com.tormelin.extend.RequestType
import com.tormelin.extend.ResponseHelper
import com.tormelin.extend.data.DataHelper
import com.tormelin.extend.data.DataHelper.UploadEntity
import com.tormelin.extend.data.ParseDataCache
import com.tormelin.extend.data.PullHelper
import com.tormelin.extend.data.UrlProxyFactory
import com.tormelin.extend.resolver.ResolverFactory
import com.tormelin.net.app.NetInit
import com.tormelin.net.utils.ConnectException
import com.tormelin.net.utils.LogUtil
import com.tormelin.net.utils.NetUtil
import java.io.File
import java.io.IOException
import java.net.URLDecoder
import java.net.URLEncoder
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * 请求拦截
 */
internal class RequestInterceptor : BaseInterceptor()
{
    /**
     * Caps the retry depth: requestWithRetry stops once retryTime reaches 5, so one chain sends at
     * most six requests (retryTime 0 to 5).
     */
    private val maxRetries = 5

    override fun intercept(chain: Interceptor.Chain): Response {
        val originRequest = chain.request()

        val dataType =
            originRequest.header(HeaderKey.DATACLASS.name)
        val requestType =
            originRequest.header(HeaderKey.REQUESTTYPE.name)
        // A request with neither the data-class header nor the request-type header passes on
        // untouched, and any internal headers it has stay in place.
        if (dataType == null && requestType == null) {
            if (NetInit.isDebug()) {
                LogUtil.debug("0==Okhttp============not need intercept====================")
            }
            return chain.proceed(originRequest)
        }

        // 移除仅供拦截器内部使用的请求头
        val builder: Request.Builder = originRequest.newBuilder().apply {
            // Only the builder loses these headers; originRequest keeps them, which is why each
            // helper below is handed originRequest to read its settings.
            removeHeader(HeaderKey.DATACLASS.name)
            removeHeader(HeaderKey.RESOLVER.name)
            removeHeader(HeaderKey.FILEPATH.name)
            removeHeader(HeaderKey.CONSIDERNETWORK.name)
            removeHeader(HeaderKey.FORCEPULL.name)
            removeHeader(HeaderKey.REQUESTTYPE.name)
            removeHeader(HeaderKey.FORCESAVE.name)
            removeHeader(HeaderKey.SYNSAVE.name)
        }

        // ****************** 加密 Url，并对表单参数进行编码 ****************************
        encodeFormBody(originRequest, builder)

        // ****************** 是否处理缓存 ****************************
        val cacheResponse = tryReadCache(originRequest, builder)
        // A non-null value is either a fresh cache hit or, in offline-only mode, a cached or
        // network-unavailable response; in both cases the network is never contacted.
        if (cacheResponse != null) {
            return cacheResponse
        }

        // ****************** 以下是客户端的一些基础数据 ****************************
        val serverResponse = proceedWithClientInfo(chain, builder)

        // ****************** 是否要进行缓存 ****************************
        return saveCache(originRequest, builder, serverResponse)
    }

    /**
     * 请求出错时通知代理（取消请求除外）
     */
    private fun reportError(url: String, s: Throwable) {
        // The message is matched case-insensitively, so an OkHttp cancellation (message
        // "Canceled") is not reported. Other failures reach the proxy only when one is set.
        if ("Canceled".equals(s.message, true)) {
            return
        }
        UrlProxyFactory.getProxy()?.onError(url, s)
    }

    private fun encodeFormBody(originRequest: Request, builder: Request.Builder) {
        val requestType = originRequest.header(HeaderKey.REQUESTTYPE.name)

        // *****************如果是下载请求，不做处理 ，直接返回
        if (!TextUtils.isEmpty(requestType)) {
            // These three types carry raw content, so their URL and body are passed through
            // unchanged.
            if (requestType == RequestType.DOWNLOAD.name ||
                requestType == RequestType.DOCUMENT.name ||
                requestType == RequestType.INPUTSTREAM.name) {
                // *****************如果是下载请求，不做编码处理 ，直接返回
                return
            }
        }

        val resolve = ResolverFactory
            .resolve(originRequest.header(HeaderKey.RESOLVER.name))
        // The resolver named in the header rewrites the whole URL string through encodeKey, for
        // GET as well as for every other method.
        builder.url(resolve.encodeKey(originRequest.url.toString()))

        //对 Post 请求的参数进行转义
        if (originRequest.method != "GET") {
            try {
                // Only form bodies of POST requests are rewritten; other body types, and methods
                // such as PUT, keep their original body.
                if (originRequest.method == "POST" && originRequest.body is FormBody) {
                    val body = originRequest.body as FormBody

                    val uploadEntityList: MutableList<UploadEntity> = ArrayList()
                    // FormBody.value returns the decoded value, so each value is URL-encoded again
                    // as UTF-8. The pairs then go to DataHelper.buildFormBody, whose string
                    // becomes the new form-urlencoded body.
                    for (i in 0 until body.size) {
                        uploadEntityList.add(
                            UploadEntity(
                                body.name(i),
                                URLEncoder.encode(body.value(i), "UTF-8")
                            )
                        )
                    }

                    builder.method(
                        originRequest.method,
                        DataHelper.buildFormBody(uploadEntityList)
                            .toRequestBody("application/x-www-form-urlencoded".toMediaTypeOrNull())
                    )
                }
            } catch (ex: Exception) {
                // A failure here leaves the body as it was, while the encoded URL already set on
                // the builder stays.
                ex.printStackTrace()
            }
        }
    }

    private fun tryReadCache(originRequest: Request, builder: Request.Builder): Response? {
        val requestType = originRequest.header(HeaderKey.REQUESTTYPE.name)

        // *****************如果是下载请求，不做处理 ，直接返回
        if (!TextUtils.isEmpty(requestType)) {
            if (requestType == RequestType.DOWNLOAD.name ||
                requestType == RequestType.DOCUMENT.name ||
                requestType == RequestType.INPUTSTREAM.name) {
                // *****************如果是下载请求，不做编码处理 ，直接返回
                return null
            }
        }

        // Only GET requests are ever served from, or checked against, the local cache.
        if (originRequest.method == "GET") {
            val dataType =
                originRequest.header(HeaderKey.DATACLASS.name)
            val resolve = originRequest.header(HeaderKey.RESOLVER.name)
            val filePath =
                originRequest.header(HeaderKey.FILEPATH.name)?.run {
                    URLDecoder.decode(this, "UTF-8")
                }
            val considerNetwork =
                originRequest.header(HeaderKey.CONSIDERNETWORK.name)?.toBoolean()
            val forcePull =
                originRequest.header(HeaderKey.FORCEPULL.name)?.toBoolean()

            var parseData: Any? = null
            var cacheResult: ByteArray? = null

            // Offline-only mode needs the consider-network flag and no available network. In that
            // mode force-pull is ignored, so cached data can still be read.
            val isOnlyReadLocal =
                considerNetwork!! && !NetUtil.isNetworkAvailable()

            val isForcePull = forcePull!! && !isOnlyReadLocal

            // 强制拉取时不读取本地缓存
            if (!dataType.isNullOrEmpty() && !isForcePull) {
                // The lookup needs both a data class name and a file path. A missing or empty file
                // leaves parseData null.
                if (!filePath.isNullOrEmpty()) {
                    cacheResult = PullHelper.readBytes(filePath)
                    if (null != cacheResult && cacheResult.isNotEmpty()) {
                        if (NetInit.isDebug()) {
                            LogUtil.debug(">>>>>>>>>>>>>result>>>>>>>>>RequestInterceptor doGetCache parser===Thread:" + Thread.currentThread().name)
                        }
                        val instance = ResolverFactory.resolve(resolve)
                        // Class.forName loads the class named in the header, and the resolver
                        // turns the cached bytes into an instance of it; a null result means the
                        // cache is not used.
                        parseData =
                            instance.deserialize(Class.forName(dataType), cacheResult)

                        if(parseData != null){
                            var isExpired = false
                            // With no proxy the threshold is -1, which a real file timestamp is
                            // never below. This check can therefore only mark the file expired
                            // when a proxy timeout exceeds its last-modified time.
                            val persistTime =
                                UrlProxyFactory.getProxy()?.timeout ?: -1L


                            val cacheFile = File(filePath)
                            if (cacheFile.exists()) {
                                if (cacheFile.isFile) {
                                    isExpired = cacheFile.lastModified() < persistTime
                                }
                            }

                            val sizeOf = ResolverFactory.resolve(resolve).sizeOf(parseData)

                            // A size of 0 deletes the cache file, so isCacheExpired below finds no
                            // file, reports it expired, and the request goes to the network.
                            if (sizeOf == 0L) {
                                File(filePath).delete()
                            }

                            // 使用缓存
                            if (isExpired == false &&  isCacheExpired(
                                    filePath,
                                    sizeOf
                                ) == false
                            ) {
                                val request = builder.build()
                                return ResponseHelper.success(request, cacheResult)
                            }
                        }
                    } else {
                        parseData = null
                    }
                }
            }

            // 只能读取本地时：有缓存数据则返回缓存，否则返回空响应
            if (isOnlyReadLocal) {
                // In offline-only mode cached data is returned even when judged expired above, and
                // the request never reaches the network. With nothing parsed, a
                // network-unavailable response is returned instead.
                return if (parseData != null && null != cacheResult) {
                    val request = builder.build()
                    ResponseHelper.success(request, cacheResult)
                } else {
                    val request = builder.build()
                    ResponseHelper.networkUnavailable(request)
                }
            }

        }

        // Null tells intercept to continue to the network.
        return null
    }

    private fun proceedWithClientInfo(chain: Interceptor.Chain, builder: Request.Builder): Response {
        // *****************最终的访问Url
        val finalUrl = builder.build().url.toString()
        if (NetInit.isDebug()) {
            LogUtil.debug("1==Okhttp===url=============================$finalUrl")
        }

        // When there is no proxy or it returns null, the builder keeps finalUrl.
        val proxyUrl = UrlProxyFactory.getProxy()?.rewriteUrl(finalUrl)

        if (NetInit.isDebug()) {
            LogUtil.debug("2==Okhttp===url=============================$proxyUrl")
        }

        proxyUrl?.let {
            builder.url(it)
        }

        return try {

            // 优先使用 Url 中带的客户端信息，没有时由解析器提供
            var clientInfo = DataHelper.getQueryJson(finalUrl)
            if (clientInfo.isNullOrEmpty()) {
                val originRequest: Request = chain.request()
                val resolver = originRequest.header(HeaderKey.RESOLVER.name)
                clientInfo = ResolverFactory.resolve(resolver).cacheKey
            }
            clientInfo?.let {
                builder.header("clientinfo", it)
            }
            requestWithRetry(finalUrl, chain, builder, 0)
        } catch (e: Exception) {
            if (NetInit.isDebug()) {
                LogUtil.debug(e.toString())
            }
            reportError(finalUrl, e)
            null
        } ?: ResponseHelper.networkUnavailable(builder.build())
    }

    private fun saveCache(
        originRequest: Request,
        builder: Request.Builder,
        serverResponse: Response
    ): Response {
        val requestType = originRequest.header(HeaderKey.REQUESTTYPE.name)

        // *****************如果是下载请求，不做处理 ，直接返回
        if (!TextUtils.isEmpty(requestType)) {
            if (requestType == RequestType.DOWNLOAD.name ||
                requestType == RequestType.DOCUMENT.name ||
                requestType == RequestType.INPUTSTREAM.name) {
                return serverResponse
            }
        }

        // *****************请求失败，直接返回
        if (!serverResponse.isSuccessful) {
            return serverResponse
        }

        var serverResponse = serverResponse

        // *****************是否要进行缓存
        try {
            val filePath = originRequest.header(HeaderKey.FILEPATH.name)?.run {
                URLDecoder.decode(this, "UTF-8")
            }
            val dataType = originRequest.header(HeaderKey.DATACLASS.name)
            val resolve = originRequest.header(HeaderKey.RESOLVER.name)
            // Both flags default to false when their header is missing.
            val forceSave =
                originRequest.header(HeaderKey.FORCESAVE.name)?.toBoolean()?:false
            val synSave =
                originRequest.header(HeaderKey.SYNSAVE.name)?.toBoolean()?:false
            if (!dataType.isNullOrEmpty()) {
                val resultBody: ResponseBody? = serverResponse.body
                if (null != resultBody) {
                    var parseResult: Any? = null
                    var cacheResult: ByteArray? = null
                    try {
                        // bytes() consumes the body, so the original response can no longer be
                        // read and must be returned through copyWithBody below.
                        cacheResult = resultBody.bytes()
                        if (cacheResult.isNotEmpty()) {
                            val logOPen = NetInit.isDebug()
                            if (logOPen) {
                                LogUtil.debug(">>>>>>>>>>>>>result>>>>>>>>>RequestInterceptor doSaveCache parser===Thread:" + Thread.currentThread().name)
                            }

                            val instance = ResolverFactory.resolve(resolve)
                            parseResult =
                                instance.deserialize(Class.forName(dataType), cacheResult)
                            if (parseResult != null) {
                                if (!filePath.isNullOrEmpty()) {
                                    // The file is written only when the parsed object reports a
                                    // positive size or FORCESAVE is true; an object with sizeOf 0
                                    // is stored only when forced. Each write gets its own copy of
                                    // the bytes, separate from the array that becomes the returned
                                    // body.
                                    if (instance.sizeOf(parseResult) > 0 || forceSave
                                    ) {
                                        if (logOPen) {
                                            LogUtil.debug("===================进行缓存")
                                        }

                                        // SYNSAVE true writes the file before the response is
                                        // returned; otherwise the bytes go to saveBytesAsync.
                                        if (synSave) {
                                            PullHelper.writeBytes(cacheResult.copyOf(), filePath)
                                        }else{
                                            PullHelper.saveBytesAsync(cacheResult.copyOf(), filePath)
                                        }
                                    }
                                }

                                // 放入缓存数据。
                                val parseResultKey = ParseDataCache.cacheKeyOf(parseResult)
                                if (logOPen) {
                                    LogUtil.debug(">>>>>>>>>>>>>result>>>>>>>>>RequestInterceptor putDataToCache cacheKey:$parseResultKey data:$parseResult")
                                }

                                //配置到responseBuilder中，传递parseResult
                                serverResponse = serverResponse.newBuilder()
                                    .header(
                                        "PARSE_DATA_CACHE_KEY_HEADER",
                                        parseResultKey
                                    )
                                    .build()

                                ParseDataCache.put(parseResultKey, parseResult)
                            }
                        }
                    } catch (e: Exception) {
                        // If reading the body failed there is nothing to rebuild with, so the
                        // error is rethrown. A parse or write failure after a successful read is
                        // only logged, and the raw bytes are still returned.
                        if (null == cacheResult) {
                            throw e
                        }
                        if (NetInit.isDebug()) {
                            LogUtil.error(e)
                        }
                    }

                    // 响应体已被读取，用读取到的数据重新构建响应
                    return ResponseHelper.copyWithBody(
                        builder.build(),
                        serverResponse,
                        cacheResult
                    )
                }
            }
        } catch (e: IOException) {
            // I/O errors propagate to OkHttp; any other exception falls through to the return
            // below.
            throw e
        } catch (e: Exception) {

        }

        // Reached when no data class is set, when the body is null, or when a non-I/O exception
        // was swallowed above; the response is returned unparsed.
        return serverResponse
    }

    /**
     * 缓存是否过期
     *
     * @param cacheFilePath 缓存文件路径
     */
    private fun isCacheExpired(cacheFilePath: String, sizeOf: Long): Boolean {
        // An empty path or a missing file always counts as expired. Otherwise the file expires
        // once its age reaches sizeOf; age 600000 with sizeOf 600000 is expired because the test
        // is >=.
        if (!TextUtils.isEmpty(cacheFilePath)) {
            val cacheFile = File(cacheFilePath)
            return if (cacheFile.exists()) {
                val passMillis = System.currentTimeMillis() -  cacheFile.lastModified()
                passMillis >= sizeOf
            } else {
                true
            }
        }
        return true
    }


    /**
     * 请求失败或需要代理时，切换到备用地址重试
     */
    @Throws(Exception::class)
    private fun requestWithRetry(
        oldUrl: String,
        chain: Interceptor.Chain,
        builder: Request.Builder,
        retryTime: Int
    ): Response? {
        var response: Response? = null
        var throwable: Exception? = null
        try {
            // An I/O failure is wrapped as ConnectException code 10030 with the URL. It is thrown
            // only once no further fallback is tried.
            val proceed: Response = chain.proceed(builder.build())
            response = proceed
        } catch (e: IOException) {
            if (NetInit.isDebug()) {
                LogUtil.error(e)
            }
            throwable = ConnectException(10030, e.message, oldUrl, e)
        }

        // A retry is considered after a failure or a non-successful status, and also whenever the
        // proxy reports needsProxy, even for a successful response.
        val shouldRetry =
            response == null || !response.isSuccessful || UrlProxyFactory.getProxy()?.needsProxy() == true

        // With no proxy, or when its shouldRetry is not true, the first outcome is final: the
        // wrapped exception is thrown, otherwise the response is returned.
        if (!shouldRetry || UrlProxyFactory.getProxy()?.shouldRetry() != true) {
            throwable?.let { throw it }
            return response
        }

        if (retryTime >= maxRetries) {
            throwable?.let { throw it }
            return response
        }

        val newUrl = UrlProxyFactory.getProxy()?.getFallbackUrl(oldUrl)
        // An empty fallback, or one equal to the current URL, ends the chain, so a proxy returning
        // the same address does not loop until the cap.
        if (newUrl.isNullOrEmpty() || newUrl == oldUrl) {
            throwable?.let { throw it }
            return response
        }

        var fallbackResponse: Response? = null

        if (NetInit.isDebug()) {
            LogUtil.debug("requestWithRetryIfNeeded==oldUrl:$oldUrl")
            LogUtil.debug("requestWithRetryIfNeeded===retryTime:$retryTime")
            LogUtil.debug("requestWithRetryIfNeeded===newUrl:$newUrl")
        }
        try {
            val oldUri = Uri.parse(oldUrl)

            // Host is set to the host of the URL just tried. Because oldUrl advances each hop,
            // after several hops it names the previous fallback, not the first address.
            val oldHost = oldUri.host
            oldHost?.let {
                builder.header("Host", it)
            }

            val needsProxy: Boolean = UrlProxyFactory.getProxy()?.needsProxy() == true
            if (needsProxy) {
                val newUri = Uri.parse(newUrl)
                // Both headers take the form host:port; Uri.getPort returns -1 when the URL has no
                // explicit port, giving host:-1.
                builder.header("oldHost", oldUri.host + ":" + oldUri.port)
                builder.header("replaceHost", newUri.host + ":" + newUri.port)
            }

            builder.url(newUrl)

            // The earlier response is closed before proceeding again, since its body will not be
            // read.
            closeResponse(response)

            // Recursion passes newUrl as the next oldUrl and raises retryTime, so the cap and the
            // same-URL check apply at every hop.
            fallbackResponse = requestWithRetry(newUrl, chain, builder, retryTime + 1)
        } catch (e: Exception) {
            throwable = e
            if (NetInit.isDebug()) {
                LogUtil.debug(e.toString())
            }
        }

        // A failure anywhere in the fallback path, even deep in the recursion, surfaces as an
        // exception, even though the first request had produced a response.
        if (fallbackResponse == null && throwable != null) {
            closeResponse(response)
            throw throwable
        }

        // The fallback's outcome wins; the first response is returned only if no fallback response
        // came back.
        return fallbackResponse ?: response
    }

    // 关闭响应，忽略关闭时的异常
    private fun closeResponse(response: Response?) {
        if (null != response) {
            try {
                response.close()
            } catch (e: Exception) {
            }
        }
    }
}
