package com.tormelin.ump

import android.app.Activity
import android.content.Context

/**
 * The app's front over the ad-consent platform (Google's User Messaging Platform on a device):
 * asks whether this user must be shown a consent form, shows it, and answers whether ads may be
 * requested. This build carries no consent SDK: the device counts as inside the consent regions,
 * so once the consent info is updated consent is required (gdprResult) until the form is agreed;
 * the app asks for it only for a user whose server switch is on (needShowByCd, the user's hasUMP,
 * UMPHelper.updateNeedShowByCd). The form has no SDK page to show: shown, it is agreed.
 */
class UmpFactory private constructor() {

    private var needShowByCd = false
    private var consentGranted = false

    /** True once a consent answer came from the platform for a user inside the regions. */
    var gdprResult = false
        private set

    fun init(context: Context) {
    }

    fun needShowByCd(): Boolean = needShowByCd

    fun setNeedShowByCd(show: Boolean) {
        needShowByCd = show
    }

    /** Ads may be requested when no consent is required or the user granted it. */
    fun canRequestAds(): Boolean = !gdprResult || consentGranted

    fun requestConsentInfoUpdate(activity: Activity, listener: UserMessagePlatformLoadListener) {
        gdprResult = true
        listener.onLoaded(canRequestAds())
    }

    /** Shows the consent form when one is required, which the user agrees to; answers at once when none is. */
    fun showUserMessagePlatFormDialog(activity: Activity, onResult: (Boolean) -> Unit) {
        consentGranted = true
        onResult(consentGranted)
    }

    fun reset() {
        consentGranted = false
        gdprResult = false
    }

    companion object {
        @JvmStatic
        val instance: UmpFactory by lazy { UmpFactory() }
    }
}
