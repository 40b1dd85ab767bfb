/*
 * Download handle whose result is a saved file path and whose cancel stops the backing coroutine
 * Job. The caller stores the Job and later the DownResponseData; getData returns that data's
 * filePath, or null while no data is set.
 */
package com.tormelin.extend

import com.tormelin.net.app.NetInit
import com.tormelin.net.poxy.ProxyHttpCall
import com.tormelin.net.utils.LogUtil
import kotlinx.coroutines.Job

class JobDownloadCall @JvmOverloads constructor(
    private var job: Job? = null,
    private var data: DownResponseData? = null
) :
    ProxyHttpCall<String>() {

    override fun getData(): String? {
        return data?.filePath
    }

    override fun cancel() {
        if (NetInit.isDebug() && job != null) {
            if (NetInit.isDebug()) {
                LogUtil.log(">>>>>>>>>>>>>result>>>>>>>>>JobDownloadCall before cancel job===isCancelled:${job?.isCancelled}, isActive:${job?.isActive}, isCompleted:${job?.isCompleted}")
            }
        }

        job?.cancel()
        // Clearing the reference makes a second cancel skip the job and only reach super.cancel().
        job = null
        super.cancel()
    }

    fun getResponseData(): DownResponseData? {
        return data
    }

    fun setResponseData(responseData: DownResponseData?) {
        this.data = responseData
    }

    fun setJob(job: Job?) {
        this.job = job
    }

    fun getJob(): Job? {
        return job
    }
}
