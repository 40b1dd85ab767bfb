/*
 * Wraps another RequestBody so that, while OkHttp streams it out, every chunk written is counted
 * and the running total is reported to the ILoad listener on the main thread. Length and content
 * type come straight from the wrapped body. writeTo sends the bytes through the ForwardingSink
 * built by wrapSink and then flushes it.
 */
package com.tormelin.net.retrofit

import android.os.Handler
import android.os.Looper
import com.tormelin.net.retrofit.callback.ILoad
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer

/**
 * 监听文件上传进度的RequestBody
 */
internal class FileRequestBody(private val requestBody: RequestBody, private val loadListener: ILoad?) :
    RequestBody() {

    private var bufferedSink: BufferedSink? = null

    var handler: Handler

    init {
        handler = Handler(Looper.getMainLooper())
    }

    override fun contentLength(): Long {
        return requestBody.contentLength()
    }

    override fun contentType(): MediaType? {
        return requestBody.contentType()
    }

    override fun writeTo(sink: BufferedSink) {
        // An in-memory Buffer sink gets the body written directly, so no progress callbacks fire
        // for that pass. Only other sinks are wrapped.
        if (sink is Buffer) {
            requestBody.writeTo(sink)
            return
        } else {
            bufferedSink = wrapSink(sink).buffer()

            requestBody.writeTo(bufferedSink!!)
            // 必须调用flush，否则最后一部分数据可能不会被写入
            bufferedSink!!.flush()
        }
    }

    private fun wrapSink(sink: Sink): Sink {
        return object :ForwardingSink(sink){

            // 当前写入字节数
            var bytesWritten: Long = 0L
            // 总字节长度，避免多次调用contentLength()方法
            var contentLength: Long = 0L

            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                // Zero doubles as "not read yet". A body whose contentLength() is 0 is queried
                // again on every write, while -1 for an unknown length is cached and passed to the
                // listener as is.
                if (contentLength == 0L) {
                    //获得contentLength的值，后续不再调用
                    contentLength = contentLength()
                }
                //增加当前写入的字节数
                bytesWritten += byteCount
                // The listener runs later on the main looper, and bytesWritten is read when the
                // Runnable runs, so a callback may already see a larger value than this write
                // produced.
                handler.post{
                    loadListener?.onLoading(contentLength,bytesWritten)
                }
            }
        }
    }
}
