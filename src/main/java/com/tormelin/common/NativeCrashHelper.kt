/*
 * At init, passes a list of signal numbers and a callback to CDNativeGuard. The callback reports
 * the signal number to analytics, waits 500 ms and exits the process with status 0.
 */
package com.tormelin.common

import android.app.Application
import android.content.Context
import com.tormelin.analytics.AnalyticsSa
import com.tormelin.component.nativeguard.CDNativeGuard

object NativeCrashHelper {
    // 需要监听的 native 信号值
    private val signals: IntArray = intArrayOf(6, 5, 7, 11, 4)

    private fun onNativeCrash(context: Context?, signal: Int) {
        // Native 崩溃上报
        try {
            AnalyticsSa.reportNativeCrash(signal.toString())
        } catch (ignored: Throwable) {
        }
        // Reporting errors are swallowed just above, so the pause and the exit still run when the
        // report call throws.
        Thread.sleep(500)
        Runtime.getRuntime().exit(0)
    }

    fun init(application: Application){
        CDNativeGuard.init(signals, application) { context: Context?, signal: Int ->
            onNativeCrash(context, signal)
        }
    }
}
