/*
 * A process-wide list of sign listeners, with every method synchronized on this object. Adding a
 * listener twice has no effect, and a broadcast with a null activity or no listeners does nothing.
 */
package com.tormelin.welfare

import androidx.fragment.app.FragmentActivity

object WelfareSignManager{

    private val listeners = mutableListOf<OnSignListener>()

    @Synchronized
    fun addListener(listener: OnSignListener) {
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    @Synchronized
    fun notifyListeners(activity: FragmentActivity?) {
        if (listeners.isEmpty()) {
            return
        }
        if (activity == null) {
            return
        }
        // Each listener is called while the lock is held, in the order it was added.
        listeners.forEach {
            it.onSign(activity)
        }
    }

    @Synchronized
    fun removeListener(listener: OnSignListener) {
        if (!listeners.contains(listener)) {
            return
        }
        listeners.remove(listener)
    }
}
