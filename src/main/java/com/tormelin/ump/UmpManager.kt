package com.tormelin.ump

import android.content.Context
import com.tormelin.apilib.db.SpApi

/**
 * The server's consent switch for this user (user info 1201 "hasUMP"): when it is on, the consent
 * guide is needed (UMPHelper.setUserAdType(NEED_SHOW)) and screens that show ads register a
 * [UmpCallback] to redraw once the consent state changes.
 */
object UmpManager {

    private const val KEY_HAS_UMP = "has_ump"

    private val callbacks = ArrayList<UmpCallback>()

    /** 1 = the server asks for the consent guide, 0 = it does not. A change tells the callbacks. */
    fun setHasUmp(hasUmp: Int) {
        val before = getHasUmp()
        SpApi.INSTANCE.putInt(UMPHelper.GUIDE_DATA_PREF, KEY_HAS_UMP, hasUmp)
        UMPHelper.setUserAdType(if (hasUmp == 1) UMPHelper.USER_AD_TYPE_NEED_SHOW else UMPHelper.USER_AD_TYPE_NOT_SHOW)
        if (before != hasUmp) {
            notifyConsentUpdated()
        }
    }

    /** -1 until the server answered once. */
    fun getHasUmp(): Int =
        SpApi.INSTANCE.getSharedPreferences(UMPHelper.GUIDE_DATA_PREF, Context.MODE_PRIVATE)?.getInt(KEY_HAS_UMP, -1) ?: -1

    fun isEnabled(): Boolean = getHasUmp() == 1

    fun addCallback(callback: UmpCallback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    fun removeCallback(callback: UmpCallback?) {
        callbacks.remove(callback)
    }

    /** Called when the consent state settled (UMPHelper's listeners) or the switch changed. */
    fun notifyConsentUpdated() {
        ArrayList(callbacks).forEach { it.onConsentUpdated() }
    }
}
