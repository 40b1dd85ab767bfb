/*
 * Writes a download body to disk off the main thread as an AsyncTask and reports the result.
 * DownloadHandler starts it with executeOnExecutor, passing the path string and the ResponseBody
 * as params. doInBackground runs writeToFile on the executor, and progress is posted to the main
 * looper through progressHandler. onPostExecute then runs on the main thread, calls the success or
 * failure listener and finishes with request.onCallEnd. A null File is the only failure signal
 * between the two halves.
 */
package com.tormelin.net.retrofit.download

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import com.tormelin.net.retrofit.callback.IDownSuccess
import com.tormelin.net.retrofit.callback.IFailure
import com.tormelin.net.retrofit.callback.ILoad
import com.tormelin.net.retrofit.callback.IRequest
import okhttp3.ResponseBody
import retrofit2.Call
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class SaveFileTask(
    private val request: IRequest?,
    private val successListener: IDownSuccess?,
    private val failureListener: IFailure?,
    private val loadListener: ILoad?,
    private val call: Call<ResponseBody>,
    private val requestTime : Long
) : AsyncTask<Any, Void, File?>() {
    /**
     * params[0] must be the path String and params[1] the ResponseBody, matching the order
     * DownloadHandler passes them.
     */
    override fun doInBackground(vararg params: Any): File? {
        val path = params[0] as String
        return writeToFile(params[1] as ResponseBody, File(path))
    }

    override fun onPreExecute() {
        super.onPreExecute()
    }


    /**
     * The original exception is printed inside writeToFile, so a null result reaches the listener
     * as a bare IOException.
     */
    override fun onPostExecute(result: File?) {
        super.onPostExecute(result)
        if (result == null) {
            failureListener?.onFailure(IOException())
        } else {
            successListener?.onDownSuccess(result.path)

        }
        // A requestTime of 0 (header absent) skips both timing callbacks.
        if(requestTime > 0){
            request?.onRequestEnd(requestTime)
            request?.onRequestStart(requestTime)
        }
        request?.onCallEnd(call)
    }


    /**
     * Same temp-file copy as DownloadHandler.saveToFile, but it returns the target File on success
     * and null on any exception, deleting the temp file in that case.
     */
    fun writeToFile(body: ResponseBody, downloadFilePath: File): File? {
        var file: File? = null
        // downloadFilePath must have a parent directory; the !! throws before any stream is opened
        // otherwise.
        val parentFile = File(downloadFilePath.parent!!)
        if (!parentFile.exists()) parentFile.mkdirs()
        val tempFile = File(downloadFilePath.absolutePath + "_temp")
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
                if(totalLength > 0){
                    sum += readCount
                    // For example, with totalLength 4000 and sum 2000, this gives 100*2000/4000 =
                    // 50.
                    val newPercent = (100 * sum / totalLength).toInt()
                    if (newPercent > 0 && newPercent != percent) {
                        // This loop runs on an executor thread, so the listener call is posted to
                        // the main looper. Each post captures that iteration's newPercent.
                        progressHandler?.post { loadListener?.onLoading(totalLength, newPercent.toLong()) }
                    }
                    percent = newPercent
                }

            }
            fileOutputStream.flush()
            if (downloadFilePath.exists()) downloadFilePath.delete()
            tempFile.renameTo(downloadFilePath)
            // file is set only after the rename step is reached, so any earlier exception leaves
            // it null.
            file = downloadFilePath
        } catch (e: Exception) {
            try {
                if (tempFile.exists()) tempFile.delete()
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
            e.printStackTrace()
        } finally {
            //关闭数据流
            try {
                if (fileOutputStream != null) fileOutputStream!!.close()
                if (inputStream != null) {
                    inputStream.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return file
    }

    /**
     * Assigned in init from the main looper, so progress posts run on the main thread whichever
     * thread constructs the task.
     */
    var progressHandler: Handler? = null

    init {
        progressHandler = Handler(Looper.getMainLooper())
    }
}
