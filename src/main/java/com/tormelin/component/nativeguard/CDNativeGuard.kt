package com.tormelin.component.nativeguard

import android.app.Application
import android.content.Context

/**
 * Native crash guard of the component library. The app registers the signal numbers it wants to
 * hear about and a handler; on a device the library's native part calls [onSignal] when one of
 * them is raised. This build has no native part, so nothing raises them by itself.
 */
object CDNativeGuard {
    private var context: Context? = null
    private var signals: IntArray = IntArray(0)
    private var handler: ((Context?, Int) -> Unit)? = null

    @JvmStatic
    fun init(signals: IntArray, application: Application, handler: (Context?, Int) -> Unit) {
        this.signals = signals.copyOf()
        this.context = application
        this.handler = handler
    }

    /** Hands a raised signal to the registered handler when it is one of the watched ones. */
    @JvmStatic
    fun onSignal(signal: Int): Boolean {
        val h = handler ?: return false
        if (signal !in signals) return false
        h(context, signal)
        return true
    }
}
