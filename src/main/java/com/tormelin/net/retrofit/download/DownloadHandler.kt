/*
 * Downloads a URL into a local file through the Retrofit service's download call, either blocking
 * on the caller's thread or queued. In synchronous mode, execute runs the call, writes the body
 * with saveToFile and returns a SynResponseData describing the outcome. In asynchronous mode it
 * returns null at once and hands a successful body to SaveFileTask on ExecutorUtil's executor.
 * Both paths call request.onCallStart before the call runs and end with request.onCallEnd,
 * reporting through the success and failure listeners in between.
 */
package com.tormelin.net.retrofit.download

import com.tormelin.net.ResultCode
import com.tormelin.net.app.NetInit
import com.tormelin.net.poxy.SynResponseData
import com.tormelin.net.retrofit.RestCreator
import com.tormelin.net.retrofit.callback.IDownSuccess
import com.tormelin.net.retrofit.callback.IFailure
import com.tormelin.net.retrofit.callback.ILoad
import com.tormelin.net.retrofit.callback.IRequest
import com.tormelin.net.utils.ConnectException
import com.tormelin.net.utils.ExecutorUtil
import com.tormelin.net.utils.FileUtil
import com.tormelin.net.utils.LogUtil
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * Every argument is nullable. Only synchronous == true selects the blocking path, and a null
 * overwrite is treated as false when the target file is prepared.
 */
