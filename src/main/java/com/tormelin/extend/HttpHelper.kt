package com.tormelin.extend

import android.os.Handler
import android.os.Looper
import com.tormelin.extend.data.HttpHeaderProvider
import com.tormelin.extend.resolver.ResolverFactory
import com.tormelin.net.ResultCode
import com.tormelin.net.app.NetInit
import com.tormelin.net.poxy.HttpResponse
import com.tormelin.net.poxy.ICallback
import com.tormelin.net.poxy.IDataReadyBack
import com.tormelin.net.poxy.IHttpProcessor
import com.tormelin.net.poxy.IRequestCall
import com.tormelin.net.poxy.IRequestTimeBack
import com.tormelin.net.poxy.SynResponseData
import com.tormelin.net.utils.ConnectException
import com.tormelin.net.utils.LogUtil
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import okhttp3.ResponseBody

/**
 * Sends the app's requests through the installed IHttpProcessor. Each getInstance() is a session:
 * cancelAll() drops the replies of the requests it started that are still out.
 *
 * Form: HttpHelper.Companion.getInstance().newBuilder().responseClass(X.class).url(url)
 * .requestCode(N)[.resolver(..)][.filePath(cache)][.useCache(..)][.forceRefresh(..)][.sync(..)]
 * [.params(..)/.body(..)][.callback(..)].request(), or .download() for files.
 */
class HttpHelper {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Raised by cancelAll: a reply of a request started before it is dropped. */
    @Volatile
    private var session = 0

    companion object {
        @Volatile
        private var processor: IHttpProcessor? = null
        private val mainHandler = Handler(Looper.getMainLooper())

        fun getInstance(): HttpHelper = HttpHelper()

        fun setProcessor(processor: IHttpProcessor) {
            this.processor = processor
        }

        private fun processor(): IHttpProcessor =
            processor ?: throw IllegalStateException("no IHttpProcessor: NetWorkInit.init has not run")

        private fun onMain(block: () -> Unit) {
            if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
        }
    }

    fun newBuilder(): Builder = Builder(this)

    fun cancelAll() {
        session++
        scope.coroutineContext.cancelChildren()
    }

    class Builder internal constructor(private val helper: HttpHelper) {
        private var responseClass: Class<*>? = null
        private var url: String? = null
        private var requestCode: Int? = null
        private var resolver: Class<*>? = null
        private var filePath: String? = null
        private var useCache = false
        private var forceRefresh = false
        private var forceSave = false
        private var sync = false
        private var silent = false
        private var post = false
        private var overwrite = false
        private var params: Map<String, *>? = null
        private var body: Any? = null
        private var headers: HttpHeaderProvider? = null
        private var timeout: Long = 0
        private var timeBack: IRequestTimeBack? = null
        private var callback: ICallback<*>? = null

        /** The class the reply is parsed into (by the resolver, inside BaseData for the default one). */
        fun responseClass(responseClass: Class<*>?) = apply { this.responseClass = responseClass }
        fun url(url: String?) = apply { this.url = url }
        /** The protocol id (actionid) of the request, for logs. */
        fun requestCode(requestCode: Int) = apply { this.requestCode = requestCode }
        /** A DataResolver class; NetInit's default when not set. */
        fun resolver(resolver: Class<*>?) = apply { this.resolver = resolver }
        /** The cache file of a request, the target file of a download. */
        fun filePath(filePath: String?) = apply { this.filePath = filePath }
        /** Without a network only the cache file is read. */
        fun useCache(useCache: Boolean) = apply { this.useCache = useCache }
        /** The cache file is not read before the request. */
        fun forceRefresh(forceRefresh: Boolean) = apply { this.forceRefresh = forceRefresh }
        /** The reply is written to the cache file even when it holds nothing. */
        fun forceSave(forceSave: Boolean) = apply { this.forceSave = forceSave }
        /** request()/download() block and return the result. */
        fun sync(sync: Boolean) = apply { this.sync = sync }
        /** Failures are not passed to the callback. */
        fun silent(silent: Boolean) = apply { this.silent = silent }
        /** Query parameters, or form fields with post(true). */
        fun params(params: Map<String, *>?) = apply { this.params = params }
        fun post(post: Boolean) = apply { this.post = post }
        /** A JSON body, posted. */
        fun body(json: String?) = apply { this.body = json }
        /** A raw (form-encoded) body, posted. */
        fun body(bytes: ByteArray?) = apply { this.body = bytes }
        fun headers(headers: HttpHeaderProvider?) = apply { this.headers = headers }
        /** Connect, read and write timeout of this request in ms. */
        fun timeout(timeout: Long) = apply { this.timeout = timeout }
        fun requestTimeBack(timeBack: IRequestTimeBack?) = apply { this.timeBack = timeBack }
        fun callback(callback: ICallback<*>?) = apply { this.callback = callback }
        /** A download replaces a file already at filePath. */
        fun overwrite(overwrite: Boolean) = apply { this.overwrite = overwrite }

