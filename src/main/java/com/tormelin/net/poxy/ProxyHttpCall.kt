/*
 * A call handle that can be cancelled before its underlying IRequestCall is attached. A cancel
 * made early is remembered in the canceled flag and applied to the call when setCall attaches it.
 * Once cancelled, isCanceled reports the flag instead of asking the call, while isExecuted always
 * asks the call.
 */
package com.tormelin.net.poxy

import com.tormelin.net.app.NetInit
import com.tormelin.net.utils.LogUtil

public abstract class ProxyHttpCall<T> : IHttpCall<T> {
    private  var call : IRequestCall ?= null
    /**
     * Null means cancel has never been requested on this handle.
     */
    private  var canceled : Boolean  ?= null
    private fun cancelIfCanceled() {
        if (canceled != null && canceled == true) {
            if (NetInit.isDebug()) {
                LogUtil.log(
                    ">>>>>>>>>>>>>result>>>>>>>>>ProxyHttpCall onCallSet===call?.cancel:" + call)
            }
            call?.cancel()
        }
    }

    fun getCall(): IRequestCall? {
        return call
    }


    fun setCall(call : IRequestCall?) {
        this.call = call
        // Applies a cancel that was requested before this call was attached.
        cancelIfCanceled()
    }

    /**
     * The early return means a second cancel does nothing.
     */
    override fun cancel() {
        if (isCanceled()) {
            return
        }
        if (NetInit.isDebug()) {
            LogUtil.log(
                ">>>>>>>>>>>>>result>>>>>>>>>ProxyHttpCall cancel===call?.cancel:" + call)
        }
        call?.cancel()
        canceled = true
    }

    override fun isCanceled(): Boolean {
        if (canceled != null) {
            if (NetInit.isDebug()) {
                LogUtil.log(
                    ">>>>>>>>>>>>>result>>>>>>>>>ProxyHttpCall isCancelled===hasCanceled.apply:" + canceled)
            }
            return canceled ?: false
        }
        return call?.isCanceled() ?: false
    }

    override fun isExecuted(): Boolean {
        return call?.isExecuted() ?: false
    }
}
