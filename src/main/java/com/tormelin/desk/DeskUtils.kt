/*
 * Helpers for desk features: a launcher intent for this package, one lazily rebuilt main-thread
 * coroutine scope, and a main-thread check.
 */
package com.tormelin.desk

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

internal object DeskUtils {

    private val tag = "DeskUtils"

    /**
     * Creates a launcher Intent for the current app
     */
    fun createLauncherIntent(context: Context, extras: Bundle? = null): Intent {
        // Restricting the intent to this package makes it resolve to this app's own launcher
        // activity.
        val intent = Intent(Intent.ACTION_MAIN).apply {
            setPackage(context.packageName)
            addCategory(Intent.CATEGORY_LAUNCHER)
            addCategory(Intent.CATEGORY_DEFAULT)
            if (extras != null) {
                putExtras(extras)
            }
        }
        return intent
    }


    private var cachedScope: CoroutineScope? = null

    fun getGlobalScope(): CoroutineScope {
        // The cached scope is reused while it is active; after cancellation it is replaced by a
        // fresh one.
        if (cachedScope != null && cachedScope!!.isActive) {
            return cachedScope!!
        }
        try {
            cachedScope?.cancel()
        } catch (e: Exception) {
            // an inactive scope may fail to cancel; it is replaced below
        }
        // Swallows uncaught exceptions from launched coroutines so they do not crash the app.
        val exceptionHandler = CoroutineExceptionHandler { _, _ ->
        }
        cachedScope = try {
            // SupervisorJob keeps one failing child from cancelling the others; Main.immediate
            // runs on the main thread without redispatch when already there.
            CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate + exceptionHandler)
        } catch (e: Throwable) {
            CoroutineScope(Dispatchers.Main.immediate + exceptionHandler)
        }
        return cachedScope!!
    }

    /**
     * 判断是否在主线程
     */
    fun isMainThread(): Boolean {
        return Looper.getMainLooper().isCurrentThread
    }
}