class DownloadHandler(
    private val headers: HashMap<String, String>?,
    private val params: HashMap<String, Any>?,
    private val url: String?,
    private val request: IRequest?,
    private val loadListener: ILoad?,
    private val successListener: IDownSuccess?,
    private val failureListener: IFailure?,
    private val filePath: String?,
    private val synchronous:Boolean? = false,
    private val overwrite: Boolean?
) {
    /**
     * Returns a SynResponseData only on the synchronous path; on the queued path it returns null,
     * so callers get the outcome only through the listeners.
     */
    fun execute():SynResponseData? {
        val service = RestCreator.getRestService()
        // A null url becomes an empty string, and null headers or params become empty maps, so the
        // service call always gets non-null arguments.
        val call = service.download(
            url.orEmpty(), headers?: HashMap<String,String>(), params?: HashMap<String,Any?>()
        )
        request?.onCallStart(call)
        //同步请求
        if (synchronous == true){
            return try {
                val response = call.execute()
                // The header is parsed as a Long and defaults to 0 when absent; 0 skips the timing
                // callbacks below.
                val time = response.headers().get("REQUEST_TIME")?.toLong()?:0L
                return if (response.isSuccessful){
                    FileUtil.prepareFile(filePath,overwrite?:false)
                    val resultCode = saveToFile(response.body(), File(filePath!!))
                    // Success is decided by the code saveToFile returns, not by the HTTP status
                    // alone, so a failed write is reported as ERROR_RESPONSE_PARSE even after a
                    // 2xx response.
                    if (resultCode.code == ResultCode.OK_0.code) {
                        successListener?.onDownSuccess(filePath)
                        if (time > 0){
                            request?.onRequestEnd(time)
                        }
                        request?.onCallEnd(call)
                    } else {
                        failureListener?.onFailure(ConnectException(ResultCode.ERROR_RESPONSE_PARSE.code
                            ,ResultCode.ERROR_RESPONSE_PARSE.msg,call.request().url.toString()))
                        if (time > 0){
                            request?.onRequestStart(time)
                        }
                        request?.onCallEnd(call)
                    }
                    resultCode
                }else{
                    // The error body's text is appended to the HTTP status message. If reading it
                    // throws, the error is only printed and the bare message is kept.
                    var msg = response.message()
                    try {
                        val body = response.errorBody()
                        msg += body?.string().orEmpty()
                    }catch (throwable: Throwable){
                        throwable.printStackTrace()
                    }
                    val cause = ConnectException(response.code(),msg,url)
                    val resultCode = SynResponseData(ResultCode.UNKNOWN.code,response.body(),cause,response.raw())

                    failureListener?.onFailure(cause)
                    if (time > 0){
                        request?.onRequestStart(time)
                    }
                    request?.onCallEnd(call)
                    resultCode
                }
            }catch (e:IOException){
                failureListener?.onFailure(e)
                request?.onCallEnd(call)
                SynResponseData(ResultCode.UNKNOWN.code, null, e)
            }
        }
        //异步请求
        call.enqueue(object :Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val time = response.headers().get("REQUEST_TIME")?.toLong()?:0L

                if (response.isSuccessful){
                    FileUtil.prepareFile(filePath,overwrite?:false)
                    // On Android, Retrofit delivers onResponse on the main thread, so the body is
                    // copied on ExecutorUtil.getExecutor() instead.
                    SaveFileTask(request,successListener,failureListener,loadListener,call,time).executeOnExecutor(ExecutorUtil.getExecutor(),filePath,response.body())
                }else{
                    var msg = response.message()
                    try {
                        val body = response.errorBody()
                        msg += body?.string().orEmpty()
                    }catch (throwable: Throwable){
                        throwable.printStackTrace()
                    }
                    // Unlike the synchronous branch, the URL in the exception is taken from the
                    // actual request rather than from the url field.
                    val cause = ConnectException(response.code(),msg,call.request().url.toString())
                    failureListener?.onFailure(cause)
                    if (time > 0){
                        request?.onRequestStart(time)
                    }
                    request?.onCallEnd(call)
                }

            }

            // Transport failures skip the timing callbacks because no response headers exist.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                failureListener?.onFailure(t)
                request?.onCallEnd(call)
            }
        })
        return null
    }

    /**
     * Copies the body into a "_temp" sibling of file and then moves it into place. It returns OK_0
     * on success, UNKNOWN when body is null, and ERROR_RESPONSE_PARSE with the exception when
     * anything throws. It is used only by the synchronous path.
     */
    fun saveToFile(body: ResponseBody?, file: File): SynResponseData {
        if (body == null) return SynResponseData(ResultCode.UNKNOWN.code, null, null)
        val parentFile = File(file.parent)
        if (!parentFile.exists()) parentFile.mkdirs()
        // Writing to a temp file means a failed download never touches an existing target; the
        // target is replaced only after the whole body has been read.
        val tempFile = File(file.absolutePath + "_temp")
        var inputStream: InputStream? = null
        var fileOutputStream: FileOutputStream? = null
        var percent = 0
        try {
            val totalLength = body.contentLength()
            inputStream = body.byteStream()
            fileOutputStream = FileOutputStream(tempFile)
            val buffer = ByteArray(2048)
            var sum = 0L
            var readCount = 0
            while (inputStream.read(buffer).also { readCount = it } != -1) {
                fileOutputStream.write(buffer, 0, readCount)
                fileOutputStream.flush()
                // contentLength() is -1 when the length is unknown, so progress is only computed
                // for a known positive length.
                if(totalLength > 0){
                    sum += readCount
                    // Integer division: with totalLength 10000 and sum 2048, this gives
                    // 100*2048/10000 = 20. Reporting only when the value changes and is above 0
                    // caps it at 100 callbacks.
                    val newPercent = (100 * sum / totalLength).toInt()
                    if (newPercent > 0 && newPercent != percent) {
                        if (NetInit.isDebug()) LogUtil.debug("已经下载==========$newPercent 需要下载=$totalLength")
                        // On this path onLoading runs on whichever thread called execute.
                        loadListener?.onLoading(totalLength, newPercent.toLong())
                    }
                    percent = newPercent
                }

            }
            fileOutputStream.flush()
            // Any existing file is deleted first so the temp file can take its name.
            if (file.exists()) file.delete()
            tempFile.renameTo(file)
            return SynResponseData(ResultCode.OK_0.code, null, null)
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                if (tempFile.exists()) tempFile.delete()
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
            return SynResponseData(ResultCode.ERROR_RESPONSE_PARSE.code, null, e)
        } finally {

            // Both streams are closed whatever the outcome; errors while closing are only printed.
            try {
                if(fileOutputStream != null){
                    fileOutputStream.close()
                }
                if (inputStream != null) {
                    inputStream.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