        private fun resolverName(): String = (resolver ?: NetInit.resolverClass)?.name ?: ""

        private fun headerMap(download: Boolean): HashMap<String, String> {
            val map = HashMap<String, String>()
            if (download) {
                map[HeaderKey.REQUESTTYPE.name] = RequestType.DOWNLOAD.name
            } else {
                responseClass?.let { map[HeaderKey.DATACLASS.name] = it.name }
                map[HeaderKey.RESOLVER.name] = resolverName()
                if (!filePath.isNullOrEmpty()) map[HeaderKey.FILEPATH.name] = URLEncoder.encode(filePath, "UTF-8")
                map[HeaderKey.CONSIDERNETWORK.name] = useCache.toString()
                map[HeaderKey.FORCEPULL.name] = forceRefresh.toString()
                map[HeaderKey.FORCESAVE.name] = forceSave.toString()
                map[HeaderKey.SYNSAVE.name] = sync.toString()
            }
            if (timeout > 0) {
                map["CONNECTTIMEOUTMILLIS"] = timeout.toString()
                map["READTIMEOUTMILLIS"] = timeout.toString()
                map["WRITETIMEOUTMILLIS"] = timeout.toString()
            }
            headers?.headerParams?.forEach { (k, v) -> if (v != null) map[k] = v.toString() }
            return map
        }

        @Suppress("UNCHECKED_CAST")
        private fun queryMap(): HashMap<String, Any>? =
            params?.let { p -> HashMap<String, Any>().apply { p.forEach { (k, v) -> if (v != null) put(k, v) } } }

        @Suppress("UNCHECKED_CAST")
        private fun userCallback(): ICallback<Any?>? = (callback as ICallback<Any?>?)?.apply {
            responseClass?.let { setDataClass(it) }
            setResolver(resolverName())
            setUrl(url)
            setTag(requestCode)
            setFilePath(filePath)
        }

        /**
         * Sends the request. With sync(true) it blocks and returns the parsed reply (null on
         * failure), and the callback gets it on this thread; otherwise it returns null at once and
         * the callback gets the reply on the main thread.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> request(): T? {
            val user = userCallback()
            if (sync) {
                val outcome = Outcome<Any?>()
                val syn = send(outcome, timeBack)
                val data = if (outcome.response != null) parse(syn) else null
                if (outcome.response != null) user?.onPulled(data)
                else if (!silent) user?.onFailure(outcome.error ?: failure(syn))
                return data as T?
            }
            val session = helper.session
            helper.scope.launch {
                val outcome = Outcome<Any?>()
                val syn = try {
                    send(outcome, mainTimeBack())
                } catch (e: Exception) {
                    outcome.error = e
                    null
                }
                val response = outcome.response
                if (user == null) return@launch
                onMain {
                    if (session != helper.session) return@onMain
                    if (response != null) user.onSuccess(response)
                    else if (!silent) user.onFailure(outcome.error ?: failure(syn))
                }
            }
            return null
        }

        private fun send(outcome: Outcome<Any?>, timeBack: IRequestTimeBack?): SynResponseData? {
            val target = url ?: ""
            val headers = headerMap(false)
            val requestProcessor = processor()
            val requestBody = body
            return when {
                requestBody is String -> requestProcessor.postJson(target, headers, requestBody, true, outcome, null, timeBack)
                requestBody is ByteArray -> requestProcessor.postByteArray(target, headers, requestBody, true, outcome, null, timeBack)
                post -> requestProcessor.post(target, headers, queryMap(), true, outcome, null, timeBack)
                else -> requestProcessor.get(target, headers, queryMap(), true, outcome, null, timeBack)
            }
        }

        /** The request times of an asynchronous request reach the caller on the main thread. */
        private fun mainTimeBack(): IRequestTimeBack? = timeBack?.let { back ->
            object : IRequestTimeBack {
                override fun onRequestStart(callId: Long) = onMain { back.onRequestStart(callId) }
                override fun onRequestEnd(callId: Long) = onMain { back.onRequestEnd(callId) }
            }
        }

