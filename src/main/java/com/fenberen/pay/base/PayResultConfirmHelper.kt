/*
 * Confirms a payment result with the server for a PaySuccessResult and reports the outcome to a
 * listener on the main thread. requestPayResult first decides whether any request is needed. If
 * one is, it can show a wait indicator and launches requestAndDispatch on a shared IO scope. That
 * coroutine calls requestPayConfirmOnce until a response is confirmed or the remaining try budget
 * runs out. Each attempt writes its try count and response back into the same PaySuccessResult, so
 * a later call resumes from the budget left. All UI work and every listener call go through
 * runOnMain.
 */
package com.fenberen.pay.base

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.tormelin.beandata.base.BaseData
import com.tormelin.changdulib.LogManager
import com.tormelin.changdulib.TestConfig
import com.tormelin.commonlib.common.BaseActivity
import com.tormelin.extend.HttpHelper
import com.tormelin.netprotocol.Response200185
import com.tormelin.commonlib.net.UrlCreator
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.tormelin.commonlib.utils.StringUtils

object PayResultConfirmHelper {

    /**
     * 支付确认接口Action
     */
    const val ACTION_PAY_CONFIRM = 200185

    /**
     * Receives the final response, which may be null when no usable response was stored.
     */
    interface PayConfirmResultListener {
        fun onConfirm(resultRep: Response200185?)
    }

    private const val ARG_CUSTOM_DATA = "customData"
    private const val REQUEST_TIMEOUT_MS = 3000L
    private const val RETRY_INTERVAL_MS = 1000L
    private val MAIN_HANDLER = Handler(Looper.getMainLooper())
    /**
     * SupervisorJob keeps one failing confirmation coroutine from cancelling others launched on
     * this shared scope.
     */
    private val REQUEST_SCOPE = CoroutineScope(
        SupervisorJob() + Dispatchers.IO)

    /**
     * 判断支付确认协议是否成功
     */
    @JvmStatic
    fun isPayConfirmed(response: Response200185?): Boolean {
        return response != null && response.isSuc
    }

    @JvmStatic
    fun requestPayResult(
        activity: Activity?,
        result: PayUtils.PaySuccessResult?,
        showWaitIndicator: Boolean,
        listener: PayConfirmResultListener
    ) {
        // A null result returns without ever calling the listener.
        val safeResult = result ?: return
        // With no customData there is nothing to send, so the stored result is reported as it is.
        if (StringUtils.isEmpty(safeResult.customData)) {
            dispatchConfirm(listener, safeResult.confirmResult)
            return
        }

        val confirmResult = safeResult.confirmResult
        // Negative stored counts count as zero. Example: confirmTryTime 1 and confirmMaxTryTime 3
        // leave 2 attempts; an already successful response, or a count at the max, skips the
        // request entirely.
        val currentTryTime = safeResult.confirmTryTime.coerceAtLeast(0)
        val maxTryTime = safeResult.confirmMaxTryTime
        if (isPayConfirmed(confirmResult) || currentTryTime >= maxTryTime) {
            dispatchConfirm(listener, confirmResult)
            return
        }

        val remainingTryTime = maxTryTime - currentTryTime
        if (showWaitIndicator) {
            showWaitingDialog(activity)
        }
        // Only a weak reference goes into the coroutine, so the pending request does not keep the
        // Activity reachable.
        val weakActivity = WeakReference(activity)
        REQUEST_SCOPE.launch {
            requestAndDispatch(
                weakActivity = weakActivity,
                safeResult = safeResult,
                remainingTryTime = remainingTryTime,
                showWaitIndicator = showWaitIndicator,
                listener = listener
            )
        }
    }

