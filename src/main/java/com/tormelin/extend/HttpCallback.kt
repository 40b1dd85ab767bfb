/*
 * Base callback that turns a raw HTTP response into a typed value and hands it to a subclass. The
 * request layer first calls the setters, which record request type, resolver name, target class,
 * file path, tag and URL. onSuccess or onDownSuccess then picks a conversion from the request type
 * and passes the result to onPulled on the calling thread. An optional data-ready listener gets
 * the same value on the shared executor. Failures end in onError: -108 for an empty or unparsable
 * result, -102 for a transport failure.
 */
package com.tormelin.extend

import android.text.TextUtils
import com.tormelin.extend.OKHttpResponseExtendKt.getParseDataFromCache
import com.tormelin.extend.resolver.ResolverFactory
import com.tormelin.net.app.NetInit
import com.tormelin.net.poxy.HttpResponse
import com.tormelin.net.poxy.ICallback
import com.tormelin.net.poxy.IDataReadyBack
import com.tormelin.net.poxy.IRequestCall
import com.tormelin.net.utils.ExecutorUtil
import com.tormelin.net.utils.GsonUtil
import com.tormelin.net.utils.LogUtil
import com.google.gson.Gson
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.ResponseBody
import org.w3c.dom.Document

abstract class HttpCallback<T> : ICallback<T> {
    /**
     * Target class given to the resolver when it deserializes the body; set through setDataClass.
     */
    var mClazz: Class<*>? = null
    /**
     * Name looked up in ResolverFactory to choose the deserializer for the byte-parsing branch.
     */
    var mResolverName: String? = null
    /**
     * Selects the onSuccess branch; null or any type other than DOCUMENT and INPUTSTREAM goes to
     * byte parsing.
     */
    var mRequestType: RequestType? = null
    /**
     * Passed unchanged as the second argument of every onDataReady call.
     */
    var mFilePath: String? = null

    /**
     * In the code shown, tag and URL only label log lines, and the tag is used when it is set.
     */
    var mUrl: String? = null
    var mTag: Int? = null
    var mDataReadyBack: IDataReadyBack<T>? = null

    abstract override fun onError(code: Int, t: Throwable?)
    abstract override fun onPulled(data: T?)

    final override fun onSuccess(response: HttpResponse<ResponseBody>?) {
        val body = response?.body
        if (body == null) {
            if (NetInit.isDebug()) {
                LogUtil.log(">>>>>>>>>>>>>result>>>>>>>>>onFailure===${mTag ?: mUrl}    result:responseBody is null")
            }
            onError(-108, null)
        } else {
            if (mRequestType != null && mRequestType == RequestType.DOCUMENT) {
                val stream: InputStream = body.byteStream()
                val document: Document? = DocumentUtil.parseDocument(stream)
                stream.close()
                // 数据就绪回调在线程池中执行
                if (mDataReadyBack != null) {
                    // The listener runs on the executor, so it may run before, during or after
                    // onPulled below; both receive the same Document instance.
                    ExecutorUtil.getExecutor().execute { mDataReadyBack?.onDataReady(document as T, mFilePath) }
                }
                if (NetInit.isDebug()) {
                    LogUtil.log(">>>>>>>>>>>>>result>>>>>>>>>onSuccess===" + (mTag ?: mUrl) + "   result: document")
                }
                onPulled(document as T?)
            } else if (mRequestType != null && mRequestType == RequestType.INPUTSTREAM) {
                // The stream is not closed here. With a data-ready callback the body is read into
                // memory, and the data-ready task and onPulled each get their own stream over it.
                val bytes: ByteArray? = if (mDataReadyBack != null) body.bytes() else null
                // Without a listener, onPulled receives the live, unread body stream and closing
                // it is left to the subclass.
                val stream: InputStream = if (bytes != null) ByteArrayInputStream(bytes) else body.byteStream()
                if (bytes != null) {
                    val readyStream: InputStream = ByteArrayInputStream(bytes)
                    ExecutorUtil.getExecutor().execute { mDataReadyBack?.onDataReady(readyStream as T, mFilePath) }
                }
                if (NetInit.isDebug()) {
                    LogUtil.log(">>>>>>>>>>>>>result>>>>>>>>>onSuccess===" + (mTag ?: mUrl) + "   result: inputStream")
                }
                onPulled(stream as T)
            } else {
                try {
                    // bytes() reads the whole body into memory. An empty array returns from
                    // onSuccess itself (let is inline), so onPulled is not called.
                    body.bytes()?.let { byteArray ->
                        if (byteArray.isEmpty()) {
                            if (NetInit.isDebug()) {
                                LogUtil.log(">>>>>>>>>>>>>result>>>>>>>>>onFailure===${mTag ?: mUrl}byteArray is null")
                            }
                            onError(-108, null)
                            return
                        }
                        // A parsed value cached on the raw response takes priority. The resolver
                        // runs only when none is found, turning the bytes into mClazz.
                        var parsedData: T? = getParseDataFromCache(response?.rawResponse) as T?
                        if (null == parsedData) {
                            parsedData =
                                ResolverFactory.resolve(mResolverName).deserialize(mClazz, byteArray) as T?
                        }

                        if (NetInit.isDebug()) {
                            // The Gson call for logging has its own try, so a value Gson cannot
                            // serialize does not turn a successful parse into onError.
                            try {
                                LogUtil.log(">>>>>>>>>>>>>result>>>>>>>>>onSuccess===${mTag ?: mUrl} getParseDataFromCache Or parser runOnMain:${Thread.currentThread().name}, result:${GsonUtil.getGson().toJson(parsedData)}")
                            } catch (ignored: Exception) {
                            }
                        }

                        if (mDataReadyBack != null) {
                            // Copied to a val so the executor task captures a fixed reference, not
                            // the local var.
                            val result = parsedData
                            ExecutorUtil.getExecutor().execute {
                                mDataReadyBack?.onDataReady(result as T, mFilePath)
                            }
                        }
                        onPulled(parsedData)
                    }
                } catch (t: Exception) {
                    if (NetInit.isDebug()) {
                        LogUtil.log(">>>>>>>>>>>>>result>>>>>>>>>onFailure===${mTag ?: mUrl}    result:data parse error")
                    }
                    // Exceptions from reading, resolving, scheduling the listener or onPulled
                    // itself all end here and are reported as -108.
                    onError(-108, t)
                }
            }
        }
    }