        private fun parse(syn: SynResponseData?): Any? {
            if (syn == null) return null
            syn.parsedData?.let { return it }
            val bytes = syn.responseBody?.bytes() ?: return null
            if (bytes.isEmpty()) return null
            return try {
                ResolverFactory.resolve(resolverName()).deserialize(responseClass ?: String::class.java, bytes)
            } catch (e: Exception) {
                LogUtil.error(e)
                null
            }
        }

        private fun failure(syn: SynResponseData?): Throwable =
            syn?.t ?: ConnectException(syn?.code ?: ResultCode.UNKNOWN.code, ResultCode.UNKNOWN.msg, url)

        /**
         * Saves url to filePath. With sync(true) it blocks and returns the outcome; otherwise it
         * returns null and the callback gets onDownSuccess(path) or the failure on the main thread,
         * with progress through onLoading.
         */
        fun download(): DownResponseData? {
            val user = userCallback()
            val target = url ?: ""
            val path = filePath ?: ""
            if (sync) {
                val outcome = Outcome<Any?>()
                val syn = processor().download(target, headerMap(true), path, true, overwrite, outcome, null, timeBack)
                val ok = syn != null && syn.code == ResultCode.OK_0.code && outcome.error == null
                if (ok) user?.onDownSuccess(path) else if (!silent) user?.onFailure(outcome.error ?: failure(syn))
                return DownResponseData(syn?.code ?: ResultCode.UNKNOWN.code, ok, path, outcome.error ?: syn?.t)
            }
            val session = helper.session
            helper.scope.launch {
                val outcome = object : Outcome<Any?>() {
                    override fun onLoading(current: Long, total: Long) {
                        if (user != null) onMain { user.onLoading(current, total) }
                    }
                }
                val syn = try {
                    processor().download(target, headerMap(true), path, true, overwrite, outcome, null, mainTimeBack())
                } catch (e: Exception) {
                    outcome.error = e
                    null
                }
                val ok = syn != null && syn.code == ResultCode.OK_0.code && outcome.error == null
                if (user == null) return@launch
                onMain {
                    if (session != helper.session) return@onMain
                    if (ok) user.onDownSuccess(path) else if (!silent) user.onFailure(outcome.error ?: failure(syn))
                }
            }
            return null
        }
    }

    /**
     * Takes the processor's report of one blocking call, so the reply is handed on once the call
     * has returned.
     */
    private open class Outcome<T> : ICallback<T> {
        var response: HttpResponse<ResponseBody>? = null
        var error: Throwable? = null

        override fun onSuccess(response: HttpResponse<ResponseBody>?) {
            this.response = response
        }

        override fun onDownSuccess(path: String?) {}
        override fun onFailure(e: Throwable?) {
            error = e
        }

        override fun onLoading(current: Long, total: Long) {}
        override fun onRequestStart(call: IRequestCall) {}
        override fun onRequestEnd(call: IRequestCall) {}
        override fun onPulled(data: T?) {}
        override fun onError(code: Int, t: Throwable?) {}
        override fun <D : Any> setDataClass(clazz: Class<D>) {}
        override fun setDataReadyBack(dataReadyBack: IDataReadyBack<T>?) {}
        override fun setTag(tag: Int?) {}
        override fun setUrl(url: String?) {}
        override fun setRequestType(type: RequestType?) {}
        override fun setResolver(resolverName: String) {}
        override fun setFilePath(filePath: String?) {}
    }
}