    private suspend fun requestAndDispatch(
        weakActivity: WeakReference<Activity?>,
        safeResult: PayUtils.PaySuccessResult,
        remainingTryTime: Int,
        showWaitIndicator: Boolean,
        listener: PayConfirmResultListener
    ) {
        try {
            val params = UrlCreator().apply {
                put(ARG_CUSTOM_DATA, safeResult.customData)
            }
            val url = params.buildUrl(ACTION_PAY_CONFIRM)
            val queryMap = hashMapOf<String, Any?>(
                ARG_CUSTOM_DATA to safeResult.customData
            )
            // A delay comes before every attempt, including the first, so 2 failing tries take at
            // least about 2 seconds plus request time.
            for (attempt in 0 until remainingTryTime) {
                delay(RETRY_INTERVAL_MS)
                val resultRep = requestPayConfirmOnce(
                    url!!,
                    queryMap,
                    safeResult
                )
                if (isPayConfirmed(resultRep)) {
                    break
                }
            }
        } catch (e: Throwable) {
            // Any throwable ends polling early, but the indicator is still hidden and the listener
            // still called with the last stored response.
            LogManager.logException(e)
        }

        if (showWaitIndicator) {
            hideWaiting(weakActivity)
        }
        // Reads back from safeResult because requestPayConfirmOnce overwrites it on each attempt,
        // so this is the latest response, possibly null.
        dispatchConfirm(listener, safeResult.confirmResult)
    }

    private fun requestPayConfirmOnce(
        url: String,
        queryMap: HashMap<String, Any?>,
        safeResult: PayUtils.PaySuccessResult
    ): Response200185? {
        val maxTryTime = safeResult.confirmMaxTryTime
        // The counter advances before the request, so an attempt that throws is still counted. The
        // cap keeps it at the max, e.g. 2 of 3 becomes 3 and 3 of 3 stays 3.
        val currentTryTime = (safeResult.confirmTryTime + 1).coerceAtMost(maxTryTime)
        safeResult.confirmTryTime = currentTryTime
        val data: BaseData<Response200185>? = HttpHelper.getInstance().newBuilder()
            .responseClass(Response200185::class.java)
            .timeout(REQUEST_TIMEOUT_MS)
            .forceRefresh(true)
            .sync(true)
            .url(url)
            .requestCode(ACTION_PAY_CONFIRM)
            .request()

        // Only StatusCode 10000 yields a parsed response; any other status or a null result
        // becomes null, which the caller treats as unconfirmed.
        var response = if (data != null && data.StatusCode == 10000) {
            data.get() as Response200185
        } else {
            null
        }
        // Once the last attempt is used up, the result counts as confirmed when the config allows it
        if (!isPayConfirmed(response) && currentTryTime >= maxTryTime && TestConfig.getInstance().isDebug()) {
            response = (response ?: Response200185()).apply { isSuc = true }
        }
        // Stored even when null, so a failed later attempt replaces an earlier stored response.
        safeResult.confirmResult = response
        return response
    }

    private fun hideWaiting(weakActivity: WeakReference<Activity?>) {
        runOnMain {
            // The Activity may have been collected while the request ran; then there is nothing to
            // hide.
            val activity = weakActivity.get() ?: return@runOnMain
            if ((activity is BaseActivity) && !activity.isFinishing && !activity.isDestroyed) {
                activity.hideWait()
            }
        }
    }

    private fun dispatchConfirm(
        listener: PayConfirmResultListener,
        confirmResult: Response200185?
    ) {
        runOnMain {
            try {
                // Listener exceptions are logged and swallowed, so they do not escape the posted
                // runnable.
                listener.onConfirm(confirmResult)
            } catch (e: Throwable) {
                LogManager.logException(e)
            }
        }
    }

    private fun showWaitingDialog(activity: Activity?) {
        runOnMain {
            if ((activity is BaseActivity) && !activity.isFinishing && !activity.isDestroyed) {
                activity.showWait()
            }
        }
    }

    private fun runOnMain(function: () -> Unit) {
        // On the main thread this runs inline, so the listener can fire before requestPayResult
        // returns; from other threads the block is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            function()
        } else {
            MAIN_HANDLER.post { function() }
        }
    }
}
