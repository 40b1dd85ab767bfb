/*
 * Base handle for a request run in a coroutine. It keeps the Job so cancel can stop it, plus the
 * SynResponseData set once the request completes.
 */
package com.tormelin.extend

import com.tormelin.net.app.NetInit
import com.tormelin.net.poxy.ProxyHttpCall
import com.tormelin.net.poxy.SynResponseData
import com.tormelin.net.utils.LogUtil
import kotlinx.coroutines.Job

open abstract class JobHttpCall<T> @JvmOverloads constructor(
    private var job: Job? = null,
    private var responseData: SynResponseData? = null
) :
    ProxyHttpCall<T>() {

    override fun cancel() {
        if (NetInit.isDebug() && job != null) {
            if (NetInit.isDebug()) {
                LogUtil.log(">>>>>>>>>>>>>result>>>>>>>>>JobHttpCall before cancel job===isCancelled:${job?.isCancelled}, isActive:${job?.isActive}, isCompleted:${job?.isCompleted}")
            }
        }

        job?.cancel()
        // Cleared after cancelling, so a repeated cancel only reaches super.cancel() and getJob
        // then returns null.
        job = null
        super.cancel()
    }

    fun getResponseData(): SynResponseData? {
        return responseData
    }

    fun setResponseData(responseData: SynResponseData?) {
        this.responseData = responseData
    }

    fun setJob(job: Job?) {
        this.job = job
    }

    fun getJob(): Job? {
        return job
    }
}