    /**
     * Reads the first type argument of the concrete subclass's generic superclass, e.g. Foo for
     * class X : HttpCallback<Foo>(). A subclass that gives no type argument makes it throw.
     */
    @Suppress("UNCHECKED_CAST")
    private fun analysisClassInfo(obj: Any): Class<T> {
        val genType = obj.javaClass.genericSuperclass
        if (genType is Class<*>) {
            throw RuntimeException("Missing type parameter.")
        }

        val params = (genType as ParameterizedType).actualTypeArguments
        return params[0] as Class<T>
    }

    /**
     * Same lookup as above, but it returns the Type itself, so an argument such as List<Foo> keeps
     * its element type.
     */
    private fun analysisTypeInfo(`object`: Any): Type {
        val genType = `object`.javaClass.genericSuperclass
        if (genType is Class<*>) {
            throw RuntimeException("Missing type parameter.")
        }

        val params = (genType as ParameterizedType).actualTypeArguments
        return params[0]
    }

    /**
     * Deserializes a JSON string with Gson into the subclass's declared type argument.
     */
    private fun parse(result: String?): T {
        return Gson().fromJson<Any>(result, analysisTypeInfo(this)) as T
    }

    override fun onLoading(current: Long, total: Long) {
    }

    final override fun onDownSuccess(path: String?) {
        // TextUtils.isEmpty treats both null and "" as a missing path.
        if (TextUtils.isEmpty(path)) {
            if (NetInit.isDebug()) {
                LogUtil.log(">>>>>>>>>>>>>result>>>>>>>>>onFailure===${mTag ?: mUrl}    result:filePath is null")
            }
            onError(-108, null)
        } else {
            if (NetInit.isDebug()) {
                LogUtil.log(">>>>>>>>>>>>>result>>>>>>>>>onSuccess===${mTag ?: mUrl}   result:${path}")
            }
            if (mDataReadyBack != null) {
                ExecutorUtil.getExecutor().execute { mDataReadyBack?.onDataReady(path as T, mFilePath) }
            }
            // The path is passed through an unchecked cast to T, so this branch matches a subclass
            // whose T is String.
            onPulled(path as T?)
        }
    }

    final override fun onFailure(e: Throwable?) {
        if (NetInit.isDebug()) {
            LogUtil.log(">>>>>>>>>>>>>result>>>>>>>>>onFailure===${mTag ?: mUrl}   result:${e?.toString()}")
        }
        // -102 marks a transport failure, apart from the -108 used for empty or unparsable
        // results.
        onError(-102, e)
    }

    override fun onRequestStart(call: IRequestCall) {}
    override fun onRequestEnd(call: IRequestCall) {}

    final override fun <D : Any> setDataClass(clazz: Class<D>) {
        mClazz = clazz
    }

    override fun setDataReadyBack(dataReadyBack: IDataReadyBack<T>?) {
        this.mDataReadyBack = dataReadyBack
    }

    final override fun setTag(tag: Int?) {
        this.mTag = tag
    }

    final override fun setUrl(url: String?) {
        this.mUrl = url
    }

    final override fun setRequestType(type: RequestType?) {
        this.mRequestType = type
    }

    final override fun setResolver(resolverName: String) {
        this.mResolverName = resolverName
    }

    final override fun setFilePath(filePath: String?) {
        mFilePath = filePath
    }
}
